/*
 * Plays a timed intro for a setup guide screen. onCreate binds the views and wires the two buttons
 * to a shared click listener, using codes 0 and 1. It then calls playIntroAnimations, which
 * schedules every step at once and uses start delays to order them. The title appears at 0 s, the
 * subtitle at 0.9 s and the row slide at 1.5 s. The labels follow at 3 and 4 s, the sidebar at 5 s
 * and the logo at 6.5 s. The icons come at 7, 8 and 8.5 s, the bottom panel at 9.5 s and the
 * footer text at 10.5 s.
 */
package com.gartavio.universal.remote.control.ai.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartavio.universal.remote.control.ai.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.FireTVGuideClickListener;

public class FireTVGuideActivity extends AppCompatActivity {

    public TextView titleText, subtitleText, firstLabel, secondLabel, footerText;
    public LinearLayout guideRow;
    public ConstraintLayout sidebarLayout, bottomLayout;
    public ImageView logoImage, firstIcon, secondIcon, thirdIcon;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_tv_guide);

        titleText = findViewById(R.id.main_title);
        subtitleText = findViewById(R.id.instruction_text);
        guideRow = findViewById(R.id.guideRow);
        firstLabel = findViewById(R.id.first_label);
        secondLabel = findViewById(R.id.second_label);
        sidebarLayout = findViewById(R.id.sidebarLayout);
        footerText = findViewById(R.id.textView22);
        logoImage = findViewById(R.id.logoImage);
        firstIcon = findViewById(R.id.firstIcon);
        secondIcon = findViewById(R.id.secondIcon);
        thirdIcon = findViewById(R.id.thirdIcon);
        ((Button) findViewById(R.id.openSettings)).setOnClickListener(new FireTVGuideClickListener(this, 0));
        ((Button) findViewById(R.id.continue_btn)).setOnClickListener(new FireTVGuideClickListener(this, 1));
        bottomLayout = findViewById(R.id.bottomLayout);

        playIntroAnimations();
    }

    public final void playIntroAnimations() {
        // These six views start fully transparent so the animate() fades below, which start on
        // their own, take them from 0 to 1.
        titleText.setAlpha(0);
        subtitleText.setAlpha(0);
        firstLabel.setAlpha(0);
        secondLabel.setAlpha(0);
        footerText.setAlpha(0);
        bottomLayout.setAlpha(0);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;

        // Title fade in
        titleText.animate().alpha(1f).setDuration(1000);
        //Subtitle fade in
        subtitleText.animate().alpha(1f).setDuration(1000).setStartDelay(900);

        // The row starts one screen width to the right and slides to width minus its layout width.
        // On a 1080 px screen with a 400 px row it moves from 1080 to 680. setFillAfter keeps it
        // at the end position.
        TranslateAnimation guideRowTranslate = new TranslateAnimation(width, width - guideRow.getLayoutParams().width, 0, 0);
        guideRowTranslate.setDuration(1500);
        guideRowTranslate.setFillAfter(true);
        guideRowTranslate.setStartOffset(1500);
        guideRow.startAnimation(guideRowTranslate);

        //Textual Instruction fade in
        firstLabel.animate().alpha(1f).setDuration(1000).setStartDelay(3000);
        secondLabel.animate().alpha(1f).setDuration(1000).setStartDelay(4000);

        // The sidebar width is 0.96 times the screen height: a 1920 px height gives round(15360 *
        // 0.12) = 1843 px. It is set before the animation below reads it.
        int sidebarTargetWidth = Math.round(((height * 8) * 0.12f));
        sidebarLayout.getLayoutParams().width = sidebarTargetWidth;
        // The slide starts at the sidebar's own width and ends at screen width minus that width.
        // With 1080 and 1843 that is 1843 to -763.
        TranslateAnimation sidebarLayoutAnimation = new TranslateAnimation(sidebarLayout.getLayoutParams().width, width - sidebarLayout.getLayoutParams().width, 0, 0);
        sidebarLayoutAnimation.setDuration(1500);
        sidebarLayoutAnimation.setFillAfter(true);
        sidebarLayoutAnimation.setStartOffset(5000);
        sidebarLayout.startAnimation(sidebarLayoutAnimation);

        AlphaAnimation logoFadeAnimation = new AlphaAnimation(0f, 1f);
        logoFadeAnimation.setDuration(500);
        logoFadeAnimation.setFillAfter(true);
        logoFadeAnimation.setStartOffset(6500);
        logoImage.startAnimation(logoFadeAnimation);

        // The second and third icons start 36% of the screen width to the right, 388.8 px on a
        // 1080 px screen, and slide back to their laid-out place.
        TranslateAnimation secondIconTranslate = new TranslateAnimation(width * 0.36f, 0, 0, 0);
        secondIconTranslate.setDuration(1000);
        secondIconTranslate.setFillAfter(true);
        secondIconTranslate.setStartOffset(7000);
        secondIcon.startAnimation(secondIconTranslate);

        AlphaAnimation firstIconFadeAnimation = new AlphaAnimation(0f, 1f);
        firstIconFadeAnimation.setDuration(500);
        firstIconFadeAnimation.setFillAfter(true);
        firstIconFadeAnimation.setStartOffset(8000);
        firstIcon.startAnimation(firstIconFadeAnimation);

        TranslateAnimation thirdIconTranslate = new TranslateAnimation(width * 0.36f, 0, 0, 0);
        thirdIconTranslate.setDuration(1000);
        thirdIconTranslate.setFillAfter(true);
        thirdIconTranslate.setStartOffset(8500);
        thirdIcon.startAnimation(thirdIconTranslate);

        bottomLayout.animate().alpha(1f).setDuration(1000).setStartDelay(9500);

        footerText.animate().alpha(1f).setDuration(1000).setStartDelay(10500);
    }

}
