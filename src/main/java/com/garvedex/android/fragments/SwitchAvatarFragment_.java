/*
 * Extends SwitchAvatarFragment with view inflation, binding of the avatar image loader and
 * argument passing for an AvatarDTO. The builder's avatarDTO method stores the object in the
 * argument bundle under AVATAR_DTO_ARG, build attaches that bundle, and init_ reads it back into
 * the avatarDTO field during onCreate. After onViewCreated, onViewChanged binds
 * mAvatarImageViewLoader and calls afterViewsSwitchAvatarFragment, which therefore sees both the
 * argument and the view.
 */
package com.garvedex.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedex.android.R;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.sdk.models.AvatarDTO;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchAvatarFragment_
    extends SwitchAvatarFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder setter and injectFragmentArguments_; both must use it for
     * the value to round-trip.
     */
    public final static String AVATAR_DTO_ARG = "avatarDTO";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View findViewById(int id) {
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_switch_avatar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mAvatarImageViewLoader = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate, so avatarDTO is already set when the
        // superclass's onCreate runs.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SwitchAvatarFragment_.FragmentBuilder_ builder() {
        return new SwitchAvatarFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAvatarImageViewLoader = ((ImagesViewLoader) hasViews.findViewById(R.id.avatar_image));
        afterViewsSwitchAvatarFragment();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments or no AVATAR_DTO_ARG key, avatarDTO keeps the value it already had.
        if (args_!= null) {
            if (args_.containsKey(AVATAR_DTO_ARG)) {
                // The cast expects the value stored under the key to be an AvatarDTO, which is the
                // type the builder setter stores.
                avatarDTO = ((AvatarDTO) args_.getSerializable(AVATAR_DTO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SwitchAvatarFragment_.FragmentBuilder_, SwitchAvatarFragment>
    {


        @Override
        public SwitchAvatarFragment build() {
            SwitchAvatarFragment_ fragment_ = new SwitchAvatarFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SwitchAvatarFragment_.FragmentBuilder_ avatarDTO(AvatarDTO avatarDTO) {
            // putSerializable keeps the object under AVATAR_DTO_ARG, and returning this lets calls
            // chain, e.g. builder().avatarDTO(dto).build().
            args.putSerializable(AVATAR_DTO_ARG, avatarDTO);
            return this;
        }

    }

}
