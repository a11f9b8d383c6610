package app.listeners;

import com.gartavio.universal.remote.control.ai.activities.BrowserActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((BrowserActivity) this.target).youtubeDialog = null;
                return;
        }
    }
}
