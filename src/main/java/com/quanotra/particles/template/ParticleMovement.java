/*
 * Lets the user pick how particles move: one of eight directions, one of three speeds, and
 * rotation on or off. Each choice is written to SharedPreferences as soon as it is tapped.
 * onCreate binds the views and then calls SetSelectedImage, which reads those preferences back and
 * highlights the stored choices. onClick first resets the highlights of the tapped group and then
 * highlights and stores the new choice. Direction goes to the "predefinedWallpaper" file, while
 * speed and rotation go to "customiseWallpaper". The screen also hosts a banner from the
 * WebelinxAdManager singleton and can route the back action through an interstitial before
 * finishing.
 */
package com.quanotra.particles.template;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.quanotra.particles.template.Manager.WebelinxAdManager;

/**
 * One listener handles the clicks of every control, and the ad manager callbacks arrive here once
 * this activity is registered with setAdManagerListener.
 */
public class ParticleMovement extends Activity implements View.OnClickListener, WebelinxAdManager.AdManagerListener {
    // UI references.
    ImageView imgArrowUp, imgArrowTR, imgArrowRight, imgArrowDR, imgArrowDown, imgArrowDL, imgArrowLeft, imgArrowLT, imgRotation, imgBack;
    /**
     * Holds the banner. Its first child is cast to AdView in onBannerClicked and onDestroy, so a
     * banner must be the first view added to it.
     */
    RelativeLayout BannerHolder;
    TextView txtHeader, txtDirection, txtSpeed, txtRotation;
    /**
     * Speed buttons show selection through their background resource, not through an image bitmap.
     */
    Button imgFast, imgSlow, imgMedium;

