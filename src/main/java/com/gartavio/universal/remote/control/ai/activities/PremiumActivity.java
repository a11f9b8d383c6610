/*
 * Builds and runs the premium offer screen, scaling corner radii, strokes and text to the display.
 * Each buy button gets a state-list background of two layered drawables: a gradient and a
 * translucent rim. onCreate also asks billing for subscription prices, listens for a local
 * "CLOSE_PREMIUM" broadcast, wires the close and buy buttons, pulses the shadow container and
 * loops a promo video. The shared AdManager singleton is used here for billing, for its context,
 * and, when the user backs out without a subscription, for an interstitial. onDestroy undoes the
 * receiver registration and frees the video player.
 */
package com.gartavio.universal.remote.control.ai.activities;

import app.ads.AdManager;

import receivers.ActionReceiver;

import display.DimenUtils;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dd.ShadowLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.gartavio.universal.remote.control.ai.R;
import com.yqritc.scalablevideoview.ScalableVideoView;

import app.callbacks2.MultiCallback;
import androidx.appcompat.app.AppCompatActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Arrays;

import app.listeners.VideoPreparedListener;
import app.listeners.PremiumClickListener;

import drawable.ButtonBackgroundDrawable;
import drawable.RoundedGradientDrawable;

public class PremiumActivity extends AppCompatActivity {
    public ImageButton close;
    public Button button_premium_main, button_premium_second;
    public TextView textView_close, planTextOne, planTextTwo, priceOne, trial, trialPlanTextOne, trialPlanTextTwo, oneTimePlanTextOne;
    public ConstraintLayout freeTrial_plan, oneTime_plan, thirdPlan, fourthPlan;
    public ShadowLayout shadowContainer;
    public ScalableVideoView videoView;
    public RelativeLayout videoContainer;

    /**
     * Registered in onCreate and unregistered in onDestroy; the 7 selects what ActionReceiver does
     * for this screen.
     */
    public final ActionReceiver closePremiumReceiver = new ActionReceiver(this, 7);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        close = findViewById(R.id.close);
        button_premium_main = findViewById(R.id.button_premium_main);
        button_premium_second = findViewById(R.id.button_premium_second);
        textView_close = findViewById(R.id.textView_close);
        freeTrial_plan = findViewById(R.id.freeTrial_plan);
        oneTime_plan = findViewById(R.id.oneTime_plan);
        thirdPlan = findViewById(R.id.thirdPlan);
        fourthPlan = findViewById(R.id.fourthPlan);
        planTextOne = findViewById(R.id.planTextOne);
        planTextTwo = findViewById(R.id.planTextTwo);
        trialPlanTextOne = findViewById(R.id.trialPlanTextOne);
        trialPlanTextTwo = findViewById(R.id.trialPlanTextTwo);
        oneTimePlanTextOne = findViewById(R.id.oneTimePlanTextOne);
        priceOne = findViewById(R.id.priceOne);
        trial = findViewById(R.id.trial);
        shadowContainer = findViewById(R.id.shadowContainer);
        videoView = findViewById(R.id.videoView);
        videoContainer = findViewById(R.id.videoContainer);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // All sizes below follow the screen height. With 2400 px, radius is 2400/30 = 80 and
        // strokeWidth 2400/400 = 6. Both divisions are integer, so 2410 px still gives 80 and 6.
        // If heightDp were 800, textSize would be 20.
        int heightPixels = displayMetrics.heightPixels;
        float heightDp = DimenUtils.pxToDp(this, heightPixels);
        float radius = heightPixels/30;
        float textSize = heightDp/40;
        int strokeWidth = heightPixels/400;

        StateListDrawable premiumDrawable = new ButtonBackgroundDrawable();
        RoundedGradientDrawable premium1 = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#3800AF"), Color.parseColor("#0013A2")}, radius);
        RoundedGradientDrawable premium2 = new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", radius);
        // The second layer draws over the first, so the rim sits on top of the gradient.
        LayerDrawable premiumPressed = new LayerDrawable(new Drawable[]{premium1, premium2});
        premiumDrawable.addState(new int[]{android.R.attr.state_pressed}, premiumPressed); // Set stroke color white on click

        RoundedGradientDrawable premiumNormal1 = new RoundedGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#8435FB"), Color.parseColor("#425FEE")}, radius);
        RoundedGradientDrawable premiumNormal2 = new RoundedGradientDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable premiumNormal = new LayerDrawable(new Drawable[]{premiumNormal1, premiumNormal2});
        // A StateListDrawable uses the first state that matches. The wildcard must therefore be
        // added after the pressed state, or it would match every time and the pressed look would
        // never show.
        premiumDrawable.addState(StateSet.WILD_CARD, premiumNormal); // Default stroke white transparent
        button_premium_second.setBackground(premiumDrawable);
        button_premium_second.setTextSize(textSize);

        StateListDrawable freeTrialDrawable = new ButtonBackgroundDrawable();
        RoundedGradientDrawable freeTrial1 = new RoundedGradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#006E46"), Color.parseColor("#006C13")}, radius);
        RoundedGradientDrawable freeTrial2 = new RoundedGradientDrawable(strokeWidth, "#26FFFFFF", radius);
        LayerDrawable freeTrialPressed = new LayerDrawable(new Drawable[]{freeTrial1, freeTrial2});
        freeTrialDrawable.addState(new int[]{android.R.attr.state_pressed}, freeTrialPressed);

