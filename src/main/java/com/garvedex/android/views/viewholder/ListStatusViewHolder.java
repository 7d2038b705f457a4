/*
 * Shows a list footer that either collapses or expands to show a progress bar or a tappable error
 * view, depending on the status passed to bind. Collapsing and expanding use two resize animations
 * on the parent view, built once per holder and reused on every bind.
 */
package com.garvedex.android.views.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.garvedex.android.R;
import com.garvedex.android.views.ResizeAnimation;

public class ListStatusViewHolder extends RecyclerView.ViewHolder {

    public enum Status {
        SHOW_LOADING, HIDE_LOADING, ERROR
    }

    private View mParent;
    private ProgressBar mProgressBar;
    private View mErrorView;
    private final ResizeAnimation mResizeShrinkAnimation;
    private final ResizeAnimation mResizeExpandAnimation;

    /**
     * Constructor.
     *
     * @param itemView The item view (wrapper).
     */
    public ListStatusViewHolder(View itemView) {
        super(itemView);
        mParent = itemView.findViewById(R.id.fl_list_loading_parent);
        mProgressBar = itemView.findViewById(R.id.pb_list_loading_indicator);
        mErrorView = itemView.findViewById(R.id.ll_list_loading_error);

        mResizeShrinkAnimation = new ResizeAnimation(mParent, 0, ResizeAnimation.Type.HEIGHT, 300);
        // The expand target is the parent's layout height read here at construction, so it is the
        // height the layout gives before any shrink.
        mResizeExpandAnimation = new ResizeAnimation(mParent, mParent.getLayoutParams().height, ResizeAnimation.Type.HEIGHT, 300);
    }

    /**
     * Bind View.
     *
     * @param status   Status
     * @param listener Listener
     */
    public void bind(Status status, final ListErrorListener listener) {
        switch (status) {
            case HIDE_LOADING:
                shrinkParent();
                break;
            case SHOW_LOADING:
                expandParent();
                mProgressBar.setVisibility(View.VISIBLE);
                mErrorView.setVisibility(View.GONE);
                break;
            case ERROR:
                expandParent();
                mErrorView.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                // The listener is checked at tap time, so with a null listener the error view is
                // still clickable but does nothing.
                mErrorView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onTryAgain();
                    }
                });
                break;
        }
    }

    private void expandParent() {
        // The animation only starts when the parent's layout height is zero; with any other height
        // the parent is left as it is.
        if (mParent.getLayoutParams().height == 0) {
            mParent.startAnimation(mResizeExpandAnimation);
        }
    }

    private void shrinkParent() {
        mParent.startAnimation(mResizeShrinkAnimation);
    }

    public interface ListErrorListener {
        void onTryAgain();
    }
}
