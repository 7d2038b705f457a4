/*
 * Lists tips in a RecyclerView, each with an HTML-formatted body and an optional landscape image.
 * setItems replaces the list and redraws, onCreateViewHolder inflates a row, and ViewHolder.bind
 * fills it, either starting an image load or clearing the image left over from a recycled row.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.views.loader.ImagesViewLoader_;
import com.garvedex.sdk.models.ContentsDTO;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.ViewHolder> {

    private List<ContentsDTO> mList = new ArrayList<>();
    private final Context mContext;

    public TipsAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<ContentsDTO> tips) {
        // Stored as given, not copied; notifyDataSetChanged rebinds every row.
        mList = tips;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_tips, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ContentsDTO tip = mList.get(position);
        holder.bind(mContext, tip);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mParent;
        ImagesViewLoader_ mImage;
        TextView mBody;

        public ViewHolder(View itemView) {
            super(itemView);
            mParent = itemView.findViewById(R.id.item_tips_parent);
            mImage = (ImagesViewLoader_) itemView.findViewById(R.id.item_tips_image);
            mBody = (TextView) itemView.findViewById(R.id.item_tips_body);
        }

        public void bind(Context context, ContentsDTO tip) {
            // Html.fromHtml turns the tip's HTML markup into styled text.
            mBody.setText(Html.fromHtml(tip.text));

            // Skips loading when there is no image or it has no URLs. In that case the recycled
            // mImage is cleared, so no earlier tip's image shows.
            if (tip.image != null && !tip.image.urls.isEmpty()) {
                String path;
                // The URL to load comes from ImageTools.selectCut, given the context, the image's
                // URLs and the landscape aspect.
                path = ImageTools.selectCut(context, tip.image.urls, ImageTools.Aspect.LANDSCAPE);
                mImage.loadUrlWithSpinner(path);
            } else {
                // A null path cancels the previous load and clears the image.
                Picasso.with(context).load((String) null).into(mImage.getImageView());
                // Also calls removeLoader on the view, since this branch starts no load.
                mImage.removeLoader();
            }
        }
    }
}
