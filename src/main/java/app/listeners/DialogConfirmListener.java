/*
 * On any dialog button press, asks the shared AdManager instance to load its secondary native ad.
 */
package app.listeners;

import android.content.DialogInterface;

import app.ads.AdManager;

public final class DialogConfirmListener
implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        AdManager.getInstance().loadSecondaryNativeAd();
    }
}
