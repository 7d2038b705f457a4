/*
 * Shows a paged feed of public participations in a RecyclerView, fetching each page through
 * ParticipationFeedController only when one of its rows is bound. bindContent must run first,
 * because it creates the page list that getItemCount and onBindViewHolder read. Binding a row maps
 * its position to a Page, grows the list so that unloaded pages stay ahead, and starts a load for
 * an unloaded page. The load callback stores the rows, refreshes the whole adapter and reports the
 * page to the PageRequestListener. Row counts are estimates built from unloaded pages until a
 * short loaded page marks the end.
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
import com.garvedex.android.controlers.ParticipationFeedController;
import com.garvedex.android.controlers.ParticipationFeedController_;
import com.garvedex.android.views.loader.ImagesViewLoader;
import com.garvedex.sdk.models.PublicParticipationsDTO;
import com.garvedex.sdk.utils.Generic;

import java.util.ArrayList;
import java.util.List;

public class ParticipationFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the 1-based page number that was requested, after that page's rows are stored and
     * the adapter has been notified.
     */
    public interface PageRequestListener {
        void onFinishedLoadingPage(int which);
    }

    private static final int VIEW_TYPE_EDITOR_CHOICE = 0;
    private static final int VIEW_TYPE_NORMAL_PARTICIPATION = 1;
    /**
     * Used both as the request size and to map positions to pages: for example, position 45 falls
     * on page index 2, slot 5.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * onBindViewHolder keeps the page list longer than pageIndex + WINDOW_SIZE - 1, so at least
     * four pages follow the bound one, each counted as PAGE_SIZE rows.
     */
    private static final int WINDOW_SIZE = 5;
    /**
     * A page with null participations is not loaded yet, and isLoading stops a second request
     * while one is pending.
     */
    static class Page {
        List<PublicParticipationsDTO> participations;
        boolean isLoading;

        private Page() {}

        boolean isLoaded() {
            return participations != null;
        }

        boolean shouldLoad() {
            return participations == null && !isLoading;
        }

        /**
         * isLoading is set before the request and is never cleared; once the callback stores a
         * list, isLoaded is true, so shouldLoad stays false either way.
         */
        void load(String challengeId, @NonNull ParticipationFeedController controller, @NonNull ParticipationFeedAdapter adapter, int page, int filterOption) {
            isLoading = true;
            controller.getParticipations(challengeId, page, PAGE_SIZE, filterOption, participations -> {
                this.participations = participations;
                adapter.notifyDataSetChanged();
                adapter.onFinishedLoadingPage(page);
            });
        }
    }

    /**
     * Passed unchanged to every page request, and changed only by clearAndUpdateFilter.
     */
    private int filterOption = R.id.action_filter_all;
    private Context mContext;
    private String mChallengeFilter;
    private ParticipationFeedController mController;
    private PageRequestListener mRequestCallback;
    private ArrayList<Page> mPages;

    /**
     * Resets the adapter to a single unloaded page, so getItemCount reports 20 until binding grows
     * the list; it must run before the adapter is used, since mPages is null until then.
     */
    public void bindContent(Context context, String challengeFilter, PageRequestListener requestCallback) {
        mRequestCallback = requestCallback;
        mContext = context;
        mChallengeFilter = challengeFilter;
        mController = ParticipationFeedController_.getInstance_(context);
        mPages = new ArrayList<>();
        mPages.add(new Page());
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 uses the editor-choice layout, and its data still comes from slot 0 of
        // page 0.
        return (position == 0) ? VIEW_TYPE_EDITOR_CHOICE : VIEW_TYPE_NORMAL_PARTICIPATION;
    }

    public void removeFilter(){
        // Rebinding resets the pages and drops the challenge filter, but keeps the listener and
        // the selected filterOption.
        bindContent(mContext,null,mRequestCallback);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NormalViewHolder baseViewHolder;
        switch (viewType){
            case VIEW_TYPE_EDITOR_CHOICE:
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                View itemView = inflater.inflate(R.layout.item_participation_editor_choice, parent, false);
                baseViewHolder = new EditorChoiceViewHolder(itemView);
                break;
            case VIEW_TYPE_NORMAL_PARTICIPATION:
            default:
                inflater = LayoutInflater.from(parent.getContext());
                itemView = inflater.inflate(R.layout.item_participation_normal, parent, false);
                baseViewHolder = new NormalViewHolder(itemView);
                break;
        }
        return baseViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Example: with one page, binding position 0 gives pageIndex 0, and the loop adds pages
        // until 0 > size - 5 fails at size 5, so the count jumps from 20 to 100.
        int pageIndex = position / PAGE_SIZE;
        // Keep empty pages allocated ahead of the one being displayed
        while (pageIndex > mPages.size() - WINDOW_SIZE){
            mPages.add(new Page());
        }
        Page page = mPages.get(pageIndex);
        if(page.isLoaded()) {
            // getItemCount stops at the first short loaded page, so positions past its end are
            // never bound.
            PublicParticipationsDTO pp = page.participations.get(position % PAGE_SIZE);
            switch (getItemViewType(position)){
                case VIEW_TYPE_EDITOR_CHOICE:
                case VIEW_TYPE_NORMAL_PARTICIPATION:
                    ((NormalViewHolder) holder).bind(mContext, pp);
                    break;
            }
        } else {
            if(page.shouldLoad()) {
                // Controller pages are 1-based, so page index 0 is requested as page 1.
                page.load(mChallengeFilter, mController, this, pageIndex + 1, filterOption);
            }
            ((NormalViewHolder) holder).showLoading();
        }
    }

    @Override
    public int getItemCount() {
        if(mPages.size() == 0) return 0;
        int count = 0;
        // Example: loaded pages of 20, 20 and 7 rows followed by two unloaded pages give 20 + 20 +
        // 7 = 47, because the short page ends the loop.
        for(int i=0; i<mPages.size(); i++) {
            Page page = mPages.get(i);
            // A loaded page shorter than PAGE_SIZE is the last one
            if(page.isLoaded() && page.participations.size() < PAGE_SIZE) {
                count += page.participations.size();
                break;
            }
            count += PAGE_SIZE;
        }
        return count;
    }

    /**
     * Loads still in flight write into Page objects that are no longer in the list, so their rows
     * are never shown, though their callbacks still refresh the adapter and call the listener.
     */
    public void clearAndUpdateFilter(int selectedFilter) {
        mPages.clear();
        mPages.add(new Page());
        notifyDataSetChanged();
        // The new filterOption takes effect through the loads that start when rows are bound
        // again.
        filterOption = selectedFilter;
    }

    private void onFinishedLoadingPage(int page) {
        // The listener is optional, and a null one is skipped.
        if(mRequestCallback != null) mRequestCallback.onFinishedLoadingPage(page);
    }

    static class EditorChoiceViewHolder extends NormalViewHolder {

        public EditorChoiceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void showLoading() {
            // The placeholder uses MATRIX scaling here, and bind switches back to CENTER_CROP for
            // the real image.
            mImageView.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
            mImageView.showLoader();
        }

        @Override
        public void bind(Context context, @NonNull PublicParticipationsDTO participation) {
            mParticipationIcon.setVisibility(View.INVISIBLE);
            // A recycled holder drops the listener of the participation it showed before.
            mParent.setOnClickListener(null);
            // A null thumbnail is replaced by a fixed string, so the loader never receives a null
            // URL.
            String thumbnailUrl = participation.thumbnail == null ? "forceError" : participation.thumbnail;
            mImageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.loadUrlWithSpinner(thumbnailUrl, () -> {
                // Kinds other than VIDEO and IMAGE leave the type icon invisible.
                if(participation.kind == Generic.Kind.VIDEO){
                    mParticipationIcon.setImageResource(R.drawable.video_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                } else if(participation.kind==Generic.Kind.IMAGE){
                    mParticipationIcon.setImageResource(R.drawable.photo_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                }
                // The click listener is attached only inside the load callback, so this tile stays
                // unclickable until the callback runs.
                mParent.setOnClickListener((view) -> ParticipationActivity_.intent(context).publicParticipationDTO(participation).start());
            });
        }
    }

    static class NormalViewHolder extends RecyclerView.ViewHolder {

        protected ImagesViewLoader mImageView;
        protected ImageView mParticipationIcon;
        protected View mParent;

        public NormalViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.participation_image_loader);
            mParticipationIcon = itemView.findViewById(R.id.participation_type);
            mParent = itemView.findViewById(R.id.participation_parent);
        }

        public void showLoading() {
            mImageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.showLoader();
        }

        public void bind(Context context, @NonNull PublicParticipationsDTO participation) {
            mParticipationIcon.setVisibility(View.INVISIBLE);
            // Resets the scale type and shows the loader before each load, because a recycled
            // holder may still show the image of an earlier row.
            showLoading();
            String thumbnailUrl = participation.thumbnail == null ? "forceError" : participation.thumbnail;
            mImageView.loadUrlWithSpinner(thumbnailUrl, () -> {
                if(participation.kind == Generic.Kind.VIDEO){
                    mParticipationIcon.setImageResource(R.drawable.video_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                } else if(participation.kind==Generic.Kind.IMAGE){
                    mParticipationIcon.setImageResource(R.drawable.photo_participation);
                    mParticipationIcon.setVisibility(View.VISIBLE);
                }
            });
            // Unlike the editor-choice row, this row becomes clickable at once, before its image
            // finishes loading.
            mParent.setOnClickListener((view) -> ParticipationActivity_.intent(context).publicParticipationDTO(participation).start());
        }

    }
}
