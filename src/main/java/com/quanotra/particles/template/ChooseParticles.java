/*
 * Shows a two-column grid of particles in which each tap goes to the adapter's Reset. On exit the
 * adapter's boolean array is written to the "particleNum" preferences: "PN" holds the array length
 * and "PNN_i" holds "1" or "0" for each index. The screen makes itself the shared ad manager's
 * listener, creating the manager if none exists, and registers again on resume. It also manages a
 * banner that a loaded native ad replaces. Leaving goes through the back interstitial, and both
 * exit paths save the selection before finishing, because finish can happen in either callback.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;
import com.quanotra.particles.template.adapter.ParticlesAdapter;
import com.quanotra.particles.template.promotion.PromoWall;

/**
 * Also implements Preference.OnPreferenceChangeListener; its only method rejects every change.
 */
public class ChooseParticles extends Activity implements Preference.OnPreferenceChangeListener, WebelinxAdManager.AdManagerListener {
    RecyclerView mRecyclerView;
    GridLayoutManager layoutManager;
    ParticlesAdapter mParticlesAdapter;
    TextView txtHeader;
    ImageView imgBack;
    /**
     * Read from resources but not used by onClick here; particle positions are passed through
     * unshifted.
     */
    int nativePosition;
    RelativeLayout BannerHolder;
    /**
     * Set once a native ad arrives, so onBannerLoaded never makes the banner visible again.
     */
    private boolean nativeLoaded = false;
    boolean isInterstitialShow;
    /**
     * Particle count from resources; position numOfParticles + 1 is the promo-wall cell when the
     * native flag is set.
     */
    int numOfParticles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_particles);
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        isInterstitialShow = true;

        txtHeader = findViewById(R.id.txtHeader);
        Typeface mFont = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(mFont);
        // Integer.parseInt throws NumberFormatException if either resource is not a plain integer.
        nativePosition = Integer.parseInt(getString(R.string.native_position_particles));
        numOfParticles = Integer.parseInt(getString(R.string.particle_num));
        SharedPreferences mySP = getSharedPreferences("native", MODE_PRIVATE);
        // Resets the "ADPT" flag to "0" each time the screen is created, so the promo-wall check
        // in onClick is off unless the stored value later reads 1.
        mySP.edit().putString("ADPT", "0").apply();

        mParticlesAdapter = new ParticlesAdapter(this);
        mRecyclerView = findViewById(R.id.recyclerChooseParticles);
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mParticlesAdapter);
        BannerHolder = findViewById(R.id.BannerHolder);
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads the flag again on each tap so a value stored after onCreate is seen.
                SharedPreferences mySP = getSharedPreferences("native", MODE_PRIVATE);
                if (Integer.parseInt(mySP.getString("ADPT", "0")) == 1) {
                    // Example with numOfParticles 8: position 9 opens the promo wall, and every
                    // other position, including 8, goes to Reset unchanged.
                    if (position != numOfParticles + 1) {
                        mParticlesAdapter.Reset(position);
                    } else {
                        startActivity(new Intent(ChooseParticles.this, PromoWall.class));
                    }
                } else {
                    // With no native cell, every position toggles through Reset, and no cell opens
                    // the promo wall.
                    mParticlesAdapter.Reset(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the back arrow through onBackPressed so the interstitial and the save both
                // apply.
                onBackPressed();
            }
        });
        initBannerAM();
    }

    /**
     * Adds the manager's banner to the holder. When the manager is absent, it finds the holder
     * again and empties it. Nothing happens if the holder is null.
     */
    private void initBannerAM() {
        if (BannerHolder != null) {
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            } else {
                BannerHolder = findViewById(R.id.BannerHolder);
                BannerHolder.removeAllViews();
                if (WebelinxAdManager.getInstance() != null) {
                    BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
                }
            }
        }
    }

    /**
     * Clears the static inApp flag, which onResume sets again. The flag is shared with the other
     * screens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        // Registers again because another screen may now be the listener, and asks for a native ad
        // that arrives in onNativeLoaded.
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    /**
     * Saves the selection and finishes only when showAd reports that no interstitial was shown.
     * Otherwise onInterstitialClose does both. With no manager, the press has no effect.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                    SharedPreferences mySP = getSharedPreferences("particleNum", MODE_PRIVATE);
                    // Example: array {true, false, true} stores PN "3", PNN_0 "1", PNN_1 "0" and
                    // PNN_2 "1". Keys at or above the current length are left as they were.
                    mySP.edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();
                    for (int i = 0; i < mParticlesAdapter.array.length; i++) {
                        if (mParticlesAdapter.array[i]) {
                            mySP.edit().putString("PNN_" + i, "1").apply();
                        } else {
                            mySP.edit().putString("PNN_" + i, "0").apply();
                        }
                    }
                    System.gc();
                    Runtime.getRuntime().gc();
                    finish();
                }
            }
    }

    @Override
    public void onInterstitialShow(String adPlacement) {
        isInterstitialShow = true;
    }

    @Override
    public void onInterstitialClose(String adPlacement) {

        // Runs the same save as onBackPressed, because when an ad was shown this callback is where
        // the screen finishes. Placement names are compared without regard to case.
        if (adPlacement.equalsIgnoreCase(getString(R.string.Back))) {
            SharedPreferences mySP = getSharedPreferences("particleNum", MODE_PRIVATE);
            mySP.edit().putString("PN", String.valueOf(mParticlesAdapter.array.length)).apply();
            for (int i = 0; i < mParticlesAdapter.array.length; i++) {
                if (mParticlesAdapter.array[i]) {
                    mySP.edit().putString("PNN_" + i, "1").apply();
                } else {
                    mySP.edit().putString("PNN_" + i, "0").apply();
                }
            }
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    /**
     * Asks for a new native ad so the clicked one is replaced.
     */
    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    /**
     * Gives the ad to the adapter for display in the grid and hides the banner, so the banner and
     * the native ad do not show together.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        mParticlesAdapter.nativeAd = nativeAd;
        mParticlesAdapter.onNativeLoadedRV();
        nativeLoaded = true;
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Casts child 0 to AdView; any other view type there throws ClassCastException. Destroys it
     * and adds a fresh banner.
     */
    @Override
    public void onBannerClicked() {
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null) {
            if (!nativeLoaded) {
                BannerHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the holder so a failed banner leaves no gap.
     */
    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys the banner AdView, if one is attached, to release it along with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView)BannerHolder.getChildAt(0)).destroy();
        }
    }

    /**
     * Returning false tells the caller not to store the new preference value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a grid child into onClick. The detector returns true on the tap's up event
     * because onSingleTapUp returns true. Returning false from the intercept keeps scrolling and
     * child touches working.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ChooseParticles.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ChooseParticles.ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Finds the child under the long-press point and reports it with its position.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }
}
