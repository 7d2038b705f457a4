// Stand-in for the support library's PagerAdapter: the framework's own copy in android-all has the same API
// (getCount, isViewFromObject, instantiateItem/destroyItem(ViewGroup...), start/finishUpdate, setPrimaryItem,
// getItemPosition, POSITION_NONE, notifyDataSetChanged, getPageTitle) and drives the stand-in ViewPager.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
