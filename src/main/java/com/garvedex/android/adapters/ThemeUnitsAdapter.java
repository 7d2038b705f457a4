/*
 * Shows a theme's units as numbered cells followed by one extra "•••" cell. getItemCount adds that
 * cell only when at least one unit exists, and onBindViewHolder picks each cell's look from the
 * unit's status (DONE, READY, LOCKED), or the dots look for the last position. Taps go to
 * ViewHolder.Callback: onClickUnit with the unit, or onClickDotDotDot for the extra cell.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.sdk.models.ThemeUnitDTO;

import java.util.ArrayList;
import java.util.List;

public class ThemeUnitsAdapter extends RecyclerView.Adapter<ThemeUnitsAdapter.ViewHolder> {

    private List<ThemeUnitDTO> mThemeUnits = new ArrayList<>();
    private final int mAccentColor;
    private final int mWhiteColor;
    private final Context mContext;
    private final ViewHolder.Callback mCallback;

    /**
     * accentColor is parsed once here; Color.parseColor throws IllegalArgumentException if it is
     * not a valid color string.
     */
    public ThemeUnitsAdapter(Context context, String accentColor, ViewHolder.Callback callback) {
        mContext = context;
        mAccentColor = Color.parseColor(accentColor);
        mWhiteColor = ContextCompat.getColor(mContext, R.color.white_color);
        mCallback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_theme_units, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The last position is the extra cell and has no unit behind it, e.g. 3 units give a count
        // of 4, and position 3 is the dots.
        if (position == getItemCount() - 1) {
            holder.unitText.setText("•••");
            holder.unitText.setBackgroundResource(R.drawable.background_themelist_theme_icon);
            holder.unitText.setTextColor(mWhiteColor);
            // Half alpha (127 of 255) dims the background. ViewHolders are recycled, so the unit
            // branches set the alpha again, and the lock image of a locked unit is hidden here.
            holder.unitText.getBackground().setAlpha(127);
            ViewsUtils.tintDrawable(holder.unitText.getBackground(), mWhiteColor);
            holder.lockImage.setVisibility(View.INVISIBLE);
            holder.unitText.setOnClickListener(v -> mCallback.onClickDotDotDot());
        } else {
            ThemeUnitDTO themeUnit = mThemeUnits.get(position);
            // Labels are 1-based, so position 0 reads 1.
            holder.unitText.setText(String.valueOf(position + 1));
            // Set on every bind, replacing any listener a recycled holder kept from another unit
            // or the dots cell; a locked unit still reports through onClickUnit.
            holder.unitText.setOnClickListener(v -> mCallback.onClickUnit(themeUnit));
            // Full alpha, which only a locked unit dims again.
            holder.unitText.getBackground().setAlpha(255);
            switch (themeUnit.status) {
                case DONE:
                    // Done: filled with the accent color, white number.
                    ViewsUtils.tintDrawable(holder.unitText.getBackground(), mAccentColor);
                    holder.unitText.setTextColor(mWhiteColor);
                    holder.lockImage.setVisibility(View.INVISIBLE);
                    break;
                case READY:
                    // Ready: white fill with the number in the accent color.
                    ViewsUtils.tintDrawable(holder.unitText.getBackground(), mWhiteColor);
                    holder.unitText.setTextColor(mAccentColor);
                    holder.lockImage.setVisibility(View.INVISIBLE);
                    break;
                case LOCKED:
                    // A locked cell shows no number, only the dimmed background and the lock
                    // image.
                    holder.unitText.setText("");
                    holder.unitText.getBackground().setAlpha(127);
                    ViewsUtils.tintDrawable(holder.unitText.getBackground(), mWhiteColor);
                    holder.lockImage.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, not 1, so no lone dots cell appears.
        return mThemeUnits.size() > 0 ? mThemeUnits.size() + 1 : 0;
    }

    public void setUnits(List<ThemeUnitDTO> units) {
        // The list is stored as given, not copied; notifyDataSetChanged rebinds every cell.
        mThemeUnits = units;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView unitText;
        public ImageView lockImage;

        public ViewHolder(View itemView) {
            super(itemView);
            unitText = (TextView) itemView.findViewById(R.id.theme_unit_order);
            lockImage = (ImageView) itemView.findViewById(R.id.theme_unit_locked);
        }

        public interface Callback {
            void onClickDotDotDot();

            void onClickUnit(ThemeUnitDTO themeUnit);
        }
    }
}
