/*
 * Home menu shown after the splash. It connects buttons to the wallpaper screens, a more-apps
 * target and a privacy page, and sets up the shared image loader. It also shows ads through the
 * WebelinxAdManager singleton. A native ad, once loaded, takes the place of the banner:
 * onNativeLoaded hides the banner and sets nativeLoaded, so onBannerLoaded no longer shows it.
 * Back and an interstitial closing with the exit ad's name both lead to finish. onResume registers
 * this activity again for callbacks and requests a native ad on each return. onDestroy destroys
 * the banner and calls exitApp.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.particles.template.Manager.WebelinxAdManager;
import com.quanotra.particles.template.promotion.PromoWall;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class MainScreen extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {

    Typeface tf;
    ImageLoader imageLoader;
    RelativeLayout BannerHolder;
    RelativeLayout NativeHolder;
    Button imgPredefined;
    Button imgCustomize;
    Button imgMoreApps;


    RelativeLayout nativeAdClick;

    /**
     * Set once a native ad is displayed and never cleared, so from then on banner loads stay
     * hidden.
     */
    private boolean nativeLoaded = false;
    private TextView privacyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_screen);

        // Init runs first so BannerHolder is set before initBannerAM uses it.
        Init();
        initImageLoader();
        // The false flag is the one difference from the splash screen's construction of the
        // manager.
        new WebelinxAdManager(getApplicationContext(), false); // create the Instance of ad manager
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this); // set the listener to listen the ad callbacks
            // Preloads the ad that onBackPressed later tries to show through showUnityAd().
            WebelinxAdManager.getInstance().loadUnityExitAd(this);

        }

        initBannerAM();

        privacyTxt = findViewById(R.id.privacyPolicy);
        privacyTxt.setOnClickListener(this);

    }

    private void initBannerAM() {
        // Does nothing if the layout has no BannerHolder; onResume then looks it up again.
        if(BannerHolder != null){
            if (WebelinxAdManager.getInstance() != null) {
                //new ad
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            } else {
                // look up the banner holder again
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

                }
            }
        }
    }

    private void initImageLoader() {

        // The defaults are RGB_565 bitmaps, disk caching and exact stretched scaling, with a
        // weak-reference memory cache.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache()).build();

        imageLoader = ImageLoader.getInstance();
        // Configures the process-wide ImageLoader singleton, so other screens that use
        // ImageLoader.getInstance() rely on this having run.
        imageLoader.init(config);
    }

    private void Init() {

        // The font asset path comes from the font string resource; the same typeface is applied to
        // all three buttons.
        tf = Typeface.createFromAsset(getAssets(),getString(R.string.font));


        BannerHolder = findViewById(R.id.BannerHolder);
        NativeHolder = findViewById(R.id.relativeNativeSmall);

        //buttons
        imgPredefined = findViewById(R.id.imgPredefined);
        imgPredefined.setOnClickListener(this);
        imgPredefined.setTypeface(tf);

        imgCustomize = findViewById(R.id.imgCustomize);
        imgCustomize.setOnClickListener(this);
        imgCustomize.setTypeface(tf);



        imgMoreApps = findViewById(R.id.imgMoreApps);
        imgMoreApps.setOnClickListener(this);
        imgMoreApps.setTypeface(tf);

        // has_more_apps must hold an integer, or parseInt throws and onCreate fails. 0 hides the
        // button, 1 opens PromoWall and 2 opens link_to_channel. Any other value shows the button,
        // but a click on it does nothing.
        if(Integer.parseInt(this.getString(R.string.has_more_apps)) == 0){
            imgMoreApps.setVisibility(View.GONE);
        }
        else{
            imgMoreApps.setVisibility(View.VISIBLE);

        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.imgPredefined:
                startActivity(new Intent(MainScreen.this,PredefinedWallpapers.class));
                break;

            case R.id.imgCustomize:
                startActivity(new Intent(MainScreen.this,CustomiseWallpaper.class));
                break;

            case R.id.imgMoreApps:

                if (Integer.parseInt(this.getString(R.string.has_more_apps)) == 1){
                    startActivity(new Intent(MainScreen.this,PromoWall.class));
                }else if (Integer.parseInt(this.getString(R.string.has_more_apps)) == 2){
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel))));
                }

                break;

            case R.id.privacyPolicy:
                startActivity(new Intent(MainScreen.this, PrivacyPolicyActivity.class));
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Finishing now requires that the manager exists and that showUnityAd() reports no ad
        // shown. If an ad is shown, finish is left to onInterstitialClose with the ExitAd name. If
        // the manager is missing, back does nothing.
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showUnityAd()) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    public void onInterstitialShow(String adName) {

    }

    @Override
    public void onInterstitialClose(String adName) {
        // Matches without regard to case; closes of other interstitials leave the screen open.
        if(adName.equalsIgnoreCase(getString(R.string.ExitAd))){
            System.gc();
            Runtime.getRuntime().gc();
            finish();

        }
    }

    @Override
    public void onNativeClicked() {
        // Makes the same getNativeAd call as onResume when the native ad is clicked.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }


    @Override
    public void onNativeLoaded(UnifiedNativeAd ad) {
        // A null ad, or a missing holder, hides the native area instead.
        if (ad != null && NativeHolder != null) {
            nativeLoaded = true;

            // Hiding the banner here, together with the nativeLoaded check in onBannerLoaded,
            // keeps the banner and the native ad from showing together.
            BannerHolder.setVisibility(View.GONE);

            UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_add_small, null);

            // The asset views must be registered with the ad view before setNativeAd, so the ad
            // knows its headline, media, body and action views.
            adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
            adView.setMediaView(adView.findViewById(R.id.contentad_image));
            adView.setBodyView(adView.findViewById(R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));



            ((TextView) adView.getHeadlineView()).setText(reformatText(ad.getHeadline(), 30));
            ((TextView) adView.getBodyView()).setText(reformatText(ad.getBody(), 90));
            ((TextView) adView.getCallToActionView()).setText(reformatText(ad.getCallToAction(), 15));


            adView.setNativeAd(ad);

            // Clearing the holder first means a later native load replaces the old ad rather than
            // stacking under it.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);

            NativeHolder.addView(adView);
        } else {
            if (NativeHolder != null) {
                NativeHolder.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Truncates to maxLength characters and adds an ellipsis; null becomes an empty string.
     * Example: a 20-character call to action with maxLength 15 becomes its first 15 characters
     * plus "...", 18 characters in total.
     */
    public CharSequence reformatText(CharSequence input, int maxLength) {
        if (input != null) {
            if (input.length() > maxLength) {
                return input.subSequence(0, maxLength) + "...";
            } else {
                return input;
            }
        } else {
            return "";
        }
    }
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null) {
            // Assumes the first child is the AdView that getBanner returned; it is destroyed and
            // replaced with a fresh banner.
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
                BannerHolder.removeAllViews();

                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        // Shows the banner only while no native ad has been displayed.
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }



    @Override
    protected void onResume() {
        super.onResume();
        WebelinxAdManager.inApp = true;

        if (WebelinxAdManager.getInstance() != null) {
            // Registering again on each resume sends manager callbacks back to this activity after
            // another screen has been in front.
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }

        // Covers the case where BannerHolder was not set during onCreate.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();

            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));

            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // inApp is set true in onResume and false here, so it follows whether this screen is in
        // the foreground.
        WebelinxAdManager.inApp = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner's AdView is destroyed before exitApp is called on the manager.
        if (BannerHolder != null) {
            if (BannerHolder.getChildCount() > 0) {
                ((AdView) BannerHolder.getChildAt(0)).destroy();
            }
        }

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().exitApp();
        }


    }
}