        RoundedGradientDrawable freeTrialNormal1 = new RoundedGradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor("#21BA92"), Color.parseColor("#22B85F")}, radius);
        RoundedGradientDrawable freeTrialNormal2 = new RoundedGradientDrawable(strokeWidth, "#66FFFFFF", radius);
        LayerDrawable freeTrialNormal = new LayerDrawable(new Drawable[]{freeTrialNormal1, freeTrialNormal2});

        // Same order as above: pressed first, wildcard last.
        freeTrialDrawable.addState(StateSet.WILD_CARD, freeTrialNormal);
        button_premium_main.setBackground(freeTrialDrawable);
        textView_close.setTextSize(textSize);

        // Each call re-reads the display metrics and gives the card its own drawable instance.
        applyGradientBackground(freeTrial_plan);
        applyGradientBackground(thirdPlan);
        applyGradientBackground(oneTime_plan);
        applyGradientBackground(fourthPlan);
        planTextOne.setTextSize(textSize);
        // Secondary texts are 0.7 of textSize and the price 0.8. With textSize 20, that gives 14
        // and 16.
        planTextTwo.setTextSize(textSize * 0.7f);
        trialPlanTextOne.setTextSize(textSize * 0.7f);
        trialPlanTextTwo.setTextSize(textSize * 0.7f);
        oneTimePlanTextOne.setTextSize(textSize * 0.7f);
        priceOne.setTextSize(textSize * 0.8f);

        // The AdManager singleton keeps this activity as its current context.
        AdManager.getInstance().context = this;
        // The "(price)" placeholder shows $7.99 until the subscription query answers with the
        // store's price. setLines(3) reserves three lines for the text.
        String trialStr = "3 days free trial. Then paid subscription (price)/month. You can cancel anytime, if you do not want to convert to a paid subscription.";
        trial.setLines(3);
        trial.setText(trialStr.replace("(price)", "$7.99"));
        // Query the subscription products once billing is available
        try {
            if (AdManager.getInstance().billing != null) {
                if (AdManager.getInstance().billing.billingClient != null) {
                    ArrayList<String> subProducts = new ArrayList<>(
                            Arrays.asList("universal.remote.control.ai.annual", "universal.remote.control.ai.monthly"));

                    // MultiCallback gets this activity so the price answer can reach the trial
                    // text. If billing or its client is null, the query is skipped and any
                    // exception is swallowed.
                    AdManager.getInstance().billing.querySubscriptions(subProducts,
                            new MultiCallback(this));
                }
            }
        } catch (Exception ignored) {}

        LocalBroadcastManager.getInstance(this).registerReceiver(closePremiumReceiver, new IntentFilter("CLOSE_PREMIUM"));
        // One listener class serves all three buttons; the second argument picks the action: 0 for
        // close, 1 for the main button, 2 for the second one.
        close.setOnClickListener(new PremiumClickListener(this, 0));
        button_premium_main.setOnClickListener(new PremiumClickListener(this, 1));
        button_premium_second.setOnClickListener(new PremiumClickListener(this, 2));

        // Scales between 100% and 107.5% around the view's centre.
        Animation scalingAnimation = new ScaleAnimation(
                1f, 1.075f,
                1f, 1.075f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        scalingAnimation.setFillAfter(true);
        scalingAnimation.setDuration(900L);
        // REVERSE with INFINITE repeats grows the view over 900 ms, shrinks it over the next 900
        // ms, and keeps going. setFillAfter keeps the last transform applied.
        scalingAnimation.setRepeatMode(Animation.REVERSE);
        scalingAnimation.setRepeatCount(Animation.INFINITE);
        shadowContainer.setAnimation(scalingAnimation);

        try {
            // Any failure while loading or preparing the video is ignored, so the screen still
            // opens without it.
            videoView.setRawData(R.raw.promo);
            videoView.setLooping(true);
            videoView.player.setOnPreparedListener(new VideoPreparedListener(this));
            videoView.player.prepare();
        } catch (Exception ignored) {}

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        // Gives the video box an aspect ratio of about 16:9. A 1080 px wide screen gives 1080 /
        // 1.77 ≈ 610.17, truncated to 610 px.
        videoContainer.getLayoutParams().height = (int) (width / 1.77f);
    }

    /**
     * Gives a plan card a dark vertical gradient. The corner radius is a twentieth of the screen
     * width: pixels go to dp, are divided by 20, then go back to pixels.
     */
    public final void applyGradientBackground(ConstraintLayout plan) {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        float widthDp = DimenUtils.pxToDp(this, widthPixels);
        float radius = DimenUtils.dpToPx(this, widthDp/20);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        int[] colors = {Color.parseColor("#3F4251"), Color.parseColor("#313242")};
        plan.setBackground(new RoundedGradientDrawable(orientation, colors, radius));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Subscribers get no ad. Otherwise a loaded interstitial is shown right away. If none is
        // loaded, showWhenLoaded is set and then a load is started.
        if (!AdManager.getInstance().hasSubscription(this)) {
            AdManager adManager = AdManager.getInstance();
            InterstitialAd interstitialAd = adManager.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                adManager.showWhenLoaded = true;
                adManager.loadInterstitialAd();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closePremiumReceiver);

        // The player is reset and then released. Setting the field to null means any later use of
        // videoView.player throws.
        videoView.player.reset();
        videoView.player.release();
        videoView.player = null;
    }
}
