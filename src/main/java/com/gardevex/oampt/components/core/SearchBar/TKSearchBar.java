/*
 * Search bar made of a rounded container and a search button beside it. The container holds an
 * icon, a text field, and a clear button and a scan button that share one trailing slot. With
 * editInPage true, the field is read-only and a tap opens SearchPage under request code 12;
 * otherwise the user types in place and the search button is shown. The scan button opens ScanPage
 * under code 10, and handleActivityResult sends scan values to scanResultHandler and keywords into
 * the field before calling delegate.onSearch. updateButtonVisibility runs after every text or
 * handler change to switch the two trailing buttons.
 */
package com.gardevex.oampt.components.core.SearchBar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import app.textfield.GridSize;
import app.textfield.TextFieldUtils;
import app.ui.layout.ControlEvent;
import app.ui.layout.ControlState;
import app.ui.layout.DimensionValue;
import app.http.api.HttpUtils;
import app.ui.search.listener.SearchBarClickListener;
import app.ui.theme.ThemeColors;

import com.gardevex.oampt.components.core.Button.TKButton;
import com.gardevex.oampt.components.core.ImageView.TKImageView;
import com.gardevex.oampt.components.core.TextField.TKTextField;
import com.gardevex.oampt.components.core.View.TKView;
import com.gardevex.oampt.pages.Scan.ScanPage;
import com.gardevex.oampt.pages.Search.SearchPage;
import com.gardevex.oampt.R;

@SuppressLint("ClickableViewAccessibility")
public class TKSearchBar extends TKView implements TKTextField.TextFieldDelegate {

    /**
     * Receives a scanned value, either from ScanPage or passed back through SearchPage; the value
     * is null when the result bundle lacks SCAN_RESULT.
     */
    public interface ScanResultHandler {
        void onScanResult(TKSearchBar sender, String result);
    }

    /**
     * Called when a search should run: after a keyword comes back from SearchPage, or after clear
     * while editInPage is true.
     */
    public interface SearchDelegate {
        void onSearch(TKSearchBar sender);
    }

    public TKView container;
    public TKButton searchButton;
    public TKTextField textField;
    public TKButton clearButton;
    public TKButton scanButton;
    public SearchDelegate delegate;
    public ScanResultHandler scanResultHandler;
    /**
     * Default hint; setPlaceholder replaces it on the field, and it is also sent to SearchPage as
     * PLACEHOLDER.
     */
    public String placeholder = "请输入";
    /**
     * Read in onAttachedToWindow to set editability and layout, and again on every touch and
     * clear, so it should be set before the bar is attached.
     */
    public boolean editInPage = true;
    /**
     * Only forwarded to SearchPage under SEARCH_KEY; nothing else in this class reads it.
     */
    public String searchKey;

