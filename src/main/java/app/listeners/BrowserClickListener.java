package app.listeners;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

/**
 * Handles every browser toolbar button. The action value picks the behaviour, and any value above
 * 4 falls through to reload.
 */
public final class BrowserClickListener implements View.OnClickListener {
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
                // The field is cleared and focused before the keyboard is requested, so typing
                // starts in an empty address box.
                browser.urlField.setText("");
                browser.urlField.requestFocus();
                ((InputMethodManager) browser.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(browser.urlField, InputMethodManager.SHOW_IMPLICIT);
                return;
            case 2:
                BrowserActivity browser2 = this.activity;
                BrowserActivity.hideKeyboard(browser2);
                // Navigation is guarded by canGoBack, so a press with no history only hides the
                // keyboard.
                if (browser2.webView.canGoBack()) {
                    browser2.webView.goBack();
                    return;
                }
                return;
            case 3:
                BrowserActivity browser3 = this.activity;
                BrowserActivity.hideKeyboard(browser3);
                if (browser3.webView.canGoForward()) {
                    browser3.webView.goForward();
                    return;
                }
                return;
            case 4:
                BrowserActivity browser4 = this.activity;
                // History is cleared before the home page loads, so Back cannot return to earlier
                // pages.
                browser4.webView.clearHistory();
                browser4.webView.loadUrl("https://google.com/");
                return;
            default:
                BrowserActivity browser5 = this.activity;
                BrowserActivity.hideKeyboard(browser5);
                browser5.webView.reload();
                return;
        }
    }
}
