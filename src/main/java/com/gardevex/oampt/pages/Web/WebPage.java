/*
 * Activity whose web view fills its content area. When the launching intent carries a non-empty
 * "externalLink" extra, the page loads that URL and attaches a WebPageClient. The static
 * getNavigationBar gives other code access to a page's navigation bar.
 */
package com.gardevex.oampt.pages.Web;

import android.os.Bundle;

import app.ui.web.WebPageClient;
import app.http.api.HttpUtils;
import app.ui.screen.ThemedActivity;

import com.gardevex.oampt.components.core.Navigation.TKNavigationBar;
import com.gardevex.oampt.components.core.WebView.TKWebView;

public class WebPage extends ThemedActivity {

    public TKWebView webView;
    public String externalLink;

    public static TKNavigationBar getNavigationBar(WebPage page) {
        return page.navigationBar;
    }

    @Override
    public void init() {
        super.init();

        this.webView = new TKWebView(this);
        this.contentContainer.addView(webView);

        constraintSet.clone(this.contentContainer);
        constraintSet.fillParent(this.webView.getId(), 0);
        constraintSet.applyTo(this.contentContainer);

        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.externalLink = extras.getString("externalLink");
            // Without a link nothing is loaded and no WebPageClient is set.
            if (!HttpUtils.isEmpty(externalLink)) {
                webView.loadUrl(this.externalLink);
                webView.setWebViewClient(new WebPageClient(this));
            }
        }
    }

}
