/*
 * Lays out one participation as a RecyclerView list driven by the single mixed list mItems, where
 * ViewType markers stand for fixed rows (media header, poster comment, empty placeholder, status)
 * and CommentDTO objects stand for comment rows. bindParticipation must run first, because it
 * places the header and poster rows at positions 0 and 1, which the other mutators rely on.
 * Comments then go from position 2, the empty placeholder fills position 2 when there are none,
 * and the status row sits last. Each mutator edits mItems and sends the matching notify call so
 * adapter positions stay in step, and taps are posted as ParticipationBus events on the default
 * EventBus.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.notifier.ParticipationBus;
import com.garvedex.android.tools.DateTimeUtils;
import com.garvedex.android.tools.ImageTools;
import com.garvedex.android.views.loader.ImagesViewLoader_;
import com.garvedex.android.views.loader.RoundImageViewLoader_;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.CommentDTO;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.utils.UserAccess;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;

/**
 * Adapter showing a participation's media, the poster's comment and the comments below it
 */
@EBean
public class ParticipationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Assigned from the context given to ParticipationAdapter_ before setContext runs; used to
     * inflate rows and to read colours and the locale.
     */
    @RootContext
    Context mContext;

    /**
     * Index in this list is the adapter position; a ViewType entry is a fixed row and any other
     * entry is read as a CommentDTO.
     */
    private List<Object>mItems = new ArrayList<>();
    /**
     * Shared by the header and poster rows and read by every comment row for the delete rule; null
     * until bindParticipation is called.
     */
    private ParticipationDTO mParticipation;
    /**
     * Signed-in account, loaded once in setContext; its username is compared with each comment's
     * account.
     */
    private MyAccountDTO mUser;

    /**
     * Last value given to setStatus, drawn by the status row when it is bound.
     */
    private ViewHolderStatus.Status mStatus;

    /**
     * Each index must equal its ordinal, since onCreateViewHolder and onBindViewHolder map back
     * with values()[index]; for example STATUS is 4 and values()[4] is STATUS.
     */
    public enum ViewType {
        HEADER(0), POSTER_COMMENT(1), COMMENT(2), EMPTY(3), STATUS(4);

        public final int index;
        ViewType(int index) {
            this.index = index;
        }
    }


    /**
     * Runs from ParticipationAdapter_.init_, after mContext has been assigned.
     */
    @RootContext
    void setContext(Context context) {
        mUser = UserAccess.loadAccountInfo(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so it is one of the ViewType indexes.
        ViewType vt = ViewType.values()[viewType];
        RecyclerView.ViewHolder holder = null;

        switch(vt) {
            case HEADER:
                holder = new ViewHolderHeader(LayoutInflater.from(mContext).inflate(R.layout.item_participation_header, parent, false));
                break;
            case POSTER_COMMENT:
                holder = new ViewHolderPosterComment(LayoutInflater.from(mContext).inflate(R.layout.item_participation_poster_comment, parent, false));
                break;
            case COMMENT:
                holder = new ViewHolderComment(LayoutInflater.from(mContext).inflate(R.layout.item_participation_comment, parent, false));
                break;
            case EMPTY:
                holder = new ViewHolderEmpty(LayoutInflater.from(mContext).inflate(R.layout.item_participation_no_comments, parent, false));
                break;
            case STATUS:
                holder = new ViewHolderStatus(LayoutInflater.from(mContext).inflate(R.layout.item_participation_loading_progress, parent, false), true);
                break;

        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);

        // For [HEADER, POSTER_COMMENT, comment] this gives types 0, 1 and 2.
        if (item instanceof ViewType) {
            return ((ViewType)item).index;
        } else {
            return ViewType.COMMENT.index;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so the cast below matches the holder created
        // for that type.
        ViewType vt = ViewType.values()[getItemViewType(position)];

        switch(vt) {
            case HEADER:
                ((ViewHolderHeader)holder).bind(mParticipation);
                break;
            case POSTER_COMMENT:
                ((ViewHolderPosterComment)holder).bind(mParticipation);
                break;
            case COMMENT:
                ((ViewHolderComment)holder).bind((CommentDTO)mItems.get(position), position);
                break;
            case EMPTY:
                ((ViewHolderEmpty)holder).bind();
                break;
            case STATUS:
                ((ViewHolderStatus)holder).bind(mStatus);
                break;
        }
    }

    /**
     * The first call adds the two fixed rows; later calls keep the list and only redraw positions
     * 0 and 1, for example after the participation changes.
     */
    public void bindParticipation(final ParticipationDTO participationDTO) {
        mParticipation = participationDTO;

        if (mItems.isEmpty()) {
            mItems.add(ViewType.HEADER);
            mItems.add(ViewType.POSTER_COMMENT);
            notifyItemRangeInserted(0, 2);
        } else {
            notifyItemRangeChanged(0, 2);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Appends a page of comments after the current last row, e.g. with 5 rows and 3 comments they
     * land at 5 to 7. An empty page adds the placeholder only when just the two fixed rows exist,
     * so a later empty page after comments adds nothing.
     */
    public void addComments(final List<CommentDTO> comments) {
        if (comments.size() > 0) {
            // Position the first new comment will take.
            int lastItemIndex = getItemCount();
            mItems.addAll(comments);
            notifyItemRangeInserted(lastItemIndex, comments.size());
        } else if (mItems.size() == 2) {
            mItems.add(ViewType.EMPTY);
            notifyItemInserted(2);
        }
    }

    /**
     * The newest comment goes to position 2, right under the poster row.
     */
    public void addCommentToBeginning(final CommentDTO commentDTO) {
        int size = mItems.size();
        // When the list is the two fixed rows plus the placeholder, the placeholder is dropped
        // first so the comment takes its place.
        if (size == 3 && mItems.get(2) == ViewType.EMPTY) {
            mItems.remove(2);
            notifyItemRemoved(2);
        }

        mItems.add(2, commentDTO);
        notifyItemInserted(2);
    }

    public void removeComment(final CommentDTO commentDTO) {
        // The position is read before removal so notifyItemRemoved reports where the row was.
        int indexOfItem = mItems.lastIndexOf(commentDTO);
        if (indexOfItem >= 0) {
            mItems.remove(commentDTO);
            notifyItemRemoved(indexOfItem);

            // Removing the last comment leaves only the fixed rows, so the placeholder comes back
            // at position 2.
            if (mItems.size() == 2) {
                mItems.add(ViewType.EMPTY);
                notifyItemInserted(2);
            }
        }
    }

    /**
     * The status is stored before any notify so the redrawn row binds the new value; only the last
     * row is checked for an existing status row.
     */
    public void setStatus(ViewHolderStatus.Status status) {
        mStatus = status;
        // With 4 rows this is 3.
        int lastItemIndex = getItemCount() - 1;
        Object lastItem = mItems.get(lastItemIndex);

        // An existing status row is removed on HIDE_LOADING and redrawn for SHOW_LOADING or ERROR.
        // Without a status row, SHOW_LOADING or ERROR appends one at the end.
        if (lastItem == ViewType.STATUS) {
            switch(status) {
                case HIDE_LOADING:
                    mItems.remove(lastItem);
                    notifyItemRemoved(lastItemIndex);
                    break;

                case SHOW_LOADING:
                case ERROR:
                    notifyItemChanged(lastItemIndex);
                    break;
            }

        } else if (status != ViewHolderStatus.Status.HIDE_LOADING) {
            mItems.add(ViewType.STATUS);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * Shows the participation's media image with an icon for its content type.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {
        ImagesViewLoader_ mImage;
        ImageView mType;

        public ViewHolderHeader(View itemView) {
            super(itemView);

            mImage = (ImagesViewLoader_)itemView.findViewById(R.id.image);
            mType= (ImageView)itemView.findViewById(R.id.content_type_icon);
        }

        public void bind(final ParticipationDTO participation) {
            // The icon stays hidden until the image has loaded; the load callback shows it.
            mType.setVisibility(View.INVISIBLE);

            String path;

            // A video takes precedence and shows its thumbnail; otherwise a landscape cut of the
            // image URLs is picked.
            if(participation.video != null) {
                mType.setImageResource(R.drawable.icon_video_play);
                path = participation.video.thumbnail;
            } else {
                mType.setImageResource(R.drawable.ic_type_image);
                path = ImageTools.selectCut(mContext, participation.image.urls, ImageTools.Aspect.LANDSCAPE);
            }

            mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImage.loadUrlWithSpinner(path, () -> {
                mType.setVisibility(View.VISIBLE);

            });

            // Tapping the type icon asks for the fullscreen view.
            mType.setOnClickListener(v -> {
                EventBus.getDefault().post(new ParticipationBus.OnClickParticipationFullscreen());
            });
        }
    }

    class ViewHolderComment extends RecyclerView.ViewHolder {
        View mParent;
        RoundImageViewLoader_ mAvatar;
        TextView mUsername, mComment, mTimeAgo;
        Button mDeleteComment;

        ViewHolderComment(View itemView) {
            super(itemView);

            mParent = itemView.findViewById(R.id.comment_parent);

            mAvatar = (RoundImageViewLoader_)itemView.findViewById(R.id.avatar);
            mUsername = (TextView)itemView.findViewById(R.id.username);
            mComment = (TextView)itemView.findViewById(R.id.comment);
            mTimeAgo = (TextView)itemView.findViewById(R.id.time_ago);
            mDeleteComment = (Button)itemView.findViewById(R.id.delete_comment);
        }

        /**
         * Both the name and the avatar open the commenter's profile.
         */
        void setProfileListener(final String username) {
            View.OnClickListener profileListener = v -> {
                EventBus.getDefault().post(new ParticipationBus.OnClickUserProfile(username));
            };
            mUsername.setOnClickListener(profileListener);
            mAvatar.setOnClickListener(profileListener);
        }

        public void bind(final CommentDTO comment, int position) {
            // Comment rows are black; the poster row sets grey in its own bind.
            mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));

            // Own comments and comments on the user's own participation can be deleted
            if (mUser.username.equalsIgnoreCase(comment.account) || mParticipation.submitter.isMine) {
                mDeleteComment.setVisibility(View.VISIBLE);
                // The listener is set on every bind so a recycled row deletes the comment it now
                // shows.
                mDeleteComment.setOnClickListener(v -> EventBus.getDefault().post(new ParticipationBus.OnClickDeleteComment(comment)));
            } else {
                mDeleteComment.setVisibility(View.GONE);
            }

            mUsername.setText(comment.account);
            mComment.setText(comment.text);


            // Without an avatar nothing is loaded, and a recycled row drops the previous image.
            if (comment.avatar != null) {
                // The loader shows until the avatar image arrives.
                mAvatar.showLoader();
                mAvatar.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
                mAvatar.loadImageUrl(comment.avatar.small);
            } else {
                // A null path cancels the previous load and clears the image.
                Picasso.with(mContext).load((String) null).into(mAvatar.getImageView());
                mAvatar.removeLoader();
            }

            // postDate is a UTC time string turned into relative text.
            mTimeAgo.setText(getWhenTimeAgo(mContext, comment.postDate));

            setProfileListener(comment.account);
        }
    }

    /**
     * Reuses the comment row's views but binds from the participation, using the submitter and the
     * participation's own comment.
     */
    class ViewHolderPosterComment extends ViewHolderComment {

        public ViewHolderPosterComment(View itemView) {
            super(itemView);

            // Replaces the view found by the parent constructor, since this layout uses a
            // different id for the background.
            mParent = itemView.findViewById(R.id.parent);
        }

        public void bind(final ParticipationDTO participation) {
            // The poster's comment never shows a delete button.
            mDeleteComment.setVisibility(View.GONE);

            mUsername.setText(participation.submitter.username);
            if (!TextUtils.isEmpty(participation.comment)) {
                mComment.setText(participation.comment);
                // Shown again, as an edit may give a comment to a participation that had none.
                mComment.setVisibility(View.VISIBLE);
            } else {
                // The text view is hidden when there is no comment text.
                mComment.setVisibility(View.GONE);
            }

            mAvatar.showLoader();
            mAvatar.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            mAvatar.loadImageUrl(participation.submitter.avatar.small);

            // The participation's conclusion date is the time shown for the poster row.
            mTimeAgo.setText(getWhenTimeAgo(mContext, participation.conclusionDate));

            mParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.participation_grey));

            setProfileListener(participation.submitter.username);
        }
    }

    /**
     * Placeholder row with no data; its layout alone says there are no comments.
     */
    class ViewHolderEmpty extends RecyclerView.ViewHolder {

        public ViewHolderEmpty(View itemView) {
            super(itemView);
        }

        public void bind() {

        }
    }

    /**
     * Parses the UTC string to milliseconds and formats it as time ago in the app's current
     * locale.
     */
    private String getWhenTimeAgo(Context context, final String timeEvent) {
        // Parse the UTC timestamp to millis
        long theEventInMillis = DateTimeUtils.timeStringUtcToMillis(timeEvent);
        Locale appLocale = context.getResources().getConfiguration().locale;
        return DateTimeUtils.dateToTimeAgo(appLocale,  theEventInMillis);
    }
}
