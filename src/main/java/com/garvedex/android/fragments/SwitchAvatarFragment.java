/*
 * Shows one avatar's large image in a square area as wide as the fragment. Once the view is laid
 * out, the image area's height is set to the fragment's width. The image is loaded with Picasso
 * behind a loading indicator, with a placeholder drawable used when the URL is missing or loading
 * fails. When the view is destroyed, Picasso's cached copy for that URL is invalidated.
 */
package com.garvedex.android.fragments;

import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvedex.android.R;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.sdk.models.AvatarDTO;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_switch_avatar)
public class SwitchAvatarFragment extends BaseFragment {

    /**
     * Avatar passed in as a fragment argument; its large URL decides between a network load and
     * the placeholder.
     */
    @FragmentArg AvatarDTO avatarDTO;

    @ViewById(R.id.avatar_image) ImagesViewLoader mAvatarImageViewLoader;

    @AfterViews void afterViewsSwitchAvatarFragment() {
        // The fragment's width is only known after layout, so the height is set in a global layout
        // listener instead of directly.
        mAvatarImageViewLoader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // While getView() is null the listener stays registered and runs again on the next
                // layout pass.
                if (getView() != null) {
                    // Height follows the fragment width, so the avatar area is square
                    RelativeLayout.LayoutParams layoutParams =
                            (RelativeLayout.LayoutParams)mAvatarImageViewLoader.getLayoutParams();
                    layoutParams.height = getView().getWidth();
                    mAvatarImageViewLoader.setLayoutParams(layoutParams);
                    // The listener is removed after the first adjustment, so setLayoutParams,
                    // which requests another layout, does not trigger it again.
                    mAvatarImageViewLoader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        final ImageView image = mAvatarImageViewLoader.getImageView();
        // FIT_CENTER keeps the whole image visible inside the square area.
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // A null or empty URL skips the network entirely and shows the placeholder without a
        // loading indicator.
        if (avatarDTO.large != null && !avatarDTO.large.isEmpty()) {
            mAvatarImageViewLoader.showLoader();

            Picasso.with(getActivity())
                    .load(avatarDTO.large)
                    .error(R.drawable.avatar_placeholder)
                    .resize(0, getResources().getDimensionPixelSize(R.dimen.avatar_selection_overlay_height))
                    .into(image, new Callback.EmptyCallback() {
                        @Override
                        public void onSuccess() {
                            // Both outcomes remove the indicator; on error Picasso has already put
                            // the placeholder in place.
                            if (mAvatarImageViewLoader != null) {
                                mAvatarImageViewLoader.removeLoader();
                            }
                        }

                        @Override
                        public void onError() {
                            if (mAvatarImageViewLoader != null) {
                                mAvatarImageViewLoader.removeLoader();
                            }
                        }
                    });
            Log.d("SwitchAvatarFragment", "Loading " + avatarDTO.large);
        } else {
            image.setImageResource(R.drawable.avatar_placeholder);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops Picasso's memory-cache entry for the large URL so the decoded bitmap is not kept
        // after the view is gone.
        if(avatarDTO != null) {
            Log.d("SwitchAvatarFragment", "Freeing " + avatarDTO.large);
            Picasso.with(getBaseActivity()).invalidate(avatarDTO.large);
        }
    }
}
