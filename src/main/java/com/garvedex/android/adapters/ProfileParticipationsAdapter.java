/*
 * Lists participations followed by one trailing status row, which ListStatusViewHolder draws from
 * the current status and error callback. Items arrive in batches through addItems, which appends
 * them and refreshes every row. setStatus only stores the state, and the status row picks it up
 * the next time it is bound. Each participation row loads its thumbnail, shows a type icon for
 * video or image, and opens ParticipationActivity_ when tapped.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garvedex.android.R;
import com.garvedex.android.activities.ParticipationActivity_;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.android.views.viewholder.ListStatusViewHolder;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.utils.Generic;

import java.util.ArrayList;
import java.util.List;

public class ProfileParticipationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Grows only through addItems and is never cleared in this adapter.
     */
    ArrayList<PublicParticipationsDTO> mParticipations;

    private static final int VIEW_TYPE_PARTICIPATION = 0;
    private static final int VIEW_TYPE_STATUS_INDICATOR = 1;

    /**
     * Handed to the status row on every bind, together with the current mStatus.
     */
    private final ListStatusViewHolder.ListErrorListener mStatusCallback;
    private ListStatusViewHolder.Status mStatus;

    final Context mContext;

    public ProfileParticipationsAdapter(Context context, ListStatusViewHolder.ListErrorListener callback) {
        mParticipations=new ArrayList<>();
        mStatus=ListStatusViewHolder.Status.HIDE_LOADING;
        mContext = context;
        mStatusCallback = callback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Any view type other than the status indicator falls through to the participation layout.
        switch (viewType){
            case VIEW_TYPE_PARTICIPATION:
            default:
                itemView = inflater.inflate(R.layout.item_participation_normal, parent, false);
                viewHolder = new ProfileParticipationsAdapter.ViewHolder(itemView);
                break;
            case VIEW_TYPE_STATUS_INDICATOR:
                itemView = inflater.inflate(R.layout.view_list_loading_indicator, parent, false);
                viewHolder = new ListStatusViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case VIEW_TYPE_PARTICIPATION:
                ((ProfileParticipationsAdapter.ViewHolder)holder).bind(mParticipations.get(position));
                break;
            case VIEW_TYPE_STATUS_INDICATOR:
                ((ListStatusViewHolder)holder).bind(mStatus, mStatusCallback);
                break;
            default:
                break;
        }

    }

    /**
     * With an empty list the count is 1, so position 0 is the status row.
     */
    @Override
    public int getItemViewType(int position) {
        // The last row is always the status indicator
        return position==getItemCount()-1 ? VIEW_TYPE_STATUS_INDICATOR : VIEW_TYPE_PARTICIPATION;
    }

    /**
     * The adapter is not notified here, so the new value shows only when the status row is bound
     * again, for example after addItems.
     */
    public void setStatus(ListStatusViewHolder.Status newStatus){
        mStatus=newStatus;
    }

    @Override
    public int getItemCount() {
        // One row per participation plus one for the status indicator.
        return mParticipations.size() + 1;
    }

    public void addItems(List<PublicParticipationsDTO> participations){
        mParticipations.addAll(participations);
        // A full refresh also rebinds the status row, so a status set earlier appears at this
        // point.
        notifyDataSetChanged();
    }

    /**
     * Non-static so that its click listener can use the adapter's mContext.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImagesViewLoader mImageView;
        private ImageView mParticipationIcon;
        private View mParent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.participation_image_loader);
            mParticipationIcon = itemView.findViewById(R.id.participation_type);
            mParent = itemView.findViewById(R.id.participation_parent);
        }

        public void bind(@NonNull final PublicParticipationsDTO participation) {
            mParticipationIcon.setVisibility(View.INVISIBLE);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.loadUrlWithSpinner(participation.thumbnail, () -> {
                // The spinner is removed inside the completion callback; kinds other than VIDEO
                // and IMAGE leave the type icon invisible.
                mImageView.removeLoader();
                if(participation.kind == Generic.Kind.VIDEO){
                    mParticipationIcon.setImageResource(R.drawable.video_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                } else if(participation.kind==Generic.Kind.IMAGE){
                    mParticipationIcon.setImageResource(R.drawable.photo_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                }
            });
            // The listener is set immediately on every bind, which replaces the one from the row
            // this holder showed before.
            mParent.setOnClickListener((view) -> ParticipationActivity_.intent(mContext).publicParticipationDTO(participation).start());
        }
    }
}
