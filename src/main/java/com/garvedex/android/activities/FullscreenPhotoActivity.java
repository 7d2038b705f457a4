/*
 * Shows a single image from the image_url extra fullscreen with pinch-to-zoom. It closes on a tap,
 * or at once if the URL is null or empty. A PhotoViewAttacher wraps the ImageView and is kept in
 * the view's tag. That lets Picasso's callbacks refresh it when loading ends, and lets onDestroy
 * cancel the load and release it.
 */
package com.garvedex.android.activities;

import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_fullscreen_photo)
public class FullscreenPhotoActivity extends AppCompatActivity {

    @Extra("image_url")
    String imageUrl;

    @ViewById(R.id.imgv_fullscreen_photo_image)
    ImageView mImageView;

    @AfterViews
    void afterViews() {
        if (imageUrl == null || imageUrl.isEmpty()) {
            finish();
        } else {
            PhotoViewAttacher pinchToZoomAttacher = new PhotoViewAttacher(mImageView);
            pinchToZoomAttacher.setOnViewTapListener((view, x, y) -> finish());

            mImageView.setTag(pinchToZoomAttacher);

            // HIGH priority puts this visible image ahead of other queued Picasso requests.
            Picasso.with(this)
                    .load(imageUrl)
                    .priority(Picasso.Priority.HIGH)
                    .into(mImageView, new Callback() {
                        // update() runs on success and on error alike, so the attacher recomputes
                        // its zoom state for whatever drawable the view now holds.
                        @Override
                        public void onSuccess() {
                            ((PhotoViewAttacher)mImageView.getTag()).update();
                        }

                        @Override
                        public void onError() {
                            ((PhotoViewAttacher)mImageView.getTag()).update();
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // The tag is null when the activity finished early because the URL was missing, so nothing
        // is cancelled or cleaned up in that case.
        if (mImageView != null && mImageView.getTag() != null) {
            Picasso.with(this).cancelRequest(mImageView);
            ((PhotoViewAttacher) mImageView.getTag()).cleanup();
        }
        super.onDestroy();
    }
}
