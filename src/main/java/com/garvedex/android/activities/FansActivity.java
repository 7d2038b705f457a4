/*
 * Fans screen whose toolbar, drawer and search menu depend on the extras. addCloseButton swaps the
 * menu icon for a close icon and turns off the drawer. A supplied accountDTO also forces the close
 * icon and puts its username in the subtitle. enableSearch inflates a search action that opens
 * SearchUserActivity_.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.view.Menu;

import com.garvedex.android.R;
import com.garvedex.sdk.models.UserAccountDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_fans)
public class FansActivity extends BaseActivity {
    public static final int TAB_FOLLOWING = 0;
    public static final int TAB_FOLLOWERS = 1;

    @Extra
    public boolean enableSearch;
    @Extra
    public boolean addCloseButton;
    @Extra
    public UserAccountDTO accountDTO;
    @Extra
    public int goToPage;

    @Override
    public String activityName() {
        return null;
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
        return !addCloseButton;
    }

    @Override
    @NonNull
    protected ICON_TOOLBAR getIconToolBar() {
        // For example, accountDTO set with addCloseButton false gives the close icon while
        // isActivityWithMenuDrawer still returns true.
        return addCloseButton || accountDTO != null ? ICON_TOOLBAR.CLOSE : ICON_TOOLBAR.MENU;
    }

    @AfterViews
    public void afterViewFansActivity() {
        setTitle(R.string.fans);
        if (accountDTO != null) {
            getToolbar().setSubtitle(accountDTO.username);
        }
    }

    @AfterViews
    public void createMenu() {
        if (enableSearch) {
            getToolbar().inflateMenu(R.menu.menu_search_button);
            Menu menu = getToolbar().getMenu();
            // The search item starts SearchUserActivity_ with parent screen "fans". The zero
            // transition values make the switch instant, and returning true marks the click as
            // consumed.
            menu.findItem(R.id.action_search).setOnMenuItemClickListener(menuItem -> {
                SearchUserActivity_.intent(this).parentScreen("fans").start();
                overridePendingTransition(0, 0);
                return true;
            });
        }
    }
}
