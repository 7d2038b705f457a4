/*
 * Supplies pages for two ViewPagers that show the same list of themes, one with icons (TYPE_ICON)
 * and one with a title, a description and a button (TYPE_INFO). A non-empty list reports
 * Integer.MAX_VALUE pages, and each pager position maps to a theme by taking it modulo the list
 * size, so paging appears endless. setThemes stores the list, derives unlockBindingPosition from
 * it and calls notifyDataSetChanged; instantiateItem inflates nothing until a position past that
 * value is requested. Icon pages are kept in mViewsMap by pager position for getViewByPosition,
 * while info pages forward touches on their icon placeholders to both pagers and report clicks to
 * the ThemeListCallback.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.ViewsUtils;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ThemeListPageAdapter extends PagerAdapter {

    final Context mContext;
    private final ViewPager mViewPagerInfo;
    private final ViewPager mViewPagerIcon;
    private final ThemeListCallback mCallback;
    List<ThemeListItemDTO> mThemes = new ArrayList<>();
    public static final int TYPE_ICON = 0;
    public static final int TYPE_INFO = 1;
    /**
     * TYPE_ICON or TYPE_INFO; selects the layout and view holder that instantiateItem uses.
     */
    private final int mType;
    /**
     * Icon pages keyed by pager position, not theme index; only TYPE_ICON fills it and destroyItem
     * empties it, so it holds just the pages the pager currently keeps.
     */
    SparseArray<View> mViewsMap = new SparseArray<>();

    /**
     * Views are not bound until a position past this value is instantiated;
     * from then on the adapter is unlocked and binds every page.
     */
    public int unlockBindingPosition = 0;
    /**
     * This class only ever clears it, in instantiateItem; setThemes does not set it back to true.
     */
    public boolean locked = true;

    /**
     * Every instance keeps both pagers: the info pager's offscreen limit feeds setThemes, and both
     * receive the touches forwarded from info pages.
     */
    public ThemeListPageAdapter(ViewPager viewPagerInfo, ViewPager viewPagerIcon, Context context, int type, ThemeListCallback callback) {
        mViewPagerInfo = viewPagerInfo;
        mViewPagerIcon = viewPagerIcon;
        mContext = context;
        mType = type;
        mCallback = callback;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int positionVP) {

        View view = container;

        // The check uses positionVP - 1, so with unlockBindingPosition at 5000 the first unlocking
        // position is 5001. While locked, the container itself is returned as the page object and
        // nothing is added to it.
        if (positionVP - 1 >= unlockBindingPosition) locked = false;

        // Nothing is inflated while the adapter is locked.
        if(!locked) {
            // Wraps the huge pager index onto the list, e.g. position 5003 with 5 themes gives
            // theme 3. An empty list reports a count of 0, so the pager asks for no page that
            // would divide by zero here.
            int position = positionVP % mThemes.size();

            switch (mType) {
                case TYPE_ICON:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_list_icon, container, false);
                    ThemeViewHolderIcon viewHolderIcon = new ThemeViewHolderIcon(view);
                    viewHolderIcon.bind(getItem(position));
                    view.setTag(viewHolderIcon);
                    // Stored under the pager position, the same key that destroyItem and
                    // getViewByPosition use.
                    mViewsMap.put(positionVP, view);
                    break;
                case TYPE_INFO:
                    view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_list_info, container, false);
                    ThemeViewHolderInfo viewHolder = new ThemeViewHolderInfo(view);
                    viewHolder.bind(getItem(position));
                    view.setTag(viewHolder);
                    break;
            }

            container.addView(view, 0);
        }

        return view;
    }

    @Override
    public int getCount() {
        // A non-empty list acts as unbounded; the modulo in instantiateItem and getItem maps each
        // index back to a theme.
        return mThemes.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Drops the page from mViewsMap under the pager position it was stored with, then detaches it
     * from the container.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        mViewsMap.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object item) {
        // POSITION_NONE makes the pager treat every page as stale, so the notifyDataSetChanged in
        // setThemes rebuilds all of them from the new list.
        return POSITION_NONE;
    }

    public void setThemes(List<ThemeListItemDTO> themes) {
        // A null list is ignored, keeping the current themes and unlock point.
        if(themes != null) {
            mThemes = themes;
            // Example: 5 themes and an offscreen limit of 1 give 5000 - 1 + 1 = 5000, so pages
            // bind from position 5001 on.
            unlockBindingPosition = (themes.size() * 1000) - mViewPagerInfo.getOffscreenPageLimit() + 1;
            notifyDataSetChanged();
        }
    }

    public ThemeListItemDTO getItem(int position) {
        // Indexes modulo the size, so callers may pass a pager position directly; an empty list
        // makes the modulo throw ArithmeticException.
        return mThemes.get(position % mThemes.size());
    }


    /**
     * Returns the icon page at a pager position, or null when that page is not instantiated or the
     * adapter is TYPE_INFO.
     */
    public View getViewByPosition(int position) {
        return mViewsMap.get(position);
    }

    /**
     * Receives taps on the left, center and right icon placeholders of an info page; the
     * check-challenges button also reports as center.
     */
    public interface ThemeListCallback {
        void onLeftClicked();
        void onCenterClicked();
        void onRightClicked();
    }

    /**
     * Holds one info page's views; the constructor wires the touch and click listeners once, and
     * bind only sets text and colors.
     */
    public class ThemeViewHolderInfo {
        public TextView title;
        public TextView description;
        public Button checkChallenges;
        public View placeHolderParent;
        public View iconPlaceholderLeft;
        public View iconPlaceholderRight;
        public View iconPlaceholderCenter;
        public View.OnTouchListener onTouchListener;
        private Rect rect;

        public ThemeViewHolderInfo(View itemView) {
            title = (TextView) itemView.findViewById(R.id.theme_list_title);
            description = (TextView) itemView.findViewById(R.id.theme_list_description);
            checkChallenges = (Button) itemView.findViewById(R.id.theme_list_check_challenges);
            placeHolderParent = itemView.findViewById(R.id.theme_list_icon_placeholder_parent);
            iconPlaceholderLeft = itemView.findViewById(R.id.theme_list_icon_placeholder_left);
            iconPlaceholderCenter = itemView.findViewById(R.id.theme_list_icon_placeholder_center);
            iconPlaceholderRight = itemView.findViewById(R.id.theme_list_icon_placeholder_right);
            // One listener shared by the three placeholders forwards each event to both pagers, so
            // a drag over the placeholders pages both together; returning false lets the
            // placeholder still handle the touch and fire its click.
            onTouchListener = (v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Captures the placeholder row bounds, in the row's own coordinates, on
                    // ACTION_DOWN. ACTION_MOVE relies on that rect, so a move without a prior down
                    // would find it null.
                    rect = new Rect(0
                            , 0
                            , placeHolderParent.getWidth()
                            , placeHolderParent.getHeight()
                    );
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Converts the touch into the row's coordinates using the placeholder's offset
                    // in it. Moves outside the row are consumed and not passed to the pagers.
                    if (!rect.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY())) {
                        return true;
                    }
                }
                try {
                    mViewPagerInfo.onTouchEvent(event);
                    mViewPagerIcon.onTouchEvent(event);
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                    LogUtils.log(ex);
                }
                return false;
            };
            iconPlaceholderLeft.setOnTouchListener(onTouchListener);
            iconPlaceholderCenter.setOnTouchListener(onTouchListener);
            iconPlaceholderRight.setOnTouchListener(onTouchListener);
            iconPlaceholderLeft.setOnClickListener(v -> mCallback.onLeftClicked());
            iconPlaceholderCenter.setOnClickListener(v -> mCallback.onCenterClicked());
            iconPlaceholderRight.setOnClickListener(v -> mCallback.onRightClicked());
            checkChallenges.setOnClickListener(v -> mCallback.onCenterClicked());
        }

        /**
         * Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
         * backgroundColor must be a valid color string.
         */
        public void bind(ThemeListItemDTO theme) {
            ViewsUtils.tintDrawable(checkChallenges.getBackground(), theme.backgroundColor);
            title.setText(theme.name);
            title.setTextColor(Color.parseColor(theme.backgroundColor));
            description.setText(theme.description);
        }
    }

    /**
     * Holds one icon page's views and the theme last bound to it.
     */
    public class ThemeViewHolderIcon {
        public ImageView icon;
        public TextView counter;
        public ImageView unreadBackground;
        public ThemeListItemDTO theme;

        public ThemeViewHolderIcon(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.theme_list_icon);
            counter = (TextView) itemView.findViewById(R.id.theme_list_counter);
            unreadBackground = (ImageView) itemView.findViewById(R.id.theme_list_icon_unread);
        }

        public void bind(ThemeListItemDTO theme) {
            // Load the icon
            if (theme.icon != null) {
                Picasso.with(mContext)
                        .load(theme.icon)
                        .fit()
                        .into(icon);
            }

            // Tint the icon background
            ViewsUtils.tintDrawable(icon.getBackground(), theme.backgroundColor);

            if(theme.isUnread) {
                unreadBackground.setColorFilter(Color.parseColor(theme.backgroundColor));
                // Targets 360 * 100 * 1000 = 36,000,000 degrees over 500 * 3000 * 1000 =
                // 1,500,000,000 ms, which still fits in an int: 100,000 turns at 15 seconds each,
                // at constant speed because of the linear interpolator.
                unreadBackground.animate()
                        .setInterpolator(new LinearInterpolator())
                        .rotation(360 * 100 * 1000)
                        .setDuration(500 * 3000 * 1000);
            } else {
                // Holders here are bound once, right after inflation in instantiateItem, so this
                // hiding is never undone on a later bind.
                unreadBackground.setVisibility(View.INVISIBLE);
            }

            // Counters
            if(theme.unsolvedUnits > 0) {
                counter.setText(String.valueOf(theme.unsolvedUnits));

                // The counter background must be a LayerDrawable with both layer ids below; the
                // border takes the list background color and the fill takes the theme's accent
                // color.
                LayerDrawable tipsLayerDrawable = (LayerDrawable) counter.getBackground();
                ViewsUtils.tintDrawable(tipsLayerDrawable.findDrawableByLayerId(R.id.contextual_button_border), ContextCompat.getColor(mContext, R.color.theme_list_background));
                ViewsUtils.tintDrawable(tipsLayerDrawable.findDrawableByLayerId(R.id.contextual_button_background), theme.accentColor);
            } else {
                counter.setVisibility(View.GONE);
            }

            this.theme = theme;
        }
    }
}
