package com.gardevex.oampt.components.core.WebView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView for the app's web pages, with JavaScript and DOM storage on so that ordinary pages
 * work.
 */
public class TKWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public TKWebView(Context context) {
        super(context);
        // Constraint sets refer to views by id, so a view built in code needs one.
        if (getId() == View.NO_ID) {
            setId(View.generateViewId());
        }
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
