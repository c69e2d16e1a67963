/*
 * Full-screen splash that fades in four images one after another and then opens HomeActivity.
 * onCreate removes the title bar, goes full screen, sets the layout, binds the views and starts
 * the chain. Each animation's end listener reveals the next image and starts its animation, so the
 * four fades run in sequence. After the last fade ends, this activity starts the home screen and
 * finishes.
 */
package com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.activity;

import helper.AdsInitializer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentelin.imagetopdf.pdfconverter.pictopdf.imagetopdfconvert.R;

public class SplashScreenActivity extends Activity {
    /**
     * Loaded from alpha_1 to alpha_4; each one's end callback starts the next.
     */
    private Animation fadeAnim1, fadeAnim2, fadeAnim3, fadeAnim4;

    TextView appNameText;

    private ImageView logoImage1;

    private ImageView logoImage2;

    private ImageView logoImage3;

    private ImageView logoImage4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AdsInitializer.initialize(this);
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hides the status bar for the splash.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash_activity);
        bindViews();
        initSplash();
        startAnimationChain();

    }

    private void bindViews() {
        appNameText = findViewById(R.id.tvAppName);
        logoImage1 = findViewById(R.id.ivImg1);
        logoImage2 = findViewById(R.id.ivImg2);
        logoImage3 = findViewById(R.id.ivImg3);
        logoImage4 = findViewById(R.id.ivImg4);
    }

    private void initSplash() {
    }

    // Fades the images in one after another, then opens the home screen
    private void startAnimationChain() {

        fadeAnim1 = AnimationUtils.loadAnimation(this, R.anim.alpha_1);
        fadeAnim2 = AnimationUtils.loadAnimation(this, R.anim.alpha_2);
        fadeAnim3 = AnimationUtils.loadAnimation(this, R.anim.alpha_3);
        fadeAnim4 = AnimationUtils.loadAnimation(this, R.anim.alpha_4);

        // The first image is made visible just before its fade starts; the other three become
        // visible only when their turn comes.
        logoImage1.setVisibility(android.view.View.VISIBLE);
        logoImage1.startAnimation(fadeAnim1);

        // Registered after startAnimation but in the same call, so it is in place before the
        // animation runs its first frame.
        fadeAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Second step: starts only after the first fade has ended.
                logoImage2.setVisibility(android.view.View.VISIBLE);
                logoImage2.startAnimation(fadeAnim2);
            }
        });

        fadeAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoImage3.setVisibility(android.view.View.VISIBLE);
                logoImage3.startAnimation(fadeAnim3);
            }
        });

        fadeAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                logoImage4.setVisibility(android.view.View.VISIBLE);
                logoImage4.startAnimation(fadeAnim4);
            }
        });

        fadeAnim4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // End of the chain: opens home, and finish() keeps Back from returning to the
                // splash.
                Intent intent = new Intent(SplashScreenActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }


}
