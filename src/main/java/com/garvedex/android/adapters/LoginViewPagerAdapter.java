/*
 * Gives a ViewPager its login fragments through FragmentStatePagerAdapter. Each page is built
 * fresh when the pager asks. Live instances are tracked between instantiateItem and destroyItem,
 * so getRegisteredFragment answers only for pages that currently exist.
 */
package com.garvedex.android.adapters;

import android.support.v4.app.Fragment;
import android.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.garvedex.android.fragments.LoginCenterFragment_;
import com.garvedex.android.fragments.LoginFragment_;
import com.garvedex.android.fragments.NewPasswordFragment_;
import com.garvedex.android.fragments.RegisterUserFragment_;

/**
 * The four login pages: 0 the choice of login, 1 login, 2 sign-up, 3 new password. The pages alive are kept by
 * position.
 */
public class LoginViewPagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();

    public LoginViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return LoginCenterFragment_.builder().build();
            case 1:
                return LoginFragment_.builder().build();
            case 2:
                return RegisterUserFragment_.builder().build();
            // Covers position 3; getCount keeps positions within 0 to 3.
            default:
                return NewPasswordFragment_.builder().build();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super may hand back a fragment restored from saved state instead of calling getItem, so
        // registering here catches both cases.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Unregistered before the base class drops the fragment, so no destroyed page stays
        // reachable.
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * Gives null for a position whose page is not alive, for example one the pager has dropped
     * after the user moved several pages away.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
}