    public TKSearchBar(Context context) {
        super(context);
        container = new TKView(getContext());
        TKImageView iconView = new TKImageView(getContext());
        clearButton = new TKButton(getContext());
        scanButton = new TKButton(getContext());
        textField = new TKTextField(getContext());
        container.addView(iconView);
        container.addView(textField);
        container.addView(clearButton);
        container.addView(scanButton);

        // constraintSet is reused for each parent view: it is cloned from one view, edited, and
        // applied back to that view before being cloned from the next.
        constraintSet.clone(container);
        iconView.setImage(R.drawable.search_icon);
        constraintSet.setWidth(iconView.getId(), 13, false);
        constraintSet.setHeight(iconView.getId(), 13, false);
        constraintSet.centerVertically(iconView.getId(), 0);
        constraintSet.leadingToLeading(iconView.getId(), 0, 18);

        textField.setPlaceholder(placeholder);
        textField.setPlaceholderColor(ThemeColors.PLACEHOLDER);
        textField.setFont(DimensionValue.regular(16.0F));
        textField.setSingleLine();
        textField.setEllipsize(TextUtils.TruncateAt.END);
        textField.setTextColor(ThemeColors.BLACK);
        textField.setDelegate(this);
        constraintSet.setWidth(textField.getId(), 0, false);
        constraintSet.setHeight(textField.getId(), 0, false);
        constraintSet.leadingToTrailing(textField.getId(), iconView.getId(), 4);
        constraintSet.topToTop(textField.getId(), 0, 0, false);
        // The 44 trailing margin leaves room for the 44-wide slot that the clear and scan buttons
        // both occupy at the container's trailing edge.
        constraintSet.trailingToTrailing(textField.getId(), 0, 44);
        constraintSet.bottomToBottom(textField.getId(), 0, 0, false);

        clearButton.setImageForState(R.drawable.search_clear, ControlState.Normal);
        clearButton.addEventHandler(this, this::clear, ControlEvent.TouchUpInside);
        constraintSet.setWidth(clearButton.getId(), 44, false);
        constraintSet.setHeight(clearButton.getId(), 0, false);
        constraintSet.topToTop(clearButton.getId(), 0, 0, false);
        constraintSet.bottomToBottom(clearButton.getId(), 0, 0, false);
        constraintSet.trailingToTrailing(clearButton.getId(), 0, 0);
        constraintSet.applyTo(container);

        scanButton.setImageForState(R.drawable.search_scan, ControlState.Normal);
        scanButton.addEventHandler(this, this::scan, ControlEvent.TouchUpInside);
        constraintSet.setWidth(scanButton.getId(), 44, false);
        constraintSet.setHeight(scanButton.getId(), 0, false);
        constraintSet.topToTop(scanButton.getId(), 0, 0, false);
        constraintSet.bottomToBottom(scanButton.getId(), 0, 0, false);
        constraintSet.trailingToTrailing(scanButton.getId(), 0, 0);
        constraintSet.applyTo(container);

        // Both buttons start hidden; the field starts empty and no scan handler exists yet, which
        // matches what updateButtonVisibility would set.
        clearButton.setHidden(true);
        scanButton.setHidden(true);

        searchButton = new TKButton(getContext());
        addView(container);
        addView(searchButton);

        constraintSet.clone(this);
        container.setBackgroundColor(ThemeColors.WHITE);
        container.getLayer().setCornerRadius(21.0F);
        container.getLayer().setBorderColor(ThemeColors.BORDER);
        container.getLayer().setBorder(1, true);
        constraintSet.setWidth(container.getId(), 0, false);
        constraintSet.setHeight(container.getId(), 0, false);
        constraintSet.topToTop(container.getId(), 0, 0, false);
        constraintSet.leadingToLeading(container.getId(), 0, 0);
        constraintSet.bottomToBottom(container.getId(), 0, 0, false);
        // The container gets no trailing constraint here; onAttachedToWindow adds one once
        // editInPage is known.
        constraintSet.applyTo(this);
    }

    /**
     * Opens ScanPage with CAN_SKIP false under request code 10; the result comes back through
     * handleActivityResult.
     */
    public final void scan(Object sender) {
        Intent intent = new Intent(getContext(), ScanPage.class);
        intent.putExtra("CAN_SKIP", false);
        startAuxiliaryActivityForResult(intent, 10);
    }

