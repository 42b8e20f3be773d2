/*
 * Shows a grid of background images with one selected entry, and can insert a single native ad row
 * at a configured position. The constructor reads the item count, the ad slot and the saved
 * selection from resources and preferences. The caller then assigns nativeAd and calls
 * onNativeLoadedRV to refresh the list. getItemCount, getItemViewType and onBindViewHolder all
 * shift data indices by one past the ad slot, and Reset applies the same shift when it moves the
 * check mark. Images load through the shared Universal Image Loader singleton.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.quanotra.particles.template.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BackgroundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType; they only need to differ from each other.
     */
    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * Number of backgrounds, parsed from a string resource; the list shows one more row while an
     * ad is set.
     */
    private int numOfBackgrounds = 0;
    /**
     * Zero-based data index of the selected background, not an adapter position; Reset converts it
     * to a row.
     */
    private int position = 0;

    private Context mContext;
    /**
     * Set from outside; while it is non-null, one ad row occupies adapter position nativePosition.
     */
    public UnifiedNativeAd nativeAd;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;
    public int nativePosition = 0;

    public BackgroundAdapter(Context context) {
        this.mContext = context;
        // Integer.parseInt throws NumberFormatException if the resource string is not a whole
        // number.
        numOfBackgrounds = Integer.parseInt(mContext.getString(R.string.background_num));
        SharedPreferences prefs = mContext.getSharedPreferences("customiseWallpaper", Context.MODE_PRIVATE);
        // The stored value is one-based, so the default "1" selects index 0.
        position = Integer.parseInt(prefs.getString("BG", "1")) - 1;
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_background));
        //End Initialize

        //Configure and initialize universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        // Caching is off both in memory and on disk, so each bind decodes the drawable again; EXIF
        // orientation is honored.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
        ImageLoader.getInstance().init(config);
        imageLoader = ImageLoader.getInstance();
        //End Configure
    }

    /**
     * Must run after nativeAd is assigned. It records under "ADB" whether an ad is shown, then
     * refreshes everything, because both the row count and the view types change with the ad.
     */
    public void onNativeLoadedRV() {
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADB", "1").apply();
        } else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADB", "0").apply();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The type code from getItemViewType picks the layout: the square ad layout or the regular
        // item layout.
        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_square, parent, false);
            return new ViewHolderNativeAd(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        int viewType = getItemViewType(position);
        switch (viewType) {
            case REC_CONTENT:
                // Rows after the ad slot sit one past their data index, so with nativePosition 3,
                // row 6 binds background index 5.
                if (nativeAd != null && position > nativePosition) {
                    BindItem(position - 1, holder);
                } else {
                    BindItem(position, holder);
                }
                break;
            case NATIVE_AD:
                final ViewHolderNativeAd nativeHolder = (ViewHolderNativeAd) holder;
                if (nativeAd != null) {
                    UnifiedNativeAdView nativeContent = nativeHolder.nativeContent;
                    // The asset views are assigned and filled before setNativeAd, so the ad is
                    // attached to a complete view; headline, body and call to action are cut to
                    // 30, 90 and 15 characters.
                    nativeContent.setHeadlineView(nativeContent.findViewById(R.id.contentad_headline));
                    nativeContent.setMediaView(nativeContent.findViewById(R.id.contentad_image));
                    nativeContent.setBodyView(nativeContent.findViewById(R.id.contentad_body));
                    nativeContent.setCallToActionView(nativeContent.findViewById(R.id.contentad_call_to_action));

                    ((TextView) nativeContent.getHeadlineView()).setText(reformatText(nativeAd.getHeadline(), 30));
                    ((TextView) nativeContent.getBodyView()).setText(reformatText(nativeAd.getBody(), 90));
                    ((TextView) nativeContent.getCallToActionView()).setText(reformatText(nativeAd.getCallToAction(), 15));

                    nativeContent.setNativeAd(nativeAd);
                }
                break;
        }
    }

    /**
     * Cuts text longer than maxLength to that many characters plus "...", so a 40-character
     * headline with a limit of 30 becomes 33 characters; null becomes "".
     */
    public CharSequence reformatText(CharSequence text, int maxLength) {
        if (text != null) {
            if (text.length() > maxLength) {
                return text.subSequence(0, maxLength) + "...";
            }
        } else {
            return "";
        }
        return text;
    }

    /**
     * Checks the box only for the saved selection and loads the drawable named bg_ plus the
     * one-based number, so index 0 loads bg_1.
     */
    private void BindItem(int itemPosition, RecyclerView.ViewHolder holder) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        if (itemPosition == position) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }

        // getIdentifier returns 0 when no such drawable exists.
        int bgResource = mContext.getResources().getIdentifier("bg_" + (itemPosition + 1), "drawable", mContext.getPackageName());
        imageLoader.displayImage("drawable://" + bgResource, viewHolder.mImageView, loaderDisplayOptions);

    }

    @Override
    public int getItemCount() {
        // The ad adds exactly one row.
        if (nativeAd != null) {
            return numOfBackgrounds + 1;
        }
        return numOfBackgrounds;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one position holds the ad, and only while an ad is set.
        if (nativeAd != null && position == nativePosition) {
            return NATIVE_AD;
        } else {
            return REC_CONTENT;
        }
    }

    /**
     * Redraws the row of the old selection and the row of the new one, so both check boxes update;
     * newPosition is a data index.
     */
    public void Reset(int newPosition) {
        if (nativeAd != null) {
            // Data indices at or after nativePosition sit one row lower, matching
            // onBindViewHolder: with nativePosition 3, index 3 is row 4 and index 2 stays row 2.
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position + 1);
            }
            position = newPosition;
            if (position < nativePosition) {
                notifyItemChanged(position);
            } else {
                notifyItemChanged(position + 1);
            }
        } else {
            notifyItemChanged(position);
            position = newPosition;
            notifyItemChanged(position);
        }
    }

    /**
     * Holds the preview image and the selection check box of a regular row.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        CheckBox mCheckBox;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgListItemPredefined);
            mCheckBox = itemView.findViewById(R.id.checkboxSelector);
        }
    }

    /**
     * Holds the ad container view found in the square ad layout.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        public ViewHolderNativeAd(View itemView) {
            super(itemView);
            nativeContent = itemView.findViewById(R.id.NativeContentView);
        }
    }
}
