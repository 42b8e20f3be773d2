/*
 * Stand-in for the ad network's manager, a service that is not rebuilt here. It never has an ad:
 * every show call answers false and no listener callback ever fires, so each screen goes on as it
 * does with no ad loaded.
 */
package com.quanotra.particles.template.Manager;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class WebelinxAdManager {

    public static boolean inApp;
    private static WebelinxAdManager instance;
    private AdManagerListener listener;

    public WebelinxAdManager(Context context, boolean loadStartAd) {
        instance = this;
    }

    public static WebelinxAdManager getInstance() {
        return instance;
    }

    public void setAdManagerListener(AdManagerListener listener) {
        this.listener = listener;
    }

    public AdView getBanner(Activity activity) {
        return new AdView(activity);
    }

    public void getNativeAd() {
    }

    public void loadUnityExitAd(Activity activity) {
    }

    public void exitApp() {
    }

    public boolean showAd(String placement) {
        return false;
    }

    public boolean showStartAd() {
        return false;
    }

    public boolean showUnityAd() {
        return false;
    }

    public interface AdManagerListener {
        void onInterstitialShow(String adName);

        void onInterstitialClose(String adName);

        void onBannerLoaded();

        void onBannerClicked();

        void onBannerFailedToLoad();

        void onNativeLoaded(UnifiedNativeAd ad);

        void onNativeClicked();
    }
}
