/*
 * Shows a two-column grid of backgrounds and saves the tapped one under "BG" in the
 * "customiseWallpaper" preferences as a 1-based string, with banner, native and interstitial ads
 * around the grid. The screen makes itself the listener of the shared ad-manager singleton,
 * creating the manager if none exists, and registers again on resume so callbacks reach the screen
 * in front. RecyclerTouchListener reports a tapped child's position. onClick maps that position
 * past the native-ad cell, then OnItemClick stores it and tells the adapter through Reset. The
 * back arrow and the back key both go through showAd, so the screen closes either at once or in
 * onInterstitialClose after the ad is dismissed.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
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
import com.quanotra.particles.template.adapter.BackgroundAdapter;
import com.quanotra.particles.template.promotion.PromoWall;

public class ChooseBackground extends Activity implements WebelinxAdManager.AdManagerListener {
    RecyclerView mRecyclerView;
    GridLayoutManager layoutManager;
    BackgroundAdapter mBackgroundAdapter;
    TextView txtHeader;
    ImageView imgBack;
    RelativeLayout BannerHolder;
    /**
     * Grid position held by the native-ad cell, read from a string resource in onCreate.
     */
    int nativePosition;
    /**
     * Once a native ad has loaded, nativeLoaded stops onBannerLoaded from showing the banner
     * again.
     */
    private boolean isBannerClicked, isInterstitialShow, nativeLoaded = false;
    /**
     * Number of backgrounds, from resources; onClick treats position numOfBg + 1 as the extra cell
     * after the last background.
     */
    int numOfBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_background);
        SharedPreferences mySP = getSharedPreferences("native", MODE_PRIVATE);
        // Resets the "ADB" flag to "0" on every create, so onClick maps positions one-to-one
        // unless the stored value later reads 1.
        mySP.edit().putString("ADB", "0").apply();
        // Creates the manager only when the singleton is absent; registration below is still
        // null-guarded.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);
        }
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        isBannerClicked = false;
        isInterstitialShow = true;
        mBackgroundAdapter = new BackgroundAdapter(this);
        mRecyclerView = findViewById(R.id.recyclerChooseBackgrounds);
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mBackgroundAdapter);
        // Integer.parseInt throws NumberFormatException if either resource is not a plain integer,
        // which would end onCreate.
        nativePosition = Integer.parseInt(getString(R.string.native_position_background));
        numOfBg = Integer.parseInt(getString(R.string.background_num));

        txtHeader = findViewById(R.id.txtHeader);
        // createFromAsset fails at runtime if the asset named by the font resource is missing.
        Typeface mFont = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader.setTypeface(mFont);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        BannerHolder = findViewById(R.id.BannerHolder);
        // Passes the application context because the listener only uses it to build its
        // GestureDetector.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Reads the flag on every tap rather than caching it, so a change made after
                // onCreate takes effect on the next tap.
                SharedPreferences mSP = getSharedPreferences("native", MODE_PRIVATE);
                if (Integer.parseInt(mSP.getString("ADB", "0")) == 1) {
                    // the native ad takes nativePosition, so later items are shifted by one
                    if (position != nativePosition) {
                        // Cells before the native slot keep their index. A tap on the native slot
                        // itself matches no branch and is ignored.
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else {
                            // Example with numOfBg 10 and nativePosition 4: positions 5 to 10 map
                            // to backgrounds 4 to 9, and position 11 opens the promo wall.
                            if (position != numOfBg + 1) {
                                OnItemClick(position - 1);
                            } else {
                                startActivity(new Intent(ChooseBackground.this, PromoWall.class));
                            }
                        }
                    }

                } else {
                    // With no native cell in the grid, the position is the background index and no
                    // position opens the promo wall.
                    OnItemClick(position);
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
                // Sends the back arrow through onBackPressed so it also gets the back
                // interstitial.
                onBackPressed();
            }
        });

        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(this);
        }
        initBannerAM();
    }

    /**
     * Puts the manager's banner view into the holder. When the manager is absent, it finds the
     * holder again and empties it. Nothing happens if the holder is null.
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
     * Stores position + 1, so grid background 0 is saved as "1". Reset receives the background
     * index, not the raw grid position.
     */
    private void OnItemClick(int position) {
        SharedPreferences sp = getSharedPreferences("customiseWallpaper", MODE_PRIVATE);
        sp.edit().putString("BG", String.valueOf(position + 1)).apply();
        mBackgroundAdapter.Reset(position);
    }

    /**
     * The static inApp flag is cleared here and set in onResume. It is shared by every screen that
     * touches it, so it reflects whichever screen was resumed last.
     */
    @Override
    protected void onPause() {
        super.onPause();
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        // Registers again because another screen may have taken the listener slot, then asks for a
        // native ad, which arrives in onNativeLoaded.
        super.onResume();
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null){
            WebelinxAdManager.getInstance().setAdManagerListener(this);
            WebelinxAdManager.getInstance().getNativeAd();
        }
        // Builds the banner again only if the holder reference was lost. The onCreate path
        // normally leaves it set.
        if (BannerHolder == null) {
            BannerHolder = findViewById(R.id.BannerHolder);
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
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
     * If showAd returns false, no interstitial is shown and the screen finishes now. If it returns
     * true, finishing waits for onInterstitialClose. With no manager, the key press has no effect.
     */
    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null) {
                if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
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

    /**
     * Only the back placement closes the screen, matched without regard to case. Other placements
     * leave it open.
     */
    @Override
    public void onInterstitialClose(String adPlacement) {
        if (adPlacement.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    /**
     * Asks for a fresh native ad so the one just clicked is replaced.
     */
    @Override
    public void onNativeClicked() {
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    /**
     * Hands the ad to the adapter, which places it in the grid. The banner is then hidden, so the
     * two ad types do not appear together.
     */
    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        mBackgroundAdapter.nativeAd = nativeAd;
        mBackgroundAdapter.onNativeLoadedRV();
        nativeLoaded = true;
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Treats child 0 as an AdView; another view type there would throw ClassCastException. The
     * clicked banner is destroyed and a new one added.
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
     * Hides the holder so a failed banner takes no space.
     */
    @Override
    public void onBannerFailedToLoad() {
        if (BannerHolder != null) {
            BannerHolder.setVisibility(View.GONE);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Makes a tap on a child become an onClick call. Because onSingleTapUp returns true, the
     * detector reports true on the tap's up event. onInterceptTouchEvent always returns false, so
     * scrolling still works.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses find the child under the touch point the same way taps do.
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

    /**
     * Destroys the banner AdView so its resources are released when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView)BannerHolder.getChildAt(0)).destroy();
        }
    }
}
