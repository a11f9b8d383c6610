/*
 * Broadcast receiver that marks one of the splash screen's two readiness flags and then asks the
 * activity to check whether it can move on. Type 0 sets adReady and any other type sets
 * configReady. proceedIfReady is called after each, so either broadcast may arrive first.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gartavio.universal.remote.control.ai.activities.SplashActivity;

public final class SplashReceiver
extends BroadcastReceiver {
    public final int type;
    public final SplashActivity activity;

    public SplashReceiver(SplashActivity splashActivity, int type) {
        this.type = type;
        this.activity = splashActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.type) {
            case 0: {
                SplashActivity splashActivity = this.activity;
                splashActivity.adReady = true;
                splashActivity.proceedIfReady();
                return;
            }
            default: {
                SplashActivity splashActivity = this.activity;
                splashActivity.configReady = true;
                splashActivity.proceedIfReady();
                return;
            }
        }
    }
}
