/*
 * Shows the built-in wallpapers in a two-column grid and, on a tap, saves the chosen wallpaper
 * number and opens the system live wallpaper preview for MyWallpaper. Taps reach the activity
 * through RecyclerTouchListener, which turns touch events into ClickListener.onClick calls
 * carrying the tapped item's position. When the "ADP" flag in the "native" preferences is "1",
 * positions are treated as including a native ad slot and a promotion item, so they are mapped
 * back to wallpaper indexes before saving. Ad callbacks switch between the banner in BannerHolder
 * and the native ad handed to PredefinedAdapter, and Back may first show an interstitial.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;
import com.quanotra.particles.template.adapter.PredefinedAdapter;
import com.quanotra.particles.template.promotion.PromoWall;

public class PredefinedWallpapers extends Activity implements WebelinxAdManager.AdManagerListener {
    RecyclerView mRecyclerView;
    ImageView imgBack;
    TextView txtHeader;
    PredefinedAdapter mPredefinedAdapter;
    RelativeLayout BannerHolder;

    int nativePosition = 0;
    int numOfWallpapers = 0;

    private boolean isInterstitialShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_predefined_wallpapers);

        // The native flag is reset to "0" on every creation, so positions are used directly as
        // wallpaper indexes until something sets it to "1".
        getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "0").apply();

        if (WebelinxAdManager.getInstance() == null)
            new WebelinxAdManager(getApplicationContext(), false);

        if (WebelinxAdManager.getInstance() != null)
            WebelinxAdManager.getInstance().setAdManagerListener(this);

        isInterstitialShow = true;
        // Both numbers come from string resources and are parsed, so a non-numeric resource would
        // throw NumberFormatException here.
        nativePosition = Integer.parseInt(getString(R.string.native_position_predefined));
        numOfWallpapers = Integer.parseInt(getString(R.string.wallpapers_num));


        txtHeader = findViewById(R.id.txtHeader);
        Typeface tf = Typeface.createFromAsset(this.getAssets(), getString(R.string.font));
        txtHeader.setTypeface(tf);

        mRecyclerView = findViewById(R.id.recyclerPredefined);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        BannerHolder = findViewById(R.id.BannerHolder);

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), mRecyclerView, new PredefinedWallpapers.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Worked example with the flag at 1, nativePosition 4 and numOfWallpapers 20:
                // position 2 saves index 2, position 4 does nothing, position 7 saves index 6, and
                // position 21 opens PromoWall; every case except 4 and 21 then opens the preview.
                int nativeFlag = Integer.parseInt(getSharedPreferences("native", Context.MODE_PRIVATE).getString("ADP", "0"));
                if (nativeFlag == 1) {
                    Log.e("POSITION", String.valueOf(position));
                    if (position != nativePosition) {
                        if (position < nativePosition) {
                            OnItemClick(position);
                        } else if (position == numOfWallpapers + 1) {
                            startActivity(new Intent(PredefinedWallpapers.this, PromoWall.class));
                        } else {
                            OnItemClick(position - 1);
                        }
                    }

                    // The preview opens only for wallpaper items, not for the native slot or the
                    // promotion item; a missing preview activity is reported with a toast instead
                    // of crashing.
                    if (position != numOfWallpapers + 1 && position != nativePosition) {
                        try {
                            openPreview();
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PredefinedWallpapers.this, "Error occurred while trying to show preview", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Without the native item, every position maps straight to a wallpaper index.
                    OnItemClick(position);
                    try {
                        openPreview();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(PredefinedWallpapers.this, "Error occurred while trying to show preview", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        imgBack = findViewById(R.id.imgBackPredefined);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mPredefinedAdapter = new PredefinedAdapter(this);
        mRecyclerView.setAdapter(mPredefinedAdapter);

        initBannerAM();
    }

    /**
     * On API 16 and above the preview targets MyWallpaper directly through
     * EXTRA_LIVE_WALLPAPER_COMPONENT; older versions open the generic live wallpaper chooser. Both
     * write "type" = "1" to the "activity" preferences before starting, and
     * ActivityNotFoundException passes to the caller, which shows a toast.
     */
    private void openPreview() throws ActivityNotFoundException {
        //Select animated wallpaper as current wallpaper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, MyWallpaper.class));
            //set wallpaper changer to preview
            getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
            startActivity(intent);
        } else {
            Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
            getSharedPreferences("activity", Context.MODE_PRIVATE).edit().putString("type", "1").apply();
            startActivity(intent);
        }
    }

    private void initBannerAM() {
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

    /**
     * Stores the choice 1-based, so index 0 is saved as "1", then passes the 0-based index to the
     * adapter's Reset.
     */
    private void OnItemClick(int position) {
        //save the choosed item position
        Log.e("TAG1", "ON ITEM CLICK");
        getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("pw", String.valueOf(position + 1)).apply();
        mPredefinedAdapter.Reset(position);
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

        // Each resume reclaims the ad callbacks and requests a native ad, whose arrival is
        // reported through onNativeLoaded.
        if (WebelinxAdManager.getInstance() != null) {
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

    @Override
    public void onBackPressed() {
        if (WebelinxAdManager.getInstance() != null && !WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }
    }

    @Override
    public void onInterstitialShow(String name) {
        isInterstitialShow = true;
    }

    @Override
    public void onInterstitialClose(String name) {
        if (name.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }

    /**
     * Set once a native ad arrives, so a later onBannerLoaded does not make the banner visible
     * again.
     */
    private boolean nativeLoaded = false;

    @Override
    public void onNativeClicked() {
        // A clicked native ad is followed by a request for another one from the manager.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().getNativeAd();
        }
    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd nativeAd) {
        // The ad is handed to the adapter before its refresh call, and the banner is hidden so
        // only the native ad shows.
        mPredefinedAdapter.nativeAd = nativeAd;
        mPredefinedAdapter.onNativeLoadedRV();
        nativeLoaded = true;
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);
    }

    @Override
    public void onBannerClicked() {
        // Replaces a clicked banner with a new one; the cast expects the first child to be the
        // AdView added from getBanner.
        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null)
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
        }
    }

    @Override
    public void onBannerLoaded() {
        if (BannerHolder != null && !nativeLoaded)
            BannerHolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBannerFailedToLoad() {
        // A failed banner leaves the holder hidden, so no empty space is kept for it.
        if (BannerHolder != null)
            BannerHolder.setVisibility(View.GONE);

    }

    /**
     * Turns raw touches on the RecyclerView into ClickListener calls with the tapped child's
     * position, without consuming the events.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private PredefinedWallpapers.ClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final PredefinedWallpapers.ClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, using the child
                    // under the press point.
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
            // Because of the short-circuit order, the detector only sees events that land on a
            // child, and onClick fires on the event that completes a single tap. Returning false
            // lets the RecyclerView and its items keep handling scrolling and touches.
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
     * Callbacks for item taps; position is the adapter position of the touched child.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
