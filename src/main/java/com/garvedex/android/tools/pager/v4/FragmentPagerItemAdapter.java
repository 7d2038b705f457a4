/*
 * Pager adapter that takes the page count, each page's title and a new fragment for a position
 * from a FragmentPagerItems list it holds by reference.
 */
package com.garvedex.android.tools.pager.v4;

import android.support.v4.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Pager of the given fragment pages, titled for a tab layout.
 */
public class FragmentPagerItemAdapter extends FragmentStatePagerAdapter {

    private final FragmentPagerItems mPages;

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a fresh fragment carrying the page's stored arguments.
        return mPages.get(position).instantiate();
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPages.get(position).title;
    }
}
