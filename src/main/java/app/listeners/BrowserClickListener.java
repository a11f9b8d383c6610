/*
 * Handles the browser screen's toolbar clicks. The action code fixed at construction picks one of
 * six behaviours, each acting on the shared BrowserActivity's urlField or webView. The navigation
 * actions first hide the keyboard through BrowserActivity.hideKeyboard.
 */
package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

public final class BrowserClickListener implements View.OnClickListener {
    /**
     * Action code: 0 closes the screen, 1 clears and focuses the address field, 2 goes back, 3
     * goes forward, 4 resets to the start page, and any other value reloads.
     */
    public final int action;
    public final BrowserActivity activity;

    public BrowserClickListener(BrowserActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.activity.finish();
                return;
            case 1:
                BrowserActivity browser = this.activity;
                browser.urlField.setText("");
                // Focus is requested before showSoftInput because the keyboard is shown for the
                // view that receives input; SHOW_IMPLICIT makes it a non-forced request.
                browser.urlField.requestFocus();
                ((InputMethodManager) browser.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(browser.urlField, InputMethodManager.SHOW_IMPLICIT);
                return;
            case 2:
                BrowserActivity.hideKeyboard(this.activity);
                if (this.activity.webView.canGoBack()) {
                    this.activity.webView.goBack();
                    return;
                }
                return;
            case 3:
                BrowserActivity.hideKeyboard(this.activity);
                if (this.activity.webView.canGoForward()) {
                    this.activity.webView.goForward();
                    return;
                }
                return;
            case 4:
                // History is cleared before loading, so back cannot return to pages from before
                // the reset.
                this.activity.webView.clearHistory();
                this.activity.webView.loadUrl("https://google.com/");
                return;
            default:
                BrowserActivity.hideKeyboard(this.activity);
                this.activity.webView.reload();
                return;
        }
    }
}
