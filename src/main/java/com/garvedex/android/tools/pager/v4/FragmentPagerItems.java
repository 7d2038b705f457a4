/*
 * Page list for FragmentPagerItemAdapter, built by with(context), then chained add calls, then
 * create. Each add resolves the title string at once through the Creator's context and stores it
 * with the fragment class and arguments. Item.instantiate later turns those into a fragment.
 */
package com.garvedex.android.tools.pager.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * The pages of a FragmentPagerItemAdapter: a title and the fragment class with its arguments.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

    public static Creator with(Context context) {
        return new Creator(context);
    }

    public static class Item {

        final CharSequence title;
        private final Class<? extends Fragment> mFragmentClass;
        private final Bundle mArgs;

        Item(CharSequence title, Class<? extends Fragment> fragmentClass, Bundle args) {
            this.title = title;
            mFragmentClass = fragmentClass;
            mArgs = args;
        }

        Fragment instantiate() {
            try {
                // Reflection through the no-argument constructor, so each page's fragment class
                // needs an accessible one; a failure surfaces as IllegalStateException.
                Fragment fragment = mFragmentClass.newInstance();
                fragment.setArguments(mArgs);
                return fragment;
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static class Creator {

        private final Context mContext;
        private final FragmentPagerItems mItems = new FragmentPagerItems();

        Creator(Context context) {
            mContext = context;
        }

        public Creator add(@StringRes int title, Class<? extends Fragment> fragmentClass) {
            // Pages added through this overload get null arguments.
            return add(title, fragmentClass, null);
        }

        public Creator add(@StringRes int title, Class<? extends Fragment> fragmentClass, Bundle args) {
            mItems.add(new Item(mContext.getString(title), fragmentClass, args));
            return this;
        }

        /**
         * Returns the Creator's own list, not a copy, so adds made after create still change it.
         */
        public FragmentPagerItems create() {
            return mItems;
        }
    }
}
