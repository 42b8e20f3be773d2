/*
 * Shows the particle settings screen: three size buttons, three density buttons and an interactive
 * checkbox, each saved at once as a string in the "customiseWallpaper" shared preferences.
 * onCreate first paints every button as unselected, then SetSelectedImage highlights the saved
 * choices, so the screen opens showing the stored values. A click resets the backgrounds of its
 * group before highlighting the pressed button, so each group has one selected button. The
 * activity also holds a banner in BannerHolder and registers itself as the ad manager's listener,
 * so Back may first show an interstitial, and onInterstitialClose finishes the activity once that
 * ad is dismissed.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;

public class ParticleSettings extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    TextView txtHeader;
    TextView txtParticleSize, txtParticleDensity, txtInteractiveScreen;
    ImageView imgBack;
    Button imgSizeSmall, imgSizeMedium, imgSizeBig, imgDLow, imgDMedium, imgDHigh, cbxCatolic, cbxOrthodox;
    CheckBox cbxInteractive;
    TextView txtChristmasDate;
    RelativeLayout BannerHolder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_settings);

        // Creates the ad manager with the application context only when none exists, so repeated
        // visits reuse the existing instance.
        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext(), false);

        // One typeface, loaded from the asset path named in R.string.font, is applied to the
        // header, the labels and all six buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);

        txtParticleSize = findViewById(R.id.txtParticleSize);
        txtParticleSize.setTypeface(tf);

        txtParticleDensity = findViewById(R.id.txtDensity);
        txtParticleDensity.setTypeface(tf);

        txtInteractiveScreen = findViewById(R.id.txtInteractiveScreen);
        txtInteractiveScreen.setTypeface(tf);

        imgBack = findViewById(R.id.imgBackSettings);
        imgBack.setOnClickListener(this);

        imgSizeSmall = findViewById(R.id.imgSizeSmall);
        imgSizeSmall.setOnClickListener(this);
        imgSizeSmall.setTypeface(tf);

        imgSizeMedium = findViewById(R.id.imgSizeMedium);
        imgSizeMedium.setOnClickListener(this);
        imgSizeMedium.setTypeface(tf);

        imgSizeBig = findViewById(R.id.imgSizeBig);
        imgSizeBig.setOnClickListener(this);
        imgSizeBig.setTypeface(tf);

        imgDLow = findViewById(R.id.imgDensityLow);
        imgDLow.setOnClickListener(this);
        imgDLow.setTypeface(tf);

        imgDMedium = findViewById(R.id.imgDensityMedium);
        imgDMedium.setOnClickListener(this);
        imgDMedium.setTypeface(tf);

        imgDHigh = findViewById(R.id.imgDensityHigh);
        imgDHigh.setOnClickListener(this);
        imgDHigh.setTypeface(tf);

        cbxInteractive = findViewById(R.id.cbxInteractive);
        cbxInteractive.setOnClickListener(this);

        BannerHolder = findViewById(R.id.BannerHolder);

        // Order matters: both groups are first reset to btn_small, then SetSelectedImage switches
        // exactly one button per group to btn_small_sel.
        ResetImagesSize();
        ResetImagesDensity();
        SetSelectedImage();

        // The flag is stored as a string, "1" or "0" as written by onClick, and defaults to "1",
        // so a fresh install shows the box checked; a non-numeric stored value would make parseInt
        // throw NumberFormatException.
        int interactive = Integer.parseInt(getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("interactive", "1"));
        if (interactive == 1)
            cbxInteractive.setChecked(true);
        else
            cbxInteractive.setChecked(false);

        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // Runs after the listener is set, so banner callbacks such as onBannerClicked reach this
        // activity.
        initBannerAM();

    }

    private void initBannerAM() {
        // With both a holder and a manager, the banner view returned by getBanner is appended to
        // the holder.
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                //create AdView and add to given Banner Holder
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    //create AdView and add to given Banner Holder
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each size or density case resets only its own group, highlights the pressed button and
        // saves the same string resource text that SetSelectedImage later compares against.
        switch (v.getId()) {
            case R.id.imgBackSettings:
                onBackPressed();
                break;
            case R.id.imgSizeSmall:
                ResetImagesSize();
                imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
                // apply() writes to disk in the background, but the in-memory preferences change
                // at once, so the next read already sees the new value.
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.small)).apply();
                break;
            case R.id.imgSizeMedium:
                ResetImagesSize();
                imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.medium_size)).apply();
                break;
            case R.id.imgSizeBig:
                ResetImagesSize();
                imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("size", getString(R.string.big)).apply();
                break;
            case R.id.imgDensityLow:
                ResetImagesDensity();
                imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.low)).apply();
                break;
            case R.id.imgDensityMedium:
                ResetImagesDensity();
                imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.medium_density)).apply();
                break;
            case R.id.imgDensityHigh:
                ResetImagesDensity();
                imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("density", getString(R.string.high)).apply();
                break;
            case R.id.cbxInteractive:
                // A CheckBox toggles itself before the click listener runs, so isChecked already
                // holds the new state: checking stores "1", unchecking stores "0".
                if (cbxInteractive.isChecked())
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive", "1").apply();
                else
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("interactive", "0").apply();
                break;
        }
    }

    private void ResetImagesSize() {
        imgSizeSmall.setBackgroundResource(R.drawable.btn_small);
        imgSizeMedium.setBackgroundResource(R.drawable.btn_small);
        imgSizeBig.setBackgroundResource(R.drawable.btn_small);
    }

    private void ResetImagesDensity() {
        imgDLow.setBackgroundResource(R.drawable.btn_small);
        imgDMedium.setBackgroundResource(R.drawable.btn_small);
        imgDHigh.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Reads each setting with the defaults small and low; a value matching neither of a group's
     * first two strings selects the last button, so a stored size equal to R.string.big, or any
     * other text, highlights imgSizeBig.
     */
    private void SetSelectedImage() {
        String temp = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("size", getString(R.string.small));
        if (temp.equals(getString(R.string.small)))
            imgSizeSmall.setBackgroundResource(R.drawable.btn_small_sel);
        else if (temp.equals(getString(R.string.medium_size)))
            imgSizeMedium.setBackgroundResource(R.drawable.btn_small_sel);
        else
            imgSizeBig.setBackgroundResource(R.drawable.btn_small_sel);

        temp = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).getString("density", getString(R.string.low));
        if (temp.equals(getString(R.string.low)))
            imgDLow.setBackgroundResource(R.drawable.btn_small_sel);
        else if (temp.equals(getString(R.string.medium_density)))
            imgDMedium.setBackgroundResource(R.drawable.btn_small_sel);
        else
            imgDHigh.setBackgroundResource(R.drawable.btn_small_sel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The static inApp flag is false while this screen is paused and set back to true in
        // onResume.
        WebelinxAdManager.inApp = false;
    }


    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;

        // Registering again on each resume points ad callbacks back at this screen, since other
        // screens such as PredefinedWallpapers register themselves the same way.
        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        // The banner is rebuilt only when no holder reference is kept; otherwise the banner added
        // in onCreate stays in place.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                //create AdView and add to given Banner Holder
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(ParticleSettings.this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // showAd receives the R.string.Back tag; when it returns false no interstitial is shown
        // and the activity finishes right away, otherwise onInterstitialClose finishes it after
        // the ad is dismissed. The gc calls only request a collection before leaving.
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Only the interstitial tagged R.string.Back, compared case-insensitively, ends this
        // screen; other names leave it open.
        if (name.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onBannerClicked() {
        // Swaps the clicked banner for a fresh one: the cast expects the holder's first child to
        // be the AdView from getBanner, which is destroyed before removal so its resources are
        // released.
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the banner's AdView together with the activity; only the first child is
        // handled, matching how a single banner is added at a time.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }
}
