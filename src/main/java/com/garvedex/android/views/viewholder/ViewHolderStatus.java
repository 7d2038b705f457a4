/*
 * Switches a list row between a progress indicator and an error view. Tapping the error view posts
 * a try-again event on the default EventBus instead of calling a listener. The two-argument
 * constructor also shows the dark- or light-theme child inside the error view.
 */
package com.garvedex.android.views.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.garvedex.android.R;
import com.garvedex.android.notifier.OnClickTryAgain;

import org.greenrobot.eventbus.EventBus;

public class ViewHolderStatus extends RecyclerView.ViewHolder {

    public enum Status {
        SHOW_LOADING, HIDE_LOADING, ERROR
    }

    ProgressBar mProgress;
    View mError;

    public ViewHolderStatus(View itemView) {
        super(itemView);
        mProgress = itemView.findViewById(R.id.progress);
        mError = itemView.findViewById(R.id.error);
    }

    public ViewHolderStatus(View itemView, boolean darkTheme) {
        this(itemView);
        if (darkTheme) {
            mError.findViewById(R.id.dark_theme).setVisibility(View.VISIBLE);
        } else {
            mError.findViewById(R.id.light_theme).setVisibility(View.VISIBLE);
        }
    }

    public void bind(Status status) {
        // HIDE_LOADING has no case, so it leaves both views as they were.
        switch (status) {
            case SHOW_LOADING:
                mProgress.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
                mError.setVisibility(View.INVISIBLE);
                break;
            case ERROR:
                mError.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.INVISIBLE);
                mError.setOnClickListener((v) -> EventBus.getDefault().post(new OnClickTryAgain()));
                break;
        }
    }
}
