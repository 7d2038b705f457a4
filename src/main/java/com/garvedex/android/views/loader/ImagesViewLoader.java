/*
 * A layout holding an image view and a progress spinner that swaps between them while Picasso
 * loads a URL into the image. The child fields are filled in by the ImagesViewLoader_ subclass
 * after inflation, so the visibility methods null-check them and do nothing before binding. Each
 * loadUrlWithSpinner overload forwards to the three-argument form, which shows the spinner, starts
 * the request, and on success or error restores the image and calls the optional callback.
 */
package com.garvedex.android.views.loader;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garvedex.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_image_loading)
public class ImagesViewLoader extends RelativeLayout {

    @ViewById(R.id.progress_loader)
    ProgressBar mSpinnerView;
    @ViewById(R.id.image_view)
    ImageView mImageView;

    public ImagesViewLoader(@NonNull Context context) {
        super(context);
    }

    public ImagesViewLoader(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        if (mImageView != null) {
            mImageView.setScaleType(scaleType);
        }
    }

    public void showLoader() {
        if (mSpinnerView != null) {
            mSpinnerView.setVisibility(View.VISIBLE);
        }
        if (mImageView != null) {
            // INVISIBLE rather than GONE keeps the image's space in the layout while the spinner
            // is showing.
            mImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void removeLoader() {
        if (mSpinnerView != null) {
            mSpinnerView.setVisibility(View.GONE);
        }
        if (mImageView != null) {
            mImageView.setVisibility(View.VISIBLE);
        }
    }

    public void loadUrlWithSpinner(String url) {
        loadUrlWithSpinner(url, null);
    }

    public void loadUrlWithSpinner(String url, final OnFinishedLoading callback) {
        loadUrlWithSpinner(url, false, callback);
    }

    public void loadUrlWithSpinner(String url, boolean fitToViewBounds, final OnFinishedLoading callback) {
        RequestCreator picasso = Picasso.with(getContext())
                .load(url);
        // fit() makes Picasso wait for the image view's measured size and resize the bitmap to it.
        if(fitToViewBounds) {
            picasso = picasso.fit();
        }

        showLoader();
        // mImageView is not null-checked here, so this method must only be called after the child
        // views are bound.
        picasso.into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                removeLoader();
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onError() {
                // An error also hides the spinner and fires the same callback, so a callback
                // cannot tell a failed load from a successful one.
                removeLoader();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    /**
     * Called once per load, after the spinner has been removed, whether Picasso reports success or
     * error.
     */
    public interface OnFinishedLoading {
        void onFinished();
    }
}
