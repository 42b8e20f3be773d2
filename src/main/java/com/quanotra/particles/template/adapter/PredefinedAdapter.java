/*
 * Shows a list of predefined wallpaper previews with a single selected entry, and can insert one
 * native ad row at a configured position. Init reads the saved selection as a zero-based data
 * index, and Reset moves the check mark and redraws the old and new rows. nativeAd is assigned
 * from outside, and onNativeLoadedRV then refreshes the list. After that, count, view type,
 * binding and Reset all treat data indices at or after nativePosition as one row lower.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * Wallpaper count from a string resource; the list has one more row while an ad is set.
     */
    private int numOfWallpapers = 0;
    /**
     * Zero-based data index of the selected wallpaper, set by Init and Reset.
     */
    private int position = 0;

    private Context mContext;
    public UnifiedNativeAd nativeAd;
    public int nativePosition = 0;

    public PredefinedAdapter(Context context) {
        this.mContext = context;
        // Both resource strings must parse as integers, or the constructor throws
        // NumberFormatException.
        numOfWallpapers = Integer.parseInt(mContext.getString(R.string.wallpapers_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_predefined));
        Init();

        //Configure and initialize universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Run after setting nativeAd. It stores "1" or "0" under "ADP" and refreshes the whole list,
     * since the count and the ad row appear or vanish together.
     */
    public void onNativeLoadedRV() {
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "1").apply();
        } else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADP", "0").apply();
        }
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Picks the square ad layout or the regular item layout by the code from getItemViewType.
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
                // With nativePosition 2, row 2 is the ad and row 3 binds wallpaper index 2.
                if (nativeAd != null && position > nativePosition) {
                    BindItem(position - 1, holder);
                } else {
                    BindItem(position, holder);
                }
                break;
            case NATIVE_AD:
                final ViewHolderNativeAd nativeHolder = (ViewHolderNativeAd) holder;
                // The assets are set and filled before setNativeAd, so the ad is registered with a
                // complete view.
                if (nativeAd != null) {
                    UnifiedNativeAdView nativeContent = nativeHolder.nativeContent;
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
     * Truncates to maxLength characters and appends "...", so a limit of 15 gives at most 18
     * characters; null returns "".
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
     * Checks only the selected index and decodes predefined_ plus the one-based number on the
     * calling thread, so index 0 shows predefined_1.
     */
    private void BindItem(int itemPosition, RecyclerView.ViewHolder holder) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        if (itemPosition == position) {
            viewHolder.mCheckBox.setChecked(true);
        } else {
            viewHolder.mCheckBox.setChecked(false);
        }

        // getIdentifier yields 0 when the drawable is missing.
        int idImage = mContext.getResources().getIdentifier("predefined_" + (itemPosition + 1), "drawable", mContext.getPackageName());
        viewHolder.mImageView.setImageBitmap(
                BitmapFactory.decodeResource(mContext.getResources(), idImage));
    }

    @Override
    public int getItemCount() {
        // The ad takes one extra row.
        if (nativeAd != null) {
            return numOfWallpapers + 1;
        }
        return numOfWallpapers;
    }

    @Override
    public int getItemViewType(int position) {
        // The ad row appears only at nativePosition, and only while an ad is set.
        if (nativeAd != null && position == nativePosition) {
            return NATIVE_AD;
        } else {
            return REC_CONTENT;
        }
    }

    /**
     * newPosition is a data index. The old row is notified before the field changes and the new
     * row after, so both check boxes redraw.
     */
    public void Reset(int newPosition) {
        if (nativeAd != null) {
            // Same mapping as onBindViewHolder: with nativePosition 2, index 2 is row 3 and index
            // 1 stays row 1.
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
     * Preference "pw" stores a one-based number, so the default "1" selects index 0; a stored
     * value that is not an integer throws NumberFormatException.
     */
    private void Init() {
        SharedPreferences p = mContext.getSharedPreferences("predefinedWallpaper", Context.MODE_PRIVATE);
        position = Integer.parseInt(p.getString("pw", "1")) - 1;
        notifyDataSetChanged();
    }

    /**
     * Regular row: the wallpaper preview and its selection check box.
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
     * Holds the ad container from the square ad layout.
     */
    class ViewHolderNativeAd extends RecyclerView.ViewHolder {
        UnifiedNativeAdView nativeContent;

        public ViewHolderNativeAd(View itemView) {
            super(itemView);
            nativeContent = itemView.findViewById(R.id.NativeContentView);
        }
    }
}
