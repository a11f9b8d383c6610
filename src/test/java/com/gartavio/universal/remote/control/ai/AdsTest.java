/*
 * Robolectric tests that drive the splash, MainActivity and PremiumActivity and check ads,
 * consent, billing and the review prompt through the AdManager singleton and local broadcasts.
 * Each test starts from the singletons cleared in reset, and every MainActivity it builds is
 * recorded in mains so destroy can tear it down afterwards. Interstitial shows are observed by
 * swapping in a counting InterstitialAd. Queued main-thread work is drained with idle after each
 * step that posts to the looper.
 */
package com.gartavio.universal.remote.control.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.gartavio.universal.remote.control.ai.activities.MainActivity;
import com.gartavio.universal.remote.control.ai.activities.PremiumActivity;
import com.gartavio.universal.remote.control.ai.activities.SplashActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.play.core.review.testing.FakeReviewManager;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ads.AdManager;
import app.cast.CastDeviceHelper;
import app.cast.ConsentManager;
import app.cast.ServiceHolder;
import app.remote2.HomeFragment;
import billing.BillingManager;
import billing.PurchasesListener;
import config.AppConfig;

/** Consent and ad loads at the splash, interstitials on MainActivity, the exit dialog, purchases and the review prompt. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Counts interstitial shows on the test's own MainActivity. JUnit makes a new test instance
     * per test, so it starts at 0 each time.
     */
    private int shown;
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    @Before
    public void reset() {
        // These singletons are static and survive from one test to the next in the same run, so
        // each is cleared to force a fresh getInstance.
        AdManager.instance = null;
        ConsentManager.instance = null;
        ServiceHolder.preferencesInstance = null;
        CastDeviceHelper.instance = null;
        // modeKey and the consent-form flag are reset, so a form only appears in the test that
        // turns it on.
        AppConfig.modeKey = 0;
        UserMessagingPlatform.state.formAvailable = false;
    }

    /** Broadcast receivers outlive a test (LocalBroadcastManager is static): each MainActivity is destroyed after it. */
    @After
    public void destroy() {
        for (ActivityController<MainActivity> controller : mains)
            controller.pause().stop().destroy();
    }

    private ActivityController<MainActivity> mainController() {
        // setup runs the whole create, start and resume sequence and makes the activity visible;
        // idle then runs whatever those callbacks posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(controller);
        idle();
        return controller;
    }

    private MainActivity main() {
        return mainController().get();
    }

    private static void idle() {
        // Runs only the main-looper tasks due at the current clock time; delayed tasks wait until
        // the clock is advanced, as idleMainLooper does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A loaded interstitial whose shows on main are counted in shown. */
    private void loadCountedInterstitial(MainActivity main) {
        // Replaces whatever ad AdManager holds with a stub whose show only counts; no real ad is
        // loaded or displayed.
        AdManager.getInstance().interstitialAd = new InterstitialAd() {
            @Override
            public void show(Activity activity) {
                // Shows on any other activity are ignored, so a leftover screen cannot change the
                // count.
                if (activity == main)
                    shown++;
            }
        };
    }

    private static void subscribe(MainActivity main) {
        AdManager.getInstance().hasSubscription(main);
        // With this entry, SHOW_INTERSTITIAL and ADS_SHOW no longer raise shown in the
        // interstitial test, which is how that test sees main as a subscriber.
        AdManager.getInstance().billing.subscriptionsCache.entries.put("universal.remote.control.ai.monthly", "test");
    }

    private static void send(MainActivity main, String action) {
        // LocalBroadcastManager delivers through the main thread's handler rather than at once, so
        // idle must run before shown is checked.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action));
        idle();
    }

    @Test
    public void splashGathersConsentLoadsTheAdsAndHandsOverBeforeItsTimer() {
        // Firebase's init provider is started here before the splash is built.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only 100 ms of looper time is run, so the handover to MainActivity has to happen within
        // it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        AdManager ads = AdManager.getInstance();
        assertTrue(ads.appOpenReady);
        assertNotNull(ads.nativeAd);
        assertNotNull(ads.secondNativeAd);
        assertNotNull(ads.interstitialAd);
        // getNextStartedActivity returns the intent the splash started, which shows that the
        // handover went to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aConsentFormHoldsTheAdsBackUntilItIsClosed() {
        UserMessagingPlatform.state.formAvailable = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // While the form's dialog is open, no native ad exists and no activity has been started.
        assertNull(AdManager.getInstance().nativeAd);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // The form's positive button closes it; the next 100 ms must then load the ads.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertNotNull(AdManager.getInstance().nativeAd);
        assertTrue(AdManager.getInstance().appOpenReady);
    }

    @Test
    public void aPurchaseClosesThePremiumScreenAndMainShowsTheSubscribersScreen() throws Exception {
        ActivityController<MainActivity> controller = mainController();
        MainActivity main = controller.get();
        // proShadow is VISIBLE for a user without a subscription, which is the starting state
        // here.
        HomeFragment before = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(View.VISIBLE, before.proShadow.getVisibility());
        // The premium screen covers MainActivity, which is stopped with its state saved.
        controller.pause().saveInstanceState(new Bundle()).stop();
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();

        AdManager ads = AdManager.getInstance();
        // The click alone must not finish the screen; only the store's answer below may do that.
        premium.button_premium_main.performClick();
        idle();
        assertFalse(premium.isFinishing());
        // The store's answer at the flow's end, which only a test gives here.
        new PurchasesListener(ads.billing).onPurchasesUpdated(new BillingResult(BillingResult.OK),
                List.of(new Purchase("{\"productId\":\"universal.remote.control.ai.monthly\"}", "")));
        idle();

        assertTrue(premium.isFinishing());
        assertTrue(ads.hasSubscription(main));
        // Bringing main back to the front rebuilds its home screen: a new HomeFragment replaces
        // the one read before, and it hides proShadow for the subscriber.
        controller.restart().resume();
        idle();
        HomeFragment after = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertNotSame(before, after);
        assertEquals(View.INVISIBLE, after.proShadow.getVisibility());
    }

    @Test
    public void theStoresPricesFillThePremiumScreen() throws Exception {
        // init must run first, so that the real BillingManager and its billingClient exist to be
        // copied below.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        BillingManager billing = AdManager.getInstance().billing;
        // A store that lists both products answers the screen's subscription query.
        List<SkuDetails> listings = List.of(
                new SkuDetails("{\"productId\":\"universal.remote.control.ai.monthly\",\"price\":\"4,99 €\"}"),
                new SkuDetails("{\"productId\":\"universal.remote.control.ai.annual\",\"price\":\"29,99 €\"}"));
        // The replacement answers querySubscriptions at once on the calling thread, so the prices
        // are on screen as soon as setup returns.
        AdManager.getInstance().billing = new BillingManager(RuntimeEnvironment.getApplication(), 1) {
            @Override
            public void querySubscriptions(ArrayList<String> ids, SkuDetailsResponseListener listener) {
                listener.onSkuDetailsResponse(new BillingResult(BillingResult.OK), listings);
            }
        };
        // The stub takes over the billingClient that init created in the real manager.
        AdManager.getInstance().billing.billingClient = billing.billingClient;
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        // The monthly price appears inside the trial text with a per-month suffix; the annual
        // price appears alone in priceOne.
        assertTrue(premium.trial.getText().toString().contains("4,99 €/month"));
        assertEquals("29,99 €", premium.priceOne.getText().toString());
    }

    @Test
    public void interstitialBroadcastsShowOneToNonSubscribersOnly() {
        MainActivity main = main();
        loadCountedInterstitial(main);
        // ADS_SHOW needs no setting: one broadcast gives one show, so shown goes from 0 to 1.
        send(main, "ADS_SHOW");
        assertEquals(1, shown);
        // SHOW_INTERSTITIAL also needs the optimizedAds setting.
        send(main, "SHOW_INTERSTITIAL");
        assertEquals(1, shown);
        // With optimizedAds on, the same broadcast now shows, so shown goes from 1 to 2.
        ServiceHolder.getPreferencesInstance(main).putBoolean("optimizedAds", true);
        send(main, "SHOW_INTERSTITIAL");
        assertEquals(2, shown);

        // After subscribing, neither broadcast shows anything, so shown stays at 2.
        subscribe(main);
        send(main, "SHOW_INTERSTITIAL");
        send(main, "ADS_SHOW");
        assertEquals(2, shown);
    }

    @Test
    public void keyClicksShowAnInterstitialOnMainAtTheIntervalButNotBeforeTheNextAdTime() {
        // As at the splash, AdManager starts on another context: MainActivity puts itself in.
        AdManager.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity main = main();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        loadCountedInterstitial(main);
        // One click on each of these five key views must show exactly one interstitial.
        View[] fiveKeys = {home.btnUp, home.btnOk, home.gridBtn3, home.btnVolumeUp, home.btnPower};
        for (View key : fiveKeys)
            key.performClick();
        idle();
        assertEquals(1, shown);
        // Identity check that MainActivity has replaced the application context init gave
        // AdManager.
        assertTrue(main == AdManager.getInstance().context);

        // With adState set to 0, five more clicks must leave shown at 1.
        AdManager.getInstance().adState = 0;
        for (View key : fiveKeys)
            key.performClick();
        idle();
        assertEquals(1, shown);
    }

    @Test
    public void backAsksToExitOverTheExitAdAndStaysOrExits() {
        MainActivity main = main();
        AdManager ads = AdManager.getInstance();
        // A fresh NativeAd is planted as the exit ad, so the test can tell whether it is replaced
        // or destroyed.
        NativeAd exitAd = new NativeAd();
        ads.secondNativeAd = exitAd;

        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's content view is the NativeAdView built for the exit ad.
        assertTrue(shadowOf(dialog).getView() instanceof NativeAdView);
        // The negative button keeps the app open, and afterwards secondNativeAd is a different
        // object from the one shown.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());
        assertNotSame(exitAd, ads.secondNativeAd);

        main.onBackPressed();
        // On the second back press, the positive button finishes main and destroys the exit ad now
        // held in secondNativeAd.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertTrue(ads.secondNativeAd.destroyed);
    }

    @Test
    public void aShownReviewIsRecorded() {
        MainActivity main = main();
        ServiceHolder prefs = ServiceHolder.getPreferencesInstance(main);
        assertFalse(prefs.getBoolean("reviewRequestShown"));
        // FakeReviewManager completes the review flow without any UI; after idle,
        // reviewRequestShown must be stored.
        main.requestReview(new FakeReviewManager(main));
        idle();
        assertTrue(prefs.getBoolean("reviewRequestShown"));
    }
}
