package com.garvedex.android.views.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder with no bound data; the item view is shown as inflated and never changed after
 * construction.
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {

    /**
     * Constructor.
     *
     * @param itemView The view to bind to.
     */
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
