package app.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

import app.remote2.ChatFragment;

/**
 * Shared editor-action listener. Any kind but 0 expects a ChatFragment. Every action is consumed,
 * including ignored ones.
 */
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
            default:
                if (actionId == 4) {
                    ((ChatFragment) this.target).messageInput.getButton().performClick();
                }
                return true;
        }
    }
}
