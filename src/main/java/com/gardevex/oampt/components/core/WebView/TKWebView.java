/*
 * A WebView subclass whose only addition is a generated view id set at construction; all other
 * behaviour is the platform WebView's.
 */
package com.gardevex.oampt.components.core.WebView;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

/** WebView for the app's web pages. */
public class TKWebView extends WebView {

    public TKWebView(Context context) {
        super(context);
        // Constraint sets refer to views by id, so a view built in code needs one.
        setId(View.generateViewId());
    }
}
