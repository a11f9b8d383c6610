/*
 * Handles editor actions for two screens, with the kind fixed at construction. Kind 0 turns the
 * browser's address field into a page load or a search on the search key. Any other kind clicks
 * the chat input's send button on the send key. It returns true for every action, marking each one
 * as handled.
 */
package app.listeners;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.remote2.ChatFragment;
import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

public final class UrlEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object target;

    public UrlEditorActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (kind) {
            case 0:
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BrowserActivity browser = (BrowserActivity) this.target;
                    String url = browser.urlField.getText().toString();
                    if (url.length() > 0) {
                        if (url.startsWith("http")) {
                            browser.webView.loadUrl(url);
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://www.google.com/search?q=");
                            sb.append(Uri.encode(url));
                            browser.webView.loadUrl(sb.toString());
                        }
                        // The keyboard is hidden only when something was loaded.
                        BrowserActivity.hideKeyboard(browser);
                    }
                }
                return true;
            default:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((ChatFragment) this.target).messageInput.getButton().performClick();
                }
                return true;
        }
    }
}
