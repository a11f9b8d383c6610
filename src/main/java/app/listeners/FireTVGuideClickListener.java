/*
 * Routes clicks on the guide screen by the index given at construction.
 */
package app.listeners;

import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.FireTVGuideActivity;

public final class FireTVGuideClickListener implements View.OnClickListener {

    public final FireTVGuideActivity activity;
    public final int           index;

    public FireTVGuideClickListener(FireTVGuideActivity activity, int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Index 0 replays the intro animations; any other index closes the guide screen.
        switch (this.index) {
            case 0:
                this.activity.playIntroAnimations();
                break;
            default:
                this.activity.finish();
                break;
        }
    }
}
