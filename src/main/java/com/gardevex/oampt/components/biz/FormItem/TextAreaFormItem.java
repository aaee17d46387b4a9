/*
 * Makes the text field read-only and uses it to open TextInputPage with the title and the full
 * text. The edited text comes back through handleActivityResult under request code 10. The full
 * value is kept in text, while the field shows a copy ellipsized at the end that leaves 30dp free.
 * That copy is redone when the layout changes and whenever a result returns.
 */
package com.gardevex.oampt.components.biz.FormItem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.common.util.display.DensityUtils;

import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.pages.TextInput.TextInputPage;
import com.gardevex.oampt.R;

@SuppressLint("ClickableViewAccessibility")
public class TextAreaFormItem extends TextFormItem {

    /**
     * Holds the full, untruncated value, which getValue returns instead of the ellipsized text in
     * the field.
     */
    public String text;

    public TextAreaFormItem(Context context) {
        super(context);

        textField.setEditable(false);
        // Returning true consumes every touch, so the field never handles one itself; only
        // ACTION_UP opens the page.
        textField.setOnTouchListener((touchedView, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                Bundle bundles = new Bundle();
                bundles.putString("TITLE", title);
                bundles.putString("TEXT", text);
                Intent intent = new Intent(getContext(), TextInputPage.class);
                intent.putExtras(bundles);
                startActivityForResultWithTransition(intent, 10);
            }
            return true;
        });

        // Adds a 7 by 12 chevron, 16 in from the container's right edge and centred vertically.
        TKImageView arrowImage = new TKImageView(getContext());
        container.addView(arrowImage);

        constraintSet.clone(container);
        arrowImage.setImage(R.drawable.chevron_right);
        constraintSet.setWidth(arrowImage.getId(), 7, false);
        constraintSet.setHeight(arrowImage.getId(), 12, false);
        constraintSet.alignRight(arrowImage.getId(), 0, 16);
        constraintSet.centerVertically(arrowImage.getId(), 0);

        constraintSet.applyTo(container);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The ellipsis depends on the field width, and only a changed layout can alter it.
        // Example: a 600 px field at density 2 leaves 540 px for text.
        if (!changed) {
            return;
        }
        if (text != null) {
            CharSequence ellipsizedStr = TextUtils.ellipsize(text, textField.getPaint(), textField.getWidth() - DensityUtils.dpToPx(30), TextUtils.TruncateAt.END);
            textField.setTxt(ellipsizedStr.toString());
        }
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public void setValue(String _Value) {
        super.setValue(_Value);
        text = _Value;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked, so any result with data for request 10 replaces the text
        // before validate(true) runs.
        if (data == null || requestCode != 10) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        text = bundle.getString("TEXT");
        CharSequence ellipsizedStr = TextUtils.ellipsize(text, textField.getPaint(), textField.getWidth() - DensityUtils.dpToPx(30), TextUtils.TruncateAt.END);
        textField.setTxt(ellipsizedStr.toString());

        validate(true);

    }
}
