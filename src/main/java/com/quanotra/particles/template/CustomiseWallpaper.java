/*
 * Shows a customisation menu whose buttons each open a settings screen or the system
 * live-wallpaper picker, with a banner ad along the bottom holder. The ad manager singleton is
 * created if missing, and this activity registers itself as its listener in onCreate and again in
 * onResume, so the banner and interstitial callbacks arrive here. Going back runs through the
 * interstitial placement named by R.string.Back. The activity finishes at once when no ad is
 * shown, or later in onInterstitialClose for that same placement. The static inApp flag is set
 * true while resumed and false while paused.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;

public class CustomiseWallpaper extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    TextView txtHeader;
    Button imgBG, imgParticle, imgSettings, imgMovement, imgLivePreview;
    ImageView imgCustomiseBack;
    Typeface tf;
    RelativeLayout BannerHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customise_wallpaper);
        // getInstance is checked again after this rather than assuming that the constructor stored
        // an instance.
        if(WebelinxAdManager.getInstance() == null){
            new WebelinxAdManager(getApplicationContext(), false);
        }
        BannerHolder = findViewById(R.id.BannerHolder);
        // One typeface, read from the asset path held in the font string resource, is shared by
        // the header and all five buttons.
        tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);
        imgBG = findViewById(R.id.imgSetBackground);
        imgBG.setOnClickListener(this);
        imgBG.setTypeface(tf);
        imgParticle = findViewById(R.id.imgChooseParticles);
        imgParticle.setOnClickListener(this);
        imgParticle.setTypeface(tf);
        imgSettings = findViewById(R.id.imgSettings);
        imgSettings.setOnClickListener(this);
        imgSettings.setTypeface(tf);
        imgMovement = findViewById(R.id.imgMovement);
        imgMovement.setOnClickListener(this);
        imgMovement.setTypeface(tf);
        imgLivePreview = findViewById(R.id.imgLivePreview);
        imgLivePreview.setOnClickListener(this);
        imgLivePreview.setTypeface(tf);
        imgCustomiseBack = findViewById(R.id.imgBackCustomise);
        imgCustomiseBack.setOnClickListener(this);
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(CustomiseWallpaper.this);
        }
        initBannerAM();
    }

    /**
     * Adds the manager's banner view to the holder; when no manager instance exists, the holder is
     * cleared and left without a banner, and a missing holder means nothing is added at all.
     */
    private void initBannerAM(){
        if(BannerHolder != null){
            if(WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not matched here fall to default and are
        // ignored.
        switch (v.getId()) {

            case R.id.imgSetBackground:
                startActivity(new Intent(this, ChooseBackground.class));
                break;
            case R.id.imgChooseParticles:
                startActivity(new Intent(this, ChooseParticles.class));
                break;
            case R.id.imgSettings:
                startActivity(new Intent(this, ParticleSettings.class));
                break;
            case R.id.imgMovement:
                startActivity(new Intent(this, ParticleMovement.class));
                break;
            case R.id.imgLivePreview:
                try
                {
                    // On Jelly Bean and later the intent names MyWallpaper so the system preview
                    // opens on this wallpaper directly; older versions only get the general
                    // chooser, where the user must pick it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this,
                                MyWallpaper.class));
                        // The "type" key in the "activity" preferences is set to "0" before either
                        // launch, so it is written even if the launch then fails.
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();

                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        getSharedPreferences("activity", MODE_PRIVATE).edit().putString("type", "0").apply();
                        startActivity(intent);
                    }
                }
                catch (ActivityNotFoundException e)
                {
                    e.printStackTrace();
                    // A device without a handler for the intent shows a toast instead of crashing.
                    Toast.makeText(this, "Error occurred, please try again", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.imgBackCustomise:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;
        if(WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(CustomiseWallpaper.this);
        }
        // The banner is rebuilt here only when the holder reference is null; after a normal
        // onCreate it is set, so resuming leaves the existing banner alone.
        if(BannerHolder == null){
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if(WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(WebelinxAdManager.getInstance() != null) {
            // showAd returning false means no interstitial was shown, so the activity finishes
            // now; when one is shown, finishing waits for onInterstitialClose.
            if(!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))){
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
        }
    }

    @Override
    public void onBannerFailedToLoad() {

    }

    @Override
    public void onBannerLoaded() {

    }

    @Override
    public void onBannerClicked() {
        // After a banner click, the current banner view is destroyed and swapped for a fresh one
        // from the manager.
        if(BannerHolder.getChildCount() > 0) {
            AdView view = (AdView) BannerHolder.getChildAt(0);
            if(view != null) {
                view.destroy();
                BannerHolder.removeAllViews();
                if(WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd) {

    }

    @Override
    public void onNativeClicked() {

    }

    @Override
    public void onInterstitialShow(String placement) {

    }

    @Override
    public void onInterstitialClose(String placement) {
        // Only the placement started by the back press closes the activity; interstitials for
        // other placements leave it open.
        if(placement.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner view in the holder is destroyed along with the activity.
        if(BannerHolder != null){
            if(BannerHolder.getChildCount() > 0){
                AdView view = (AdView) BannerHolder.getChildAt(0);
                if(view != null) {
                    view.destroy();
                }
            }
        }
    }
}
