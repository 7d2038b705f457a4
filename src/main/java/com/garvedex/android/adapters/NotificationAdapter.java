/*
 * Lists notifications in a RecyclerView, with an optional status row after them that shows a
 * loading state. That extra row exists whenever mStatus is anything other than HIDE_LOADING;
 * getItemViewType and onBindViewHolder tell the two kinds apart only by whether the position is
 * past the last notification. setNotifications swaps the data and setStatus adds, removes or
 * refreshes the status row. Rows alternate dark and light backgrounds, take their icons from the
 * push event named by the notification's slug, and post the tapped NotificationDTO to the default
 * EventBus.
 */
package com.garvedex.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.NotificationActivity;
import com.garvedex.android.tools.DateTimeUtils;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tools.PushEvent;
import com.garvedex.android.views.loader.RoundImageViewLoader;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.NotificationDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;

import static com.garvedex.android.views.viewholder.ViewHolderStatus.Status.HIDE_LOADING;

/**
 * Instances come from NotificationAdapter_.getInstance_, which sets mContext from the Context it
 * is given.
 */
@EBean
public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @RootContext
    NotificationActivity mContext;

    /**
     * Starts empty so getItemCount works before setNotifications; later replaced by reference, not
     * copied.
     */
    private List<NotificationDTO>   mNotifications = new ArrayList<>();
    private ViewHolderStatus.Status mStatus = HIDE_LOADING;

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int NOTIFICATION_ITEM = 1;
    private final int STATUS_ITEM       = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	RecyclerView.ViewHolder holder;
        switch (viewType) {
            case NOTIFICATION_ITEM:
                holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
                break;
            case STATUS_ITEM:
                holder = new ViewHolderStatus(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_participation_loading_progress, parent, false), false);
                break;
            default:
                // getItemViewType only ever returns the two ids above.
                throw new IllegalStateException("Unrecognized viewType: " + viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	// Positions 0 to size-1 are notifications; position size is the status row, which exists
    	// only when getItemCount counted it.
    	if (position < mNotifications.size()) {
    		ViewHolder vh = (ViewHolder) holder;
            vh.bind(mContext, position, mNotifications.get(position));
    	} else {
    		ViewHolderStatus status = (ViewHolderStatus) holder;
    		status.bind(mStatus);
    	}
    }

    @Override
    public int getItemViewType(int position) {
    	if (position >= mNotifications.size()) {
    		return STATUS_ITEM;
    	} else {
    		return NOTIFICATION_ITEM;
    	}
    }

    @Override
    public int getItemCount() {
    	final int itemCount = mNotifications.size();
    	
    	// Example: 5 notifications with a status other than HIDE_LOADING give 6 rows, the status
    	// row at position 5.
    	if (mStatus != HIDE_LOADING) {
    		return itemCount + 1;
    	}
    	
        return itemCount; 
    }
    
    /**
     * Once this method is called we can change {@code ViewHolderStatus} default state.
     *
     * @param status new {@code ViewHolderStatus} state
     */
    public void setStatus(final ViewHolderStatus.Status status) {
    	// Comparing the counts before and after the change tells RecyclerView exactly what
    	// happened to the status row. With 5 notifications: HIDE_LOADING to a loading status goes
    	// 5 to 6 and inserts at 5; back to HIDE_LOADING goes 6 to 5 and removes at 5; one shown
    	// status to another stays at 6 and changes position 5.
    	final int oldCount = getItemCount();
    	mStatus = status;
    	final int count = getItemCount();
    	
    	if (count > oldCount) {
    		notifyItemInserted(count - 1);
    	} else if (count < oldCount) {
    		notifyItemRemoved(count);
    	} else {
    		notifyItemChanged(count - 1);
    	}
    }
    
    public void setNotifications(List<NotificationDTO> notifications) {
        // A null list is ignored and the current notifications stay.
        if (notifications != null) {
            mNotifications = notifications;
            notifyDataSetChanged();
        }
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        TextView           body;
        TextView           date;
        RoundImageViewLoader image;
        ImageView subImage;

        public ViewHolder(View view) {
            super(view);
            this.body = view.findViewById(R.id.notification_body);
            this.date = view.findViewById(R.id.notification_date);
            this.image = view.findViewById(R.id.notification_image);
            this.subImage = view.findViewById(R.id.notification_subImage);
        }

        public void bind(final Context context, int position, final NotificationDTO notification) {
            int backgroundDrawable;
            // Even positions get the dark background and odd ones the light, so rows alternate
            // from the top.
            if (position % 2 == 0) {
                backgroundDrawable = R.drawable.notification_background_dark;
            } else {
                backgroundDrawable = R.drawable.notification_background_light;
            }
            this.itemView.setBackgroundResource(backgroundDrawable);

            body.setText(notification.body);
            date.setText(DateTimeUtils.dateToTimeAgoShort(context, notification.insertDate));

            // The tapped NotificationDTO itself is the event; subscribers on the default EventBus
            // handle it.
            itemView.setOnClickListener(v -> EventBus.getDefault().post(notification));

            // 0 means no resource was chosen; the checks below then hide the view or fall back to
            // the sender's avatar.
            int imageResource = 0;
            int subImageResource = 0;

            // Friendship, challenge and comment events set only a sub-image, so their main image
            // is still the sender's avatar; PUSH_NEW_FOLLOWER sets neither resource.
            final PushEvent event = PushEvent.getEvent(notification.slug);
            switch (event) {
                case PUSH_FRIENDSHIP_INVITATION:
                case PUSH_FRIENDSHIP_ACCEPTED:
                case PUSH_NEW_CHALLENGE:
                    subImageResource = R.drawable.icon_friend_red;
                    break;

                case PUSH_NEW_COMMENT:
                    subImageResource = R.drawable.notification_subimage_comment;
                    break;

                case PUSH_NEW_FOLLOWER:
                    break;
                case PUSH_NEW_INVITES:
                    imageResource = R.drawable.notification_friendship;
                    break;
                case PUSH_NEW_UNITS:
                    imageResource = R.drawable.notification_challenge;
                    break;
                case PUSH_NEW_RATING:
                    imageResource = R.drawable.notification_rating;
                    break;
                case PUSH_WELCOME:
                    imageResource = R.drawable.notification_welcome;
                    break;
                case PUSH_ADMIN_TEST:
                    imageResource = R.drawable.notification_administrator_info;
                    break;
                default:
                    // Unlisted events are logged and, like PUSH_NEW_FOLLOWER, show only the
                    // sender's avatar when there is a sender.
                    LogUtils.log("Unhandled case in switch: " + event.event);
            }

            // Visibility is set in both branches so a recycled row doesn't keep the previous
            // notification's sub-image.
            if (subImageResource != 0) {
                subImage.setImageResource(subImageResource);
                subImage.setVisibility(View.VISIBLE);
            } else {
                subImage.setVisibility(View.INVISIBLE);
            }

            // A fixed event image wins over the sender's avatar; with neither, the image is made
            // INVISIBLE, so it keeps its space in the layout.
            if (imageResource != 0) {
                image.setVisibility(View.VISIBLE);
                image.setImageResource(imageResource);
            } else if (notification.sender != null) {
                String imageUrl = notification.sender.avatar.small;
                if (imageUrl != null) {
                    image.setVisibility(View.VISIBLE);
                    image.loadImageUrl(imageUrl);
                } else {
                    image.setVisibility(View.INVISIBLE);
                }
            } else {
                image.setVisibility(View.INVISIBLE);
            }
        }
    }
}
