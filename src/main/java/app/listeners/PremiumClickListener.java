/*
 * Click handler for the premium screen in which type picks the action. Type 0 goes back, type 1
 * starts the monthly subscription purchase, and any other value starts the annual one; both
 * purchases go through the shared AdManager.
 */
package app.listeners;

import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import app.ads.AdManager;

public final class PremiumClickListener
implements View.OnClickListener {
    public final int type;
    public final PremiumActivity activity;

    public PremiumClickListener(PremiumActivity premiumActivity, int type) {
        this.type = type;
        this.activity = premiumActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                this.activity.onBackPressed();
                return;
            }
            case 1: {
                // The string passed here names the product that purchaseSubscription buys. Type 2
                // and any higher value fall through to the annual product below.
                AdManager.getInstance().purchaseSubscription(this.activity, "universal.remote.control.ai.monthly");
                return;
            }
            default: {
                AdManager.getInstance().purchaseSubscription(this.activity, "universal.remote.control.ai.annual");
                return;
            }
        }
    }
}
