/*
 * Keeps the browser UI in step with the WebView and feeds page video sources to the JavaScript
 * bridge WebCastScript. After a page finishes or a resource loads, a non-YouTube URL runs a script
 * that passes the first video element's currentSrc to processWebUrl. A YouTube URL goes to
 * checkForYoutubeLink instead.
 */
package app.listeners;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserActivity activity;

    public BrowserWebViewClient(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load every link itself instead of handing it elsewhere.
        return false;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        BrowserActivity browser = this.activity;
        browser.backButton.setEnabled(view.canGoBack());
        browser.forwardButton.setEnabled(view.canGoForward());
        browser.urlField.setText(url);
        if (!url.contains("youtube.com")) {
            browser.webView.loadUrl("javascript:window.WebCastScript.processWebUrl(document.querySelector('video').currentSrc);");
        } else {
            browser.checkForYoutubeLink(url);
        }
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        BrowserActivity browser = this.activity;
        // The document URL is reported on every resource load, before the YouTube check, so it is
        // sent for YouTube pages too.
        browser.webView.loadUrl("javascript:window.WebCastScript.actualPage(document.URL);");
        if (!url.contains("youtube.com")) {
            browser.webView.loadUrl("javascript:window.WebCastScript.processWebUrl(document.querySelector('video').currentSrc);");
        } else {
            browser.checkForYoutubeLink(url);
        }
    }
}
