/*
 * Shows the privacy policy text with tappable links and ties Back navigation to an interstitial
 * tagged R.string.Back; leaving finishes the activity either at once or when that ad closes.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;

public class PrivacyPolicyActivity extends Activity implements WebelinxAdManager.AdManagerListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // A new ad manager is constructed on each creation, with the activity as its context,
        // before this screen registers as its listener.
        new WebelinxAdManager(this,false);

        if(WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);


        TextView textView = findViewById(R.id.txtPrivacyPolicyBody);
        // LinkMovementMethod makes the links in both text views respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView textViewLink = findViewById(R.id.txtPrivacyPolicyLink);
        textViewLink.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onBackPressed() {
        // Finishes at once when there is no manager or showAd shows nothing; otherwise
        // onInterstitialClose finishes after the ad.
        if(WebelinxAdManager.getInstance() == null || !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
            finish();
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
    }

    @Override
    public void onInterstitialShow(String name) {

    }

    @Override
    public void onInterstitialClose(String name) {
        // Any closed interstitial finishes this screen, whatever its name.
        finish();
    }

    @Override
    public void onBannerClicked() {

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

}