    public SearchDelegate getDelegate() {
        return delegate;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public ScanResultHandler getScanResultHandler() {
        return scanResultHandler;
    }

    public TKButton getSearchButton() {
        return searchButton;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getText() {
        return textField.getTxt();
    }

    // The clear button shows while there is text; the scan button only while the field is empty and a handler is set
    public final void updateButtonVisibility() {
        boolean empty = HttpUtils.isBlank(getText());
        clearButton.setHidden(empty);
        // Example: with empty text and a handler set, clear is hidden and scan is shown; typing
        // "a" shows clear and hides scan, so the shared slot never shows both.
        boolean hidden = scanResultHandler == null || !empty;
        scanButton.setHidden(hidden);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The field accepts typing only when editing happens in place.
        textField.setEditable(!editInPage);
        // When editing happens on the search page, a tap on the field opens that page instead
        textField.setOnTouchListener((v, event) -> {
            if(!editInPage) {
                return false;
            }
            if(event.getAction() == MotionEvent.ACTION_UP) {
                Bundle bundle = new Bundle();
                bundle.putString("SEARCH_KEY", searchKey);
                bundle.putString("PLACEHOLDER", placeholder);
                bundle.putString("KEYWORD", textField.getTxt());
                // NEED_SCAN carries the same handler test that updateButtonVisibility uses for the
                // scan button.
                boolean need = scanResultHandler != null;
                bundle.putBoolean("NEED_SCAN", need);
                Intent intent = new Intent(getContext(), SearchPage.class);
                intent.putExtras(bundle);
                startAuxiliaryActivityForResult(intent, 12);
            }
            // Returning true consumes every touch while editInPage is set, so the field itself
            // gets none of them.
            return true;
        });
        searchButton.setHidden(editInPage);

        constraintSet.clone(this);
        // In page mode the search button is hidden, so the container runs to the trailing edge;
        // otherwise it stops 8 before the 66-wide search button.
        if(editInPage) {
            constraintSet.trailingToTrailing(container.getId(), 0, 0);
        } else {
            constraintSet.trailingToLeading(container.getId(), searchButton.getId(), 8);
        }
        searchButton.setTitleForState("搜索", ControlState.Normal);
        searchButton.setTitleColorForState(Color.WHITE, ControlState.Normal);
        searchButton.setFont(DimensionValue.regular(16.0F));
        searchButton.getLayer().setCornerRadius(18.0F);
        searchButton.setBackgroundColorFor(ThemeColors.BUTTON_BACKGROUND, ControlState.Normal);
        searchButton.setAlphaFor(0.5f, ControlState.Highlighted);
        searchButton.addEventHandler(this, new SearchBarClickListener(this), ControlEvent.TouchUpInside);
        constraintSet.setWidth(searchButton.getId(), 66, false);
        constraintSet.setHeight(searchButton.getId(), 0, false);
        // Pinning the search button to the container's top and bottom gives the two the same
        // height.
        constraintSet.topToTop(searchButton.getId(), container.getId(), 0, false);
        constraintSet.trailingToTrailing(searchButton.getId(), 0, 0);
        constraintSet.bottomToBottom(searchButton.getId(), container.getId(), 0, false);
        constraintSet.applyTo(this);
    }

    public void setDelegate(SearchDelegate delegate) {
        this.delegate = delegate;
    }

    public void setEditInPage(boolean editInPage) {
        this.editInPage = editInPage;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        textField.setPlaceholder(placeholder);
    }

    public void setScanResultHandler(ScanResultHandler scanResultHandler) {
        this.scanResultHandler = scanResultHandler;
        updateButtonVisibility();
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setText(String text) {
        textField.setTxt(text);
        updateButtonVisibility();
    }

    /**
     * Clearing empties the text and updates the buttons; the search runs again only in page mode,
     * where no search button is shown to trigger it.
     */
    public final void clear(Object sender) {
        setText(null);
        if(delegate != null && editInPage) {
            delegate.onSearch(this);
        }
    }

    // Request code 10 comes from the scan page, 12 from the search page
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle = data == null ? null : data.getExtras();

        // Results that carry no intent (the system back) or no extras are ignored.
        if(bundle == null) {
            return;
        }
        // With no scan handler set, a scan result is dropped.
        if(requestCode == 10) {
            if(scanResultHandler == null) {
                return;
            }
            String result = bundle.getString("SCAN_RESULT");
            scanResultHandler.onScanResult(this, result);
        } else if(requestCode == 12) {
            String result = bundle.getString("SCAN_RESULT");
            // A SCAN_RESULT returned from the search page goes to the scan handler when one is set
            // and HttpUtils.isNotBlank accepts it; the keyword is then ignored. Otherwise the
            // keyword replaces the text and the search runs.
            if(scanResultHandler != null && HttpUtils.isNotBlank(result)) {
                scanResultHandler.onScanResult(this, result);
                return;
            }
            // A missing KEYWORD gives null, which clears the text; the delegate is called whatever
            // editInPage is.
            String keyword = bundle.getString("KEYWORD");
            setText(keyword);
            if(delegate != null) {
                delegate.onSearch(this);
            }
        }
    }

    @Override
    public void textChanged(TKTextField textField, GridSize gridSize, String inputText) {
        // Keeps the clear and scan buttons in step with every edit.
        updateButtonVisibility();
    }

    @Override
    public void onFocusLost(TKTextField view) {
        TextFieldUtils.attach(this, view);
    }

    @Override
    public void onFocusGained() {
        TextFieldUtils.reset(this);
    }
}