    /**
     * Order matters here: the layout must be set before any findViewById call, and
     * SetSelectedImage must run after every view field is assigned, because it touches all arrows,
     * the speed buttons and the rotation image.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_particle_movement);

        // Builds the manager only when getInstance returns null. The new object is not kept in
        // this class, so later code reaches it only through getInstance.
        if (WebelinxAdManager.getInstance() == null) {
            new WebelinxAdManager(getApplicationContext(), false);  // Load ads for all activities
        }

        BannerHolder = findViewById(R.id.BannerHolder);


        // One typeface is loaded from assets, using a path held in a string resource. It is shared
        // by the header, the three labels and the speed buttons.
        Typeface tf = Typeface.createFromAsset(getAssets(), getString(R.string.font));
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setTypeface(tf);

        txtDirection = findViewById(R.id.txtDirection);
        txtDirection.setTypeface(tf);
        txtSpeed = findViewById(R.id.txtSpeed);
        txtSpeed.setTypeface(tf);
        txtRotation = findViewById(R.id.txtRotation);
        txtRotation.setTypeface(tf);

        // Some field names and view ids differ in wording: imgArrowUp uses imgArrowTop, imgArrowDL
        // uses imgArrowLD, and imgArrowLT uses imgArrowTL. The cases in onClick switch on these
        // ids, not on the field names.
        imgArrowUp = findViewById(R.id.imgArrowTop);
        imgArrowUp.setOnClickListener(this);
        imgArrowTR = findViewById(R.id.imgArrowTR);
        imgArrowTR.setOnClickListener(this);
        imgArrowRight = findViewById(R.id.imgArrowRight);
        imgArrowRight.setOnClickListener(this);
        imgArrowDR = findViewById(R.id.imgArrowDR);
        imgArrowDR.setOnClickListener(this);
        imgArrowDown = findViewById(R.id.imgArrowDown);
        imgArrowDown.setOnClickListener(this);
        imgArrowDL = findViewById(R.id.imgArrowLD);
        imgArrowDL.setOnClickListener(this);
        imgArrowLeft = findViewById(R.id.imgArrowLeft);
        imgArrowLeft.setOnClickListener(this);
        imgArrowLT = findViewById(R.id.imgArrowTL);
        imgArrowLT.setOnClickListener(this);

        imgFast = findViewById(R.id.imgSpeedFast);
        imgFast.setOnClickListener(this);
        imgFast.setTypeface(tf);
        imgSlow = findViewById(R.id.imgSpeedSlow);
        imgSlow.setOnClickListener(this);
        imgSlow.setTypeface(tf);
        imgMedium = findViewById(R.id.imgSpeedMedium);
        imgMedium.setOnClickListener(this);
        imgMedium.setTypeface(tf);
        imgRotation = findViewById(R.id.imgRotation);
        imgRotation.setOnClickListener(this);

        imgBack = findViewById(R.id.imgBackMovement);
        imgBack.setOnClickListener(this);

        SetSelectedImage();

        // Registers this activity so banner click and interstitial close events come back here,
        // including the close that finishes the screen after a back press.
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(ParticleMovement.this);
        }
        initBannerAM();

    }

    /**
     * If the holder exists and the manager exists, the manager's banner is appended. Otherwise the
     * holder is looked up again and emptied, and a banner is added only if getInstance is now
     * non-null.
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
     * Each arrow case resets all eight arrows and then marks only the tapped one, so exactly one
     * arrow looks selected. The stored direction codes must match the switch in SetSelectedImage.
     * For example, tapping the top-right arrow stores "8", and case 8 there reselects imgArrowTR
     * on the next launch.
     */
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgArrowTop:
                ResetArrows();
                // apply() updates the in-memory preferences at once and writes them to disk in the
                // background, so SetSelectedImage sees the new value even right away.
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "2").apply();
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;
            case R.id.imgArrowTR:
                ResetArrows();
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "8").apply();
                break;
            case R.id.imgArrowRight:
                ResetArrows();
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "3").apply();
                break;
            case R.id.imgArrowDR:
                ResetArrows();
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "5").apply();
                break;
            case R.id.imgArrowDown:
                ResetArrows();
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "1").apply();
                break;
            case R.id.imgArrowLD:
                ResetArrows();
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "7").apply();
                break;
            case R.id.imgArrowLeft:
                ResetArrows();
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "4").apply();
                break;
            case R.id.imgArrowTL:
                ResetArrows();
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE).edit().putString("direction", "6").apply();
                break;
            // Speed is stored as the localized text of a string resource, not as a code.
            // SetSelectedImage compares against the same resources, so changing those strings
            // changes which stored values match.
            case R.id.imgSpeedFast:
                ResetSpeedImg();
                imgFast.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed", getString(R.string.fast)).apply();
                break;
            case R.id.imgSpeedMedium:
                ResetSpeedImg();
                imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed", getString(R.string.medium)).apply();
                break;
            case R.id.imgSpeedSlow:
                ResetSpeedImg();
                imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
                getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("speed", getString(R.string.slow)).apply();
                break;
            // The on-screen back image goes through onBackPressed, so it follows the same
            // interstitial path as the system back key.
            case R.id.imgBackMovement:
                onBackPressed();
                break;
            // Toggles rotation. A stored "1" becomes "0" and shows the no-rotation image. Any
            // other value, including the default "0" when nothing is stored, becomes "1" and shows
            // the rotation image.
            case R.id.imgRotation:
                SharedPreferences prefs = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
                String rotation = prefs.getString("rotation", "0");

                if (rotation.equals("1")) {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("rotation", "0").apply();
                } else {
                    imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
                    getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE).edit().putString("rotation", "1").apply();
                }
                break;
        }
    }

    /**
     * Puts all eight arrows back to their unselected bitmaps, decoding a new bitmap for each one
     * on every call. Callers then mark a single arrow as selected.
     */
    private void ResetArrows() {
        imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up));
        imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr));
        imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right));
        imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr));
        imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down));
        imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl));
        imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left));
        imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl));
    }

    /**
     * Clears the selected background from all three speed buttons before one is marked again.
     */
    private void ResetSpeedImg() {
        imgSlow.setBackgroundResource(R.drawable.btn_small);
        imgMedium.setBackgroundResource(R.drawable.btn_small);
        imgFast.setBackgroundResource(R.drawable.btn_small);
    }

    /**
     * Restores the highlights from saved preferences. A missing direction defaults to "1", which
     * selects the down arrow. A stored value outside 1–8 leaves every arrow unselected, and a
     * non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    private void SetSelectedImage() {
        ResetArrows();
        SharedPreferences prefs = getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE);
        String direction = prefs.getString("direction", "1");

        switch (Integer.parseInt(direction)) {
            case 1:
                imgArrowDown.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_down_sel));
                break;
            case 2:
                imgArrowUp.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_up_sel));
                break;
            case 3:
                imgArrowRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_right_sel));
                break;
            case 4:
                imgArrowLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_left_sel));
                break;
            case 5:
                imgArrowDR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dr_sel));
                break;
            case 6:
                imgArrowLT.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tl_sel));
                break;
            case 7:
                imgArrowDL.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_dl_sel));
                break;
            case 8:
                imgArrowTR.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arrow_tr_sel));
                break;

        }

        prefs = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
        // A missing speed defaults to slow. Any stored text that matches neither the slow nor the
        // medium string highlights the fast button. Only the matching button's background is set
        // here; nothing is reset first.
        String strSpeed = prefs.getString("speed", getString(R.string.slow));

        if (strSpeed.equals(getString(R.string.slow))) {
            imgSlow.setBackgroundResource(R.drawable.btn_small_sel);
        } else if (strSpeed.equals(getString(R.string.medium))) {
            imgMedium.setBackgroundResource(R.drawable.btn_small_sel);
        } else {
            imgFast.setBackgroundResource(R.drawable.btn_small_sel);
        }

        prefs = getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
        // A missing rotation defaults to "0", so the no-rotation image is shown until the user
        // turns rotation on.
        String rotation = prefs.getString("rotation", "0");

        if (rotation.equals("1")) {
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_rotation));
        } else {
            imgRotation.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.btn_no_rotation));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the static inApp flag while this screen is paused; onResume sets it back to true.
        WebelinxAdManager.inApp = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the listener again every time it returns to the foreground.
        // The banner is rebuilt only when BannerHolder is null, which is not the case after
        // onCreate has run.
        WebelinxAdManager.inApp = true;
        if (WebelinxAdManager.getInstance() != null) {
            WebelinxAdManager.getInstance().setAdManagerListener(ParticleMovement.this);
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
        if (WebelinxAdManager.getInstance() != null) {
            if (!WebelinxAdManager.getInstance().showAd(getString(R.string.Back))) {
                System.gc();
                Runtime.getRuntime().gc();
                finish();
            }
        }
    }

    /**
     * The native-ad and banner load callbacks below are empty; they exist only to satisfy the
     * listener interface.
     */
    public void onNativeClicked() {

    }

    public void onNativeLoaded(UnifiedNativeAd nativeAd) {

    }

    public void onBannerFailedToLoad() {

    }

    public void onBannerLoaded() {

    }

    /**
     * On a banner click, the current banner's AdView is destroyed and replaced with a new banner
     * from the manager. If the holder has no child, nothing changes.
     */
    public void onBannerClicked() {
        if (BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
            BannerHolder.removeAllViews();
            if (WebelinxAdManager.getInstance() != null) {
                BannerHolder.addView(WebelinxAdManager.getInstance().getBanner(this));
            }
        }
    }

    public void onInterstitialShow(String adName) {

    }

    /**
     * Completes the finish that onBackPressed deferred, but only when the closed interstitial's
     * name equals the Back string, ignoring case. Closing any other interstitial leaves the screen
     * open.
     */
    public void onInterstitialClose(String adName) {
        if (adName.equalsIgnoreCase(getString(R.string.Back))) {
            System.gc();
            Runtime.getRuntime().gc();
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Destroys the banner's AdView, if one is present, as the activity goes away.
        super.onDestroy();

        if (BannerHolder != null && BannerHolder.getChildCount() > 0) {
            ((AdView) BannerHolder.getChildAt(0)).destroy();
        }

    }

}
