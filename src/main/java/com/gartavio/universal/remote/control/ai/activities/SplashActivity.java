/*
 * Shows the splash animation while ads, consent and remote config start up, then opens
 * MainActivity and finishes. Three flags, adReady, configReady and fetchFailed, are set by
 * callbacks and by this class's failure paths. proceedIfReady opens the main screen as soon as all
 * three are true. PollingTimer is started with a duration chosen in onCreate and is the other
 * route out. The two SplashReceivers handle the local ad-loaded broadcasts.
 */
package com.gartavio.universal.remote.control.ai.activities;

import app.ads.AdManager;

import loader.ResultListener;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieCompositionFactory;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.gartavio.universal.remote.control.ai.R;

import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Random;

import app.callbacks2.MultiCallback;
import app.cast.ConsentManager;
import app.listeners.SplashReceiver;
import app.listeners.PollingTimer;

public class SplashActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE = 0;
    public boolean adReady = false, configReady = false, fetchFailed = false;
    public PollingTimer countdownTimer;
    public LottieAnimationView lottieView;
    public FirebaseRemoteConfig remoteConfig;
    public final SplashReceiver
            adsLoadedReceiver = new SplashReceiver(this, 0),
            openAppReceiver = new SplashReceiver(this, 1);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Must run before the hasSubscription and ad-readiness checks below, which read the same
        // singleton.
        AdManager.getInstance().init(this);

        lottieView = findViewById(R.id.lottie);

        LocalBroadcastManager.getInstance(this).registerReceiver(adsLoadedReceiver, new IntentFilter("ADS_SEARCH_LOADED"));
        LocalBroadcastManager.getInstance(this).registerReceiver(openAppReceiver, new IntentFilter("OPEN_APP_LOADED"));
        // Consent first; once ads may be requested, the SDK starts and loads the ads that the two
        // broadcasts above report.
        ConsentManager consentManager = ConsentManager.getInstance(this);
        consentManager.gatherConsent(this, (error, formAvailable) -> {
            if (consentManager.canRequestAds()) {
                consentManager.initializeMobileAdsSdk(this);
            }
        });

        int timerDuration;
        // && binds tighter than ||, so the short timer applies to subscribers, or to anyone whose
        // app-open ad is ready and whose native ad is loaded. nextInt(2001) gives 0..2000, so the
        // wait is 2000..4000 ms. Everyone else waits 13.5 s.
        if (AdManager.getInstance().hasSubscription(this) ||
                AdManager.getInstance().appOpenReady &&
                        AdManager.getInstance().nativeAd != null) {
            Random random = new Random();
            timerDuration = random.nextInt(2001) + 2000; // 2-4 seconds
        } else {
            timerDuration = 13500;
        }

        // Start the polling timer
        countdownTimer = new PollingTimer(this, timerDuration);
        countdownTimer.start();

        LottieCompositionFactory.fromRawRes(this, R.raw.splash_animation)
                .addListener(new ResultListener(this, 1));
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            // Set minimum fetch interval
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(120) // Set fetch interval to 2 minutes
                    .build();
            remoteConfig.setConfigSettingsAsync(configSettings);

            // Set default values
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            // Fetch values from the remote config server
            try {
                // A fetch(120) result reuses values fetched in the last 120 seconds instead of
                // calling the server again. MultiCallback reports the fetch outcome back to this
                // activity.
                remoteConfig.fetch(120)
                        .addOnCompleteListener(new MultiCallback(this));
            } catch (Exception e) {
                fetchFailed = true;
                proceedIfReady();
            }
        } catch (Exception e) {
            fetchFailed = true;
            proceedIfReady();
        }
    }

    public final void proceedIfReady() {
        // Opens the main screen only when all three flags are true. The timer is cancelled and
        // cleared first so it cannot open the screen a second time.
        if (adReady && configReady && fetchFailed) {
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            openMain();
        }
    }

    public final void openMain() {
        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.pauseAnimation();
        }
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Turns off the transition animation. finish() then takes the splash off the back stack,
        // so Back from the main screen does not return here.
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A splash left before its timer ends does not open the main screen later.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsLoadedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(openAppReceiver);
    }
}
