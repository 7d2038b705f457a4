/*
 * Each page is a new, centred TextView. The string array is re-read from resources on every count
 * and instantiate call rather than stored.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.android.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The tutorial's pages, one text each from the wizard_pages array.
 */
@EBean
public class WizardAdapter extends PagerAdapter {

    /**
     * Must be set before any adapter method runs, because getPages reads resources through it.
     */
    @RootContext
    Context mContext;

    private String[] getPages() {
        return mContext.getResources().getStringArray(R.array.wizard_pages);
    }

    @Override
    public int getCount() {
        return getPages().length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(mContext);
        page.setGravity(Gravity.CENTER);
        // The position must be below getCount, or the array index fails.
        page.setText(getPages()[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the TextView that instantiateItem returned, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so identity is the test.
        return view == object;
    }
}
