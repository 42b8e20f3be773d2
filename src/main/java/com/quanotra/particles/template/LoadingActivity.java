/*
 * Runs a splash sequence and then opens MainScreen. onCreate creates the ad manager and registers
 * this activity for its callbacks. It then starts the loading countdown in initLoading and the
 * logo animations in startAnimation. The animations chain through listeners and delays: the
 * account logo enters, waits delay_1, and exits while the app logo enters. After a further delay_2
 * the app logo moves up and the loading indicator slides in. The countdown is paused in onPause
 * and restarted as a shorter second timer in onResume. When a timer ends, startMain runs right
 * away unless showStartAd() reports that a start ad is showing; in that case onInterstitialClose
 * calls startMain.
 */
package com.quanotra.particles.template;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    ImageView logoApp;
    ImageView logoAccount;

    /**
     * Full length of the loading countdown, read from the loading_time_ms resource.
     */
    long loadingTime;
    /**
     * Time left on the countdown, kept by onTick and used as the length of the second timer after
     * a resume; it never drops below 2000 ms once ticking begins.
     */
    long loadingTime2;
    /**
     * Stays true until a timer finish hands off to startMain; onResume uses it to tell whether the
     * loading phase is still running.
     */
    boolean showAppStart = true;
    CountDownTimer mCountDownTimer;
    CountDownTimer mCountDownTimerSecond = null;
    /**
     * Set on the first pause while the main timer exists, so onResume acts only on a return to the
     * screen and not on the first start.
     */
    boolean resumeCounter = false;
    ImageView bgApp;
    AVLoadingIndicatorView avi;
    /**
     * Built by the set* methods before any animation starts, because the listeners of one
     * animation start the next one.
     */
    Animation logoAppMoveUp, accountExit, aviEnter, logoEnter, accountEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        Log.v("APP_START", "start_app");

        // The true argument is the one difference from MainScreen, which builds the manager with
        // false.
        new WebelinxAdManager(getApplicationContext(), true); // create the Instance of ad manager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this); // set the listener to listen the ad callbacks
        }

        // initLoading must run before startAnimation, because the animations use the views it
        // looks up.
        initLoading();
        startAnimation();

    }

    private void startAnimation() { 
        logoAppMoveUp = AnimationUtils.loadAnimation(this,R.anim.logo_move_up);
        logoAppMoveUp.setFillAfter(true);

        setAccountEnter();
        setAccountExit();
        setLogoEnter();
        setLoadingEnter();

        // Only the account logo starts here; every later step is started from the end listeners of
        // accountEnter and logoEnter.
        logoAccount.startAnimation(accountEnter);

        // The background fade runs alongside the logo chain and does not wait for it.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(bgApp, "alpha", 0f, 1f);
        fadeIn.setDuration(getResources().getInteger(R.integer.fade_in_time));
        fadeIn.start();

    }
    private void setLoadingEnter() { 
        // The direction comes from a string resource; any value other than left, right, top or
        // bottom falls back to left_to_center.
        switch (getString(R.string.loadingIndicatorEnter)) {
            case "left":
                aviEnter = AnimationUtils.loadAnimation(this, R.anim.left_to_center);
                break;
            case "right":
                aviEnter = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
                break;
            case "top":
                aviEnter = AnimationUtils.loadAnimation(this, R.anim.top_to_center);
                break;
            case "bottom":
                aviEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_to_center);
                break;
            default:
                aviEnter = AnimationUtils.loadAnimation(this,R.anim.left_to_center);
                break;
        }

        // Holding the first frame before the start and the last frame after the end keeps the
        // indicator at its final centered place rather than jumping back.
        aviEnter.setFillBefore(true);
        aviEnter.setFillAfter(true);
    }

    private void setLogoEnter() { 
        switch (getString(R.string.logoAppEnter)) {
            case "left":
                logoEnter = AnimationUtils.loadAnimation(this, R.anim.left_to_center);
                break;
            case "right":
                logoEnter = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
                break;
            case "top":
                logoEnter = AnimationUtils.loadAnimation(this, R.anim.top_to_center);
                break;
            case "bottom":
                logoEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_to_center);
                break;
            default:
                logoEnter = AnimationUtils.loadAnimation(this,R.anim.left_to_center);
                break;
        }

        logoEnter.setFillBefore(true);
        logoEnter.setFillAfter(true);


        logoEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The 500 ms tick interval does not matter here because onTick is empty; only the
                // delay_2 length sets when the move-up begins.
                new CountDownTimer(getResources().getInteger(R.integer.delay_2), 500) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        avi.setVisibility(View.VISIBLE);

                        // Clearing the held enter animation first lets the move-up start from the
                        // centered position that enter left behind.
                        logoApp.clearAnimation();
                        logoApp.startAnimation(logoAppMoveUp);

                        avi.show();
                        avi.startAnimation(aviEnter);

                        Log.v("APP_START", "start_move_up");

                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void setAccountExit() { 
        // Unknown values fall back to center_to_right, not to a left variant like the enter
        // methods.
        switch (getString(R.string.accountExit)) {
            case "left":
                accountExit = AnimationUtils.loadAnimation(this, R.anim.center_to_left);
                break;
            case "right":
                accountExit = AnimationUtils.loadAnimation(this, R.anim.center_to_right);
                break;
            case "top":
                accountExit = AnimationUtils.loadAnimation(this, R.anim.center_to_top);
                break;
            case "bottom":
                accountExit = AnimationUtils.loadAnimation(this, R.anim.center_to_bottom);
                break;
            default:
                accountExit = AnimationUtils.loadAnimation(this,R.anim.center_to_right);
                break;
        }

        // The view stays at the exit position, off screen, once the animation ends.
        accountExit.setFillAfter(true);
    }

    private void setAccountEnter() {
        switch (getString(R.string.accountEnter)) {
            case "left":
                accountEnter = AnimationUtils.loadAnimation(this, R.anim.left_to_center);
                break;
            case "right":
                accountEnter = AnimationUtils.loadAnimation(this, R.anim.right_to_center);
                break;
            case "top":
                accountEnter = AnimationUtils.loadAnimation(this, R.anim.top_to_center);
                break;
            case "bottom":
                accountEnter = AnimationUtils.loadAnimation(this, R.anim.bottom_to_center);
                break;
            default:
                accountEnter = AnimationUtils.loadAnimation(this,R.anim.left_to_center);
                break;
        }

        accountEnter.setFillBefore(true);
        accountEnter.setFillAfter(true);

        accountEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After delay_1 the account logo leaves and the app logo enters at the same
                // moment, so the two logos cross on screen.
                new CountDownTimer(getResources().getInteger(R.integer.delay_1), 500) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {
                        // The held accountEnter animation is cleared so that accountExit starts
                        // from the center.
                        logoAccount.clearAnimation();
                        logoAccount.startAnimation(accountExit);

                        logoApp.setVisibility(View.VISIBLE);
                        logoApp.startAnimation(logoEnter);

                        Log.v("APP_START", "start_account");


                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onResume() {
        try {
            super.onResume();

            WebelinxAdManager.inApp = true;
            // Returning during the loading phase does not resume the paused main timer. It starts
            // a new one that runs for the remaining time, clamped to at least 2000 ms. Example:
            // paused with 900 ms left, so the new timer runs 2000 ms; paused with 3250 ms left, so
            // it runs 3250 ms.
            if (showAppStart && resumeCounter) {
                Log.e("TAG", "Second Counter Started");

                // The main timer and any earlier second timer are cancelled, not resumed, so only
                // one timer can end up calling startMain.
                mCountDownTimer.cancel();
                if (mCountDownTimerSecond != null)
                    mCountDownTimerSecond.cancel();

                startSecondTimer();
            } else if (mCountDownTimer != null && resumeCounter) {
                mCountDownTimer.resume();
            }
        } catch (Exception e) {

        }
    }

    private void startSecondTimer() {
        mCountDownTimerSecond = new CountDownTimer(loadingTime2, 200) {

            public void onTick(long millisUntilFinished) {

            }

            // Same hand-off as the main timer: move on only if the manager exists and reports no
            // start ad; otherwise onInterstitialClose is expected to call startMain.
            public void onFinish() {
                if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showStartAd()) {
                    showAppStart = false;
                    // Nulling the timer keeps onPause from pausing a timer that has already
                    // finished.
                    mCountDownTimerSecond = null;
                    startMain();
                }
            }
        }.start();
    }

    private void initLoading() {
        showAppStart = true;

        // Both values start equal, so a pause before the first tick restarts with the full length.
        loadingTime2 = loadingTime = getResources().getInteger(R.integer.loading_time_ms);

        avi = findViewById(R.id.avi);
        logoApp = findViewById(R.id.loading_logo_image);
        logoAccount = findViewById(R.id.loading_logo_account);
        bgApp = findViewById(R.id.bgApp);

        mCountDownTimer = new CountDownTimer(loadingTime, 250) {
            public void onTick(long millisUntilFinished) {
                loadingTime2 = millisUntilFinished;

                // Sets a minimum so a return near the end still leaves at least two seconds,
                // enough for a start ad to be requested.
                if(loadingTime2 <2000){
                    loadingTime2 = 2000;
                }

                // With a 250 ms tick, the indicator hides on the last one or two ticks, about half
                // a second before the end.
                if(millisUntilFinished < 501){
                    avi.hide();
                }
            }

            public void onFinish() {

                Log.v("APP_START", "start_done");

                if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showStartAd()) {
                    showAppStart = false;
                    // Nulling the timer keeps onPause and onResume from pausing or resuming it
                    // after the hand-off.
                    mCountDownTimer = null;
                    startMain();
                }
            }
        }.start();

    }



    @Override
    protected void onPause() {

        super.onPause();
        WebelinxAdManager.inApp = false;

        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            // Only set while the main timer exists, so a pause after the hand-off does not cause a
            // second timer on resume.
            resumeCounter = true;
        }
        if (mCountDownTimerSecond != null)
            mCountDownTimerSecond.pause();
    }

    private void startMain() {
        startActivity(new Intent(LoadingActivity.this, MainScreen.class));
        // Finishing removes the splash from the back stack, so back on MainScreen does not return
        // here.
        finish();
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Runs on any interstitial close, whatever the adName; this is how the app moves on when
        // showStartAd() has shown a start ad.
        startMain();

    }

    @Override
    public void onBackPressed() {
    }
}
