/*
 * Base for form fields: a title label at the top left, a value of type In going into setValue and
 * a value of type Out coming from getValue. Subclasses override both and lay out their own view
 * below titleLabel using titleValueSpacing. On attach the title is styled from style and drawn
 * with a red asterisk when required. validate reads getValue, marks the title red for a missing
 * required value and otherwise restores titleColor. Subclasses call it silently after each change
 * and report changes through delegate.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import anet.channel.util.StringUtils;

import app.widget.toast.LoadingUtils;
import app.ui.theme.ThemeColors;
import app.ui.layout.DimensionValue;

import com.gardevex.oampt.components.core.Label.TKLabel;
import com.gardevex.oampt.components.core.View.TKView;

import java.util.ArrayList;
import java.util.List;

public class FormItem<In, Out> extends TKView {

    public enum Style {
        None,
        Form,
        Search,
    }

    /**
     * check returns nothing, so rules run for non-null values but cannot make validate return
     * false.
     */
    public static class Rule {
        public void check(){}
    }

    public interface Delegate {
        void onChanged(FormItem formItem);
    }

    public Delegate delegate;

    public String name;
    public List<Rule> rules = new ArrayList<>();
    public boolean required;

    public Style style = Style.Form;

    public int titleColor;
    public DimensionValue titleFont;
    public String title;
    public boolean titleHidden;

    public int titleValueSpacing = 10;

    public TKLabel titleLabel = new TKLabel(getContext());

    public FormItem(Context context){
        super(context);
        addView(titleLabel);

        constraintSet.clone(this);
        titleLabel.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        titleLabel.setSingleLine();
        titleLabel.setEllipsize(TextUtils.TruncateAt.END);

        constraintSet.alignTop(titleLabel.getId(), 0, 0, false);
        constraintSet.alignLeft(titleLabel.getId(), 0, 0);

        constraintSet.applyTo(this);
    }

    public boolean validate(boolean isSilent) {

        Out value = this.getValue();
        // With the base getValue, which always returns null, a required item can never pass.
        if(required && value == null) {
            if(!isSilent) {
                LoadingUtils.showMessage(title + "为必填项");
            }
            titleLabel.setTextColor(ThemeColors.RED);
            return false;
        }
        // An empty optional field returns here, before the title color is restored.
        if(value == null){
            return true;
        }
        if(rules != null && rules.size() > 0){
            for(Rule rule: rules){
                rule.check();
            }
        }
        titleLabel.setTextColor(titleColor);

        return true;
    }

    public Delegate getDelegate() {
        return delegate;
    }

    public String getName() {
        return name;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public Style getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DimensionValue getTitleFont() {
        return titleFont;
    }

    public int getTitleValueSpacing() {
        return titleValueSpacing;
    }

    public void applyTitleStyle(){
        // For Form and Search this overwrites titleFont and titleColor on every attach, replacing
        // values given to the setters; only None, or a null style, keeps them.
        if(style != null && style != Style.None){
            switch (style){
                case Form:
                    titleFont = DimensionValue.regular(13);
                    titleColor = ThemeColors.TITLE_GRAY;
                    break;
                case Search:
                    titleFont = DimensionValue.regular(13);
                    titleColor = ThemeColors.BLACK;
                    break;
            }
        }
    }


    public void reset() {
        setValue(null);
        // Restores the normal color in case an earlier validate turned the title red.
        titleLabel.setTextColor(titleColor);
    }

    public boolean isValid() {
        return validate(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTitleStyle();

        // A blank title leaves the label text unset, and once hidden the label is not shown again
        // by this method.
        if(titleHidden) {
            titleLabel.setHidden(true);
        }
        else if(StringUtils.isNotBlank(title)){
            titleLabel.setFont(titleFont);
            titleLabel.setTextColor(titleColor);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(title);
            if(required) {
                // red asterisk marks a required field
                builder.append("*");
                ForegroundColorSpan requiredSpan = new ForegroundColorSpan(Color.parseColor("#d62525"));
                // The span covers just the appended asterisk: for the title "Name", length 4, it
                // runs from index 4 to 5.
                builder.setSpan(requiredSpan, title.length(), title.length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            titleLabel.setText(builder);

        }

    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setTitleFont(DimensionValue titleFont) {
        this.titleFont = titleFont;
    }

    public void setTitleHidden(boolean titleHidden) {
        this.titleHidden = titleHidden;
    }

    public void setTitleValueSpacing(int titleValueSpacing) {
        this.titleValueSpacing = titleValueSpacing;
    }

    public Out getValue(){
        return null;
    }

    public void setValue(In value) {

    }
}
