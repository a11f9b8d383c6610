/*
 * Checks the premium purchase screen against AdManager's billing. Each purchase button only
 * records a billing payload, the subscription gate follows the subscription cache alone, closing
 * stores a later ad time, and the layout fits a phone-sized window. Setup resets the singletons
 * and initialises AdManager before the activity is built, because the screen reads it.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.AdManager;
import app.cast.ServiceHolder;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private AdManager ads;
    private PremiumActivity premium;

    @Before
    public void open() {
        // Clearing the singletons gives each test a fresh AdManager and fresh preferences, so no
        // cache entry or ad time from another test leaks in.
        AdManager.instance = null;
        ServiceHolder.preferencesInstance = null;
        ads = AdManager.getInstance();
        ads.init(RuntimeEnvironment.getApplication());
        premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
    }

    @Test
    public void buttonsStartUnpaidPurchasesSoTheGateOpensOnlyForARecordedOne() {
        // The looper is idled after each click so the billing request posted by the click runs;
        // the payload records the type and product, monthly for the main button and annual for the
        // second.
        premium.button_premium_main.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("subs:universal.remote.control.ai.monthly", ads.billing.payload);
        premium.button_premium_second.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("subs:universal.remote.control.ai.annual", ads.billing.payload);
        // Starting purchases puts nothing into the subscription cache, so the gate stays closed.
        assertFalse(ads.hasSubscription(premium));

        // Only an entry in the subscription cache, here for the annual product, opens the gate.
        ads.billing.subscriptionsCache.entries.put("universal.remote.control.ai.annual", "bought by the test");
        assertTrue(ads.hasSubscription(premium));
    }

    @Test
    public void closeReturnsWithAnInterstitialForNonSubscribers() {
        // The time taken before the click bounds the stored ad time from below.
        long before = System.currentTimeMillis();
        premium.close.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(premium.isFinishing());
        SharedPreferences prefs = premium.getSharedPreferences("AIRemote", Context.MODE_PRIVATE);
        // Closing finishes the screen and writes a lastAdsTime at least adIntervalMillis after the
        // click.
        assertTrue(prefs.getLong("lastAdsTime", 0) >= before + AdManager.adIntervalMillis);
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void bothPurchaseButtonsAndTheTrialTextFitAPhoneWindow() {
        View root = premium.getWindow().getDecorView();
        // The window is measured and laid out at exactly 1080 by 1920 px, so view positions are
        // computed without a real display.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (View view : new View[]{premium.button_premium_main, premium.button_premium_second, premium.trial}) {
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // The bottom edge of each button and of the trial text, in window coordinates, must
            // lie within the 1920 px height.
            assertTrue(at[1] + view.getHeight() <= 1920);
        }
    }
}
