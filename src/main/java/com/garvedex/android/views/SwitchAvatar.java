/*
 * A layout that shows avatars as swipeable pages and lets the user apply the centred one to their
 * account or cancel. setUpView styles the pager once its child views are bound. setUp then stores
 * the callback, creates the adapter on the first call only, and fetches avatars only while the
 * adapter has no content. Both buttons go through clickSwitchAvatar, which first tells the
 * callback to hide. It then either cancels pending requests or sends the chosen avatar id to the
 * controller and broadcasts the returned account. Detaching from the window also cancels pending
 * requests.
 */
package com.garvedex.android.views;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.garvedex.android.R;
import com.garvedex.android.adapters.AvatarViewPagerAdapter;
import com.garvedex.android.controlers.ProfileDialogController;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.sdk.models.AvatarDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_switch_avatar)
public class SwitchAvatar extends RelativeLayout
{
    @Bean
    ProfileDialogController mProfileDialogController;

    @ViewById(R.id.view_pager_avatar)
    protected ViewPager mViewPager;
    @ViewById(R.id.switch_avatar_overlay)
    protected View      mSwitchAvatarOverlay;

    @ViewById(R.id.btn_switch_avatar)
    protected Button    mSwitchAvatar;
    @ViewById(R.id.btn_cancel)
    protected View      mCancelAvatarUpdate;

    @ViewById(R.id.avatar_switch_action_container)
    protected View      mActionButtonsContainer;

    private AvatarViewPagerAdapter mAvatarViewPagerAdapter;
    private SwitchAvatarCallback mCallback;

    public interface SwitchAvatarCallback{
        void onShowAvatarView();
        void onHideAvatarView();
    }

    public SwitchAvatar(@NonNull Context context){ super(context); }

    public SwitchAvatar(@NonNull Context context, AttributeSet attrs){ super(context, attrs); }

    public SwitchAvatar(@NonNull Context context, AttributeSet attrs, int defStyle){ super(context, attrs, defStyle); }

    @AfterViews
    void setUpView()
    {
        mViewPager.setClipToPadding(false);
        // Keeps two pages alive on each side, so the neighbours pulled toward the centre by the
        // transformer below still have views to draw.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setPageTransformer(true, new ViewPager.PageTransformer()
        {
            private static final float MIN_SCALE = 0.85f;
            private static final float MIN_ALPHA = 0.5f;

            public void transformPage(View view, float position)
            {
                int pageWidth = view.getWidth();

                // Pages beyond one and a half widths from the centre are made fully transparent
                // instead of being transformed.
                if (position <= -1.5)
                {
                    view.setAlpha(0);
                }
                else if (position < 1.5)
                {
                    // Scale falls with distance but never below MIN_SCALE. At position 0.1 the
                    // scale is 0.9; from position 0.15 outward it stays at 0.85.
                    float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                    // Shifts each page toward the centre by its offset divided by 2.35. With a
                    // width of 1000 at position 1, the shift is about -425 px, so the neighbouring
                    // pages peek into view.
                    view.setTranslationX(-pageWidth * position / 2.35f);
                    view.setScaleX(scaleFactor);
                    view.setScaleY(scaleFactor);
                    // Maps the scale range 0.85–1 onto the alpha range 0.5–1. At scale 0.9 the
                    // alpha is 0.5 + (0.05/0.15)*0.5, about 0.67.
                    view.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
                }
                else
                {
                    view.setAlpha(0);
                }
            }
        });
    }

    /**
     * The callback must be non-null, because it is called before any check. Calling this again
     * reuses the existing adapter and skips the fetch once content is bound.
     */
    public void setUp(FragmentManager fragManager, SwitchAvatarCallback callback)
    {
        mCallback = callback;

        mCallback.onShowAvatarView();

        if(mAvatarViewPagerAdapter == null)
        {
            mAvatarViewPagerAdapter = new AvatarViewPagerAdapter(fragManager);
            mViewPager.setAdapter(mAvatarViewPagerAdapter);
        }

        if(!mAvatarViewPagerAdapter.isContentBound())
        {
            mProfileDialogController.getAvatars(avatarDTOList ->
            {
                mAvatarViewPagerAdapter.bindContent(avatarDTOList);
                // The action buttons are revealed only after the avatar list has arrived.
                mActionButtonsContainer.setVisibility(VISIBLE);

                // Re-notifies the adapter 200 ms after binding, so the pager is refreshed once
                // more after the content change.
                new Handler().postDelayed(mAvatarViewPagerAdapter::notifyDataSetChanged, 200);
            });
        }
    }

    @Click({R.id.btn_switch_avatar,
             R.id.btn_cancel})
    void clickSwitchAvatar(View clickedButton)
    {
        // The callback may still be null if cancelAndHide runs before setUp.
        if(mCallback != null)
            mCallback.onHideAvatarView();

        if(clickedButton.getId() == R.id.btn_cancel)
        {
            mProfileDialogController.cancelNetworkRequests();
            mProfileDialogController.hideProgressOverlay();
        }
        else
        {
            AvatarDTO currentAvatar = mAvatarViewPagerAdapter.getCurrentAvatar(mViewPager.getCurrentItem());

            // If the adapter has no avatar for the current page, nothing is sent and the view has
            // still told the callback to hide.
            if (currentAvatar != null)
                mProfileDialogController.updateMyAccount(currentAvatar.id, null, myAccountDTO ->
                {
                    AccountNotifier.sendBroadcast(getContext(), myAccountDTO);
                });
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Pending controller requests are cancelled before the view is torn down, so their
        // callbacks do not touch a detached view.
        mProfileDialogController.cancelNetworkRequests();
        super.onDetachedFromWindow();
    }

    public void cancelAndHide()
    {
        // Passing the cancel view makes its id match btn_cancel, so this follows the cancel
        // branch.
        clickSwitchAvatar(mCancelAvatarUpdate);
    }
}
