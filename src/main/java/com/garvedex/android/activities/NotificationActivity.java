package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.NotificationAdapter;
import com.garvedex.android.controlers.PushNotificationController;
import com.garvedex.android.controlers.SplashController_;
import com.garvedex.android.notifier.OnClickTryAgain;
import com.garvedex.android.tools.InfinityScrollListener;
import com.garvedex.android.tools.PushEvent;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.viewholder.ViewHolderStatus;
import com.garvedex.sdk.models.NotificationDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's messages, 100 a page as the list scrolls; a tap opens what the message is about.
 */
@EActivity(R.layout.activity_notification)
public class NotificationActivity extends BaseActivity {

    @ViewById(R.id.notification_list)
    RecyclerView mList;

    @Bean
    NotificationAdapter mAdapter;
    @Bean
    PushNotificationController mController;

    private final List<NotificationDTO> mNotifications = new ArrayList<>();
    private InfinityScrollListener mInfinityScrollListener;
    /**
     * Pages count from 1, so the first fetch asks for page 1.
     */
    private int mPage = 1;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.NOTIFICATIONS.getName();
    }

    @Override
    protected boolean isToolbarVisible() {
        return true;
    }

    @Override
    protected boolean isContentUnderToolbar() {
        return false;
    }

    @Override
    protected boolean isActivityWithMenuDrawer() {
        return true;
    }

    @NonNull
    @Override
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.MENU;
    }

    @AfterViews
    void afterViewsNotificationActivity() {
        setTitle(R.string.notifications);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Must exist before the first fetchNotifications, whose success callback uses it.
        mInfinityScrollListener = new InfinityScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                fetchNotifications();
            }
        };
        mList.setLayoutManager(layoutManager);
        mList.setAdapter(mAdapter);
        mList.addOnScrollListener(mInfinityScrollListener);
        mAdapter.setNotifications(mNotifications);
        fetchNotifications();
        // Seen now: the server's unread count and the launcher badge go back to zero.
        SplashController_.getInstance_(this).deleteNotificationsCount(this);
    }

    /**
     * Loads page mPage; it goes up only on success, so a retry asks for the same page. A page under 100 is the last.
     */
    void fetchNotifications() {
        mAdapter.setStatus(ViewHolderStatus.Status.SHOW_LOADING);
        mController.getMessages(mPage, notifications -> {
            // Exactly 100 keeps paging on. After pages of 100 and then 37, mPage is 3 and
            // scrolling loads no more.
            mInfinityScrollListener.setEnable(notifications.size() == 100);
            if (notifications.size() < 100) {
                mInfinityScrollListener.lockScrollCallback();
            }
            mAdapter.setStatus(ViewHolderStatus.Status.HIDE_LOADING);
            mNotifications.addAll(notifications);
            mAdapter.notifyDataSetChanged();
            mPage++;
        }, () -> mAdapter.setStatus(ViewHolderStatus.Status.ERROR));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Bus events such as retry taps and notification clicks arrive only between onStart and
        // onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no event is handled during teardown.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTryAgain(OnClickTryAgain bus) {
        fetchNotifications();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationClicked(NotificationDTO notification) {
        // A null intent opens nothing, and a failure is ignored.
        mController.fetchIntent(PushEvent.getEvent(notification.slug), notification.referenceId, intent -> {
            if (intent != null) {
                startActivity(intent);
            }
        }, () -> {
        });
    }

    @Override
    public void onDestroy() {
        // Pending controller requests are cancelled before the base teardown.
        mController.cancelNetworkRequests();
        super.onDestroy();
    }
}
