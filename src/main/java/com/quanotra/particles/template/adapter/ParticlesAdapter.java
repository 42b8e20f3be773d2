/*
 * Shows a list of particle images, each with its own on/off check box, and can insert one native
 * ad row at a configured position. The on/off flags live in the public boolean array, which is
 * loaded from preferences at construction; Reset toggles them in response to taps. nativeAd is
 * assigned from outside, and onNativeLoadedRV then refreshes the list. Item count, view type and
 * binding all skip the ad row by shifting later positions back by one.
 */
package com.quanotra.particles.template.adapter;

import android.content.Context;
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

public class ParticlesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int REC_CONTENT = 1234;
    private static final int NATIVE_AD = 4321;
    /**
     * One flag per particle, indexed by zero-based data index; its length equals numOfParticles
     * and never includes the ad row.
     */
    public boolean[] array;

    private int numOfParticles = 0;
    private Context mContext;
    public UnifiedNativeAd nativeAd;
    public int nativePosition = 0;

    public ParticlesAdapter(Context context) {
        this.mContext = context;
        // Throws NumberFormatException if either resource string is not a whole number.
        numOfParticles = Integer.parseInt(mContext.getString(R.string.particle_num));
        nativePosition = Integer.parseInt(mContext.getString(R.string.native_position_particles));
        // Init needs numOfParticles, so it runs after that field is parsed.
        Init();

        //Configure and initialize universal image loader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        // Configures the shared image loader singleton, although this adapter decodes its bitmaps
        // directly.
        ImageLoader.getInstance().init(config);
    }

    /**
     * Called after nativeAd is set. It stores "1" or "0" under "ADPT" and redraws everything,
     * because the row count and the view types change.
     */
    public void onNativeLoadedRV() {
        if (nativeAd != null) {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADPT", "1").apply();
        } else {
            mContext.getSharedPreferences("native", Context.MODE_PRIVATE).edit().putString("ADPT", "0").apply();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == NATIVE_AD) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.native_ad_square, parent, false);
            return new ViewHolderNativeAd(v);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.predefined_item_particle, parent, false);
            return new MyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        switch (viewType) {
            case REC_CONTENT:
                // Rows past the ad slot map to one lower data index, so with nativePosition 2, row
                // 4 shows particle index 3.
                if (nativeAd != null && position > nativePosition) {
                    BindItem(position - 1, holder);
                } else {
                    BindItem(position, holder);
                }
                break;
            case NATIVE_AD:
                final ViewHolderNativeAd nativeHolder = (ViewHolderNativeAd) holder;
                // The assets are assigned and filled before setNativeAd, so the ad is registered
                // with a complete view; the texts are cut to 30, 90 and 15 characters.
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
     * Returns "" for null and returns text unchanged when it is at most maxLength long. Otherwise
     * it returns the first maxLength characters plus "...", so a 20-character call to action with
     * limit 15 becomes 18 characters.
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
     * Sets the check box from array and decodes particle_g_ plus the one-based number
     * synchronously on the calling thread, so index 0 shows particle_g_1.
     */
    private void BindItem(int itemPosition, RecyclerView.ViewHolder holder) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        viewHolder.mCheckBox.setChecked(array[itemPosition]);

        viewHolder.mImageView.setImageBitmap(
                BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("particle_g_" + (itemPosition + 1), "drawable", mContext.getPackageName())));
    }

    @Override
    public int getItemViewType(int position) {
        if (nativeAd != null && position == nativePosition) {
            return NATIVE_AD;
        } else {
            return REC_CONTENT;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the ad.
        if (nativeAd != null) {
            return numOfParticles + 1;
        }
        return numOfParticles;
    }

    /**
     * Takes an adapter position, toggles the matching particle flag and redraws that same row.
     */
    public void Reset(int itemPosition) {
        if (nativeAd != null) {
            // The ad row makes the list one longer than the array.
            if (itemPosition >= 0 && itemPosition <= array.length) {
                if (itemPosition == nativePosition) {
                    // the ad slot has no particle to toggle
                } else if (itemPosition < nativePosition) {
                    array[itemPosition] = !array[itemPosition];
                    notifyItemChanged(itemPosition);
                } else if (itemPosition > 0) {
                    array[itemPosition - 1] = !array[itemPosition - 1];
                    notifyItemChanged(itemPosition);
                }
            }
        } else {
            // Without an ad, rows and data indices coincide; an out-of-range position skips the
            // toggle, but the row is still notified.
            if (itemPosition >= 0 && itemPosition < array.length) {
                array[itemPosition] = !array[itemPosition];
            }
            notifyItemChanged(itemPosition);

        }

    }

    /**
     * Loads each flag from preference key "PNN_" plus the index. A missing key defaults to "1",
     * which means on, and any other integer means off.
     */
    private void Init() {
        array = new boolean[numOfParticles];

        for (int i = 0; i < numOfParticles; i++) {
            // A stored value that is not an integer throws NumberFormatException.
            array[i] = Integer.parseInt(mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE)
                    .getString("PNN_" + i, "1")) == 1;
        }
        // Saves the current particle count under "type" in the same preferences file.
        mContext.getSharedPreferences("particleNum", Context.MODE_PRIVATE).edit()
                .putString("type", String.valueOf(numOfParticles)).apply();
        notifyDataSetChanged();
    }

    /**
     * Regular row: the particle preview and its check box.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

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
