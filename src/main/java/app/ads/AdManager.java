/*
 * Singleton that holds the app's ad and subscription state: it sets up the billing connection,
 * loads interstitial, app-open and two native ads, and decides when an interstitial may be shown.
 * Each load method hands its result to a listener class, which writes the loaded ad back into this
 * object's public fields and often announces it with a local broadcast. init must run first,
 * because it stores the context that the loaders, analytics and broadcasts use; hasSubscription
 * calls it on demand. Interstitial pacing is kept in shared preferences as lastAdsTime, the
 * earliest time the next ad may appear.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.cast.ServiceHolder;
import app.support.PurchaseFlowCallback;
import billing.BillingManager;
import billing.BillingUpdateListener;
import billing.ProductCache;
import billing.PurchasesListener;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class AdManager implements BillingUpdateListener {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * object.
     */
    public static volatile AdManager instance;
    /**
     * Minimum gap between interstitials, 45 seconds; showAdIfDue and InterstitialLoadListener add
     * it to the current time to get the next allowed show time.
     */
    public static long adIntervalMillis = 45000;
    /**
     * Set by init; loaders, broadcasts and analytics read it, and the interstitial show paths cast
     * it to Activity.
     */
    public Context context;
    public BillingManager billing;
    public int adState = 0;
    public boolean premiumChecked = false;
    public boolean adRequested = false;
    /**
     * Set when an interstitial was due but not yet loaded; InterstitialLoadListener then shows the
     * ad as soon as it arrives and clears the flag.
     */
    public boolean showWhenLoaded = false;
    public boolean nativeRequested = false;
    public boolean appOpenReady = false;
    public boolean appOpenShowing = false;
    /**
     * Filled by PrimaryNativeAdListener, which destroys the previous ad before replacing it.
     */
    public NativeAd nativeAd = null;
    /**
     * Filled by SecondaryNativeAdListener, which destroys the previous ad before replacing it.
     */
    public NativeAd secondNativeAd = null;
    /**
     * Where the premium screen was last opened from, as recorded by logPremiumOpened.
     */
    public String source = "no source";
    /**
     * Set by InterstitialLoadListener on a successful load and set to null on load failure,
     * dismissal or failure to show, so null means no interstitial is ready.
     */
    public InterstitialAd interstitialAd;
    public AppOpenAd appOpenAd;
    /**
     * One load callback and one full-screen callback are shared by every interstitial; mode 0
     * selects the interstitial branches of FullScreenCallback.
     */
    public final InterstitialLoadListener interstitialLoadCallback = new InterstitialLoadListener(this);
    public final FullScreenCallback fullScreenCallback = new FullScreenCallback(this, 0);

    public static AdManager getInstance() {
        // Checks once without the lock and again inside it, so two threads racing here still
        // create only one instance.
        if (instance == null) {
            synchronized(AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only asks receivers to re-check premium status; any exception from the broadcast is
     * swallowed.
     */
    public final void checkPremium() {
        try {
            if (context != null) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CHECK_PREMIUM"));
            }
        } catch(Exception e) {
            // Do nothing.
        }
    }

    /**
     * The billing flow's end: a purchase went through, so the premium screen closes and the
     * screens show what a subscriber gets.
     */
    @Override
    public final void onProductPurchased(String productId) {
        // Uses context without the null check that checkPremium has, so init must have run before
        // a purchase result arrives.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("CLOSE_PREMIUM"));
        checkPremium();
    }

    public final void init(Context context) {
        this.context = context;
        // The billing manager and its caches get the application context, which outlives any
        // single screen.
        Context applicationContext = context.getApplicationContext();
        BillingManager manager = new BillingManager(applicationContext, 1);
        // Fields are set by hand before the client is built: a one-second reconnect delay, not yet
        // connected, callbacks on the main thread, this object as the purchase listener, and
        // separate caches for products and subscriptions.
        manager.reconnectDelayMillis = 1000L;
        manager.connected = false;
        manager.handler = new Handler(Looper.getMainLooper());
        manager.payload = null;
        manager.listener = this;
        manager.productsCache = new ProductCache(applicationContext, ".products.cache.v2_6");
        manager.subscriptionsCache = new ProductCache(applicationContext, ".subscriptions.cache.v2_6");
        manager.token = null;
        // Purchase updates from the billing client are routed to a PurchasesListener bound to this
        // billing manager.
        PurchasesListener purchasesListener = new PurchasesListener(manager);
        manager.billingClient = BillingClient.newBuilder(context).enablePendingPurchases()
                .setListener(purchasesListener).build();
        manager.startConnection();
        billing = manager;
        manager.startConnection();
    }

    /**
     * Returns true when the subscription cache, reloaded from storage, holds the monthly or the
     * annual product id, checked in that order. If billing is not set up yet, it is initialised
     * first with the given context.
     */
    public final boolean hasSubscription(Context context) {
        if (billing == null) {
            init(context);
        }
        if (billing != null) {
            ProductCache cache = billing.subscriptionsCache;
            cache.reload();
            if (cache.entries.containsKey("universal.remote.control.ai.monthly")) {
                return true;
            }
        }
        if (billing != null) {
            ProductCache cache = billing.subscriptionsCache;
            cache.reload();
            if (cache.entries.containsKey("universal.remote.control.ai.annual")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The result goes to AppOpenLoadCallback, which stores the ad on success and broadcasts
     * OPEN_APP_LOADED after success or failure; nothing is loaded before init.
     */
    public final void loadAppOpenAd() {
        if (context != null) {
            // Create a new ad request.
            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(
                    context,
                    "ca-app-pub-0000000000000000/0000000001",
                    request,
                    new AppOpenLoadCallback(this)
            );
        }
    }

    /**
     * Unlike the other loaders this one has no context check, so init must have run; the shared
     * interstitialLoadCallback stores the result.
     */
    public final void loadInterstitialAd() {
        // Create a new ad request.
        AdRequest request = new AdRequest.Builder().build();

        InterstitialAd.load(
                context,
                "ca-app-pub-0000000000000000/0000000002",
                request,
                interstitialLoadCallback
        );
    }

    public final void loadSecondaryNativeAd() {
        if (context != null) {
            // The secondary native ad starts with sound while the primary one starts muted; no ad
            // listener is attached here, so a failed load leaves secondNativeAd unchanged.
            VideoOptions options = new VideoOptions.Builder().setStartMuted(false).build();
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000003");
            builder.forNativeAd(new SecondaryNativeAdListener(this));
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(options).build();
            AdLoader adLoader = builder.withNativeAdOptions(adOptions).build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
    }

    public final void loadNativeAd() {
        if (context != null) {
            VideoOptions options = new VideoOptions.Builder().setStartMuted(true).build();
            AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-0000000000000000/0000000004");
            builder.forNativeAd(new PrimaryNativeAdListener(this));
            // AdLoadFailureListener sends the same ADS_SEARCH_LOADED broadcast as a successful
            // load.
            AdLoader adLoader = builder.withAdListener(new AdLoadFailureListener(this)).withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(options).build()).build();
            AdRequest request = new AdRequest.Builder().build();
            adLoader.loadAd(request);
        }
    }

    /**
     * Records the entry point both in source and as the fromSource parameter of a premium_opened
     * analytics event.
     */
    public final void logPremiumOpened(String src) {
        Bundle bundle = new Bundle();
        bundle.putString("fromSource", src);
        source = src;
        FirebaseAnalytics.getInstance(context).logEvent("premium_opened", bundle);
    }

    /**
     * Starts a subscription purchase by querying the product's details; PurchaseFlowCallback
     * continues with the given activity once they arrive. If billing is not ready, the connection
     * is retried and the call returns without buying, so the caller must try again. An empty id
     * also returns here.
     */
    public final void purchaseSubscription(final Activity activity, final String id) {
        if (billing != null) {
            if (!(billing.isReady() && !TextUtils.isEmpty(id) && !TextUtils.isEmpty("subs"))) {
                if (!(billing.isReady())) {
                    billing.retryConnection();
                }
                return;
            }
            if (!TextUtils.isEmpty(id)) {
                try {
                    // The payload joins the type and id, so id abc gives subs:abc.
                    billing.setPurchasePayload("subs:".concat(id));
                    ArrayList ids = new ArrayList();
                    ids.add(id);
                    SkuDetailsParams params = SkuDetailsParams.newBuilder()
                            .setSkusList(new ArrayList(ids)).setType("subs").build();
                    billing.billingClient.querySkuDetailsAsync(params, new PurchaseFlowCallback(billing, 12, activity, false));
                } catch (Exception error) {
                    // Any failure while starting the query is logged and reported to billing with
                    // code 110.
                    Log.e("iabv3", "Error in purchase", error);
                    billing.reportError(110, error);
                }
            } else {
                billing.reportError(106, null);
            }
        }
    }

    /**
     * Shows the interstitial only once the current time has reached lastAdsTime; a missing key
     * reads as 0, so the first call is always due. After a show, lastAdsTime becomes now plus
     * adIntervalMillis: a show at time t allows the next at t + 45000 ms. With no ad loaded, it
     * sets showWhenLoaded and starts a load, leaving the show and the timestamp to
     * InterstitialLoadListener.
     */
    public final void showAdIfDue() {
        ServiceHolder holder = ServiceHolder.getPreferencesInstance(context);
        SharedPreferences preferences = (SharedPreferences) holder.value;
        long lastAdsTime = preferences != null ? preferences.getLong("lastAdsTime", 0) : 0;
        if (System.currentTimeMillis() >= lastAdsTime) {
            InterstitialAd interstitial = this.interstitialAd;
            if (interstitial != null) {
                Activity activity = (Activity) context;
                if (activity != null && interstitial != null) {
                    interstitial.show(activity);
                }
                long nextAdTime = System.currentTimeMillis() + adIntervalMillis;
                SharedPreferences.Editor editor = ((SharedPreferences) holder.value).edit();
                editor.putLong("lastAdsTime", nextAdTime);
                // commit writes synchronously, so the new time is stored before this method
                // returns.
                editor.commit();
            } else if (interstitial == null) {
                showWhenLoaded = true;
                loadInterstitialAd();
            }
        }
    }
}
