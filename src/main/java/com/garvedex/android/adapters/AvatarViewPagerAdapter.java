/*
 * Pages through a list of avatars, with one SwitchAvatarFragment_ per position built from that
 * position's AvatarDTO. The pager is empty until bindContent supplies the list and notifies it to
 * rebuild. isContentBound and getCurrentAvatar read the same list.
 */
package com.garvedex.android.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.garvedex.android.fragments.SwitchAvatarFragment_;
import com.garvedex.sdk.models.AvatarDTO;

import java.util.List;

public class AvatarViewPagerAdapter extends FragmentStatePagerAdapter {

    private List<AvatarDTO> mAvatarList;

    public AvatarViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void bindContent(List<AvatarDTO> avatarDTOList) {
        mAvatarList = avatarDTOList;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        return SwitchAvatarFragment_.builder().avatarDTO(mAvatarList.get(position)).build();
    }

    public boolean isContentBound() {
        return mAvatarList != null;
    }

    @Override
    public int getCount() {
        // Zero until bindContent, so the pager has no pages to request from getItem before a list
        // exists.
        return mAvatarList != null ? mAvatarList.size() : 0;
    }

    public AvatarDTO getCurrentAvatar(int position) {
        return mAvatarList != null ? mAvatarList.get(position) : null;
    }
}
