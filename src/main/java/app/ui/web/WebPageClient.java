/*
 * Sets the navigation bar title of a `WebPage` from the loaded document's title each time a page
 * finishes loading.
 */
package app.ui.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.http.api.HttpUtils;

import com.gardevex.oampt.pages.Web.WebPage;

public class WebPageClient extends WebViewClient {

    public final WebPage page;

    public WebPageClient(WebPage page) {
        super();

        this.page = page;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // The page title is read only after the load has finished.
        final String pageTitle = view.getTitle();
        // An empty or missing title leaves the current navigation bar title unchanged instead of
        // blanking it.
        if (!HttpUtils.isEmpty(pageTitle)) {
            WebPage.getNavigationBar(this.page).setTitle(pageTitle);
        }
    }
}
