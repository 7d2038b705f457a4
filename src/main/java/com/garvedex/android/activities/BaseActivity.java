/*
 * Gives each screen a shared frame made of a template layout with a toolbar, an optional menu
 * drawer, a progress overlay, a loading dialog and a forced locale. setContentView picks the
 * template and inflates the screen's own layout into its content area. After the views are bound,
 * afterViewsBaseActivity configures the toolbar from answers the subclass gives (visibility, icon,
 * colours, width, padding). The toolbar icon mode chosen in setIconMenu is kept across recreation
 * and decides what a navigation click does in onClick. onCreate also clears one stored
 * notification group when the launching intent names it, and onBackPressed sends a signed-in user
 * to the theme list instead of leaving the task.
 */
package com.garvedex.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garvedex.android.R;
import com.garvedex.android.application.Application;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.tools.LogUtils;
import com.garvedex.android.tracking.Tracking;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@EActivity
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = BaseActivity.class.getSimpleName();
    @ViewById(R.id.template_content)
    protected FrameLayout mContent;
    @ViewById(R.id.drawerLayout)
    public DrawerLayout mDrawerLayout;
    @InstanceState
    protected ICON_TOOLBAR mIconToolbar = ICON_TOOLBAR.NONE;
    /**
     * Created in onCreate and cleared in onDestroy; showLoader and hideLoader test it for null
     * because they run on the UI thread and can do so after onDestroy.
     */
    private ProgressDialog mLoaderDialog;
    @ViewById(R.id.base_activity_progress)
    protected View mProgressView;
    @ViewById(R.id.toolbar)
    protected Toolbar mToolbar;
    @ViewById(R.id.toolbar_container)
    protected AppBarLayout mToolbarContainer;
    @ViewById(R.id.toolbar_shadow)
    protected View mToolbarShadow;
    @Bean
    protected Tracking mTracking;
    /**
     * Only read in afterViewsBaseActivity, so addViewToAppBar has effect only if called before the
     * views are bound.
     */
    private View mViewToAdd;
    @ColorRes(android.R.color.transparent)
    protected int transparentColor;

    /**
     * Returning true makes onClick ignore navigation clicks, leaving the subclass to handle its
     * own toolbar action.
     */
    protected boolean customToolbarAction() {
        return false;
    }

    public abstract String activityName();

    protected abstract ICON_TOOLBAR getIconToolBar();

    protected abstract boolean isActivityWithMenuDrawer();

    protected abstract boolean isContentUnderToolbar();

    protected abstract boolean isToolbarVisible();

    public enum ICON_TOOLBAR {
        NONE,
        MENU,
        BACK,
        CLOSE
    }

    /**
     * Zero means "keep the default toolbar colour", so a fully transparent colour whose int value
     * is 0 cannot be asked for this way.
     */
    protected int getCustomToolbarColor() {
        return 0;
    }

    /**
     * Only applied on API 22 and above; see the end of afterViewsBaseActivity.
     */
    protected boolean removeStatusBarPadding() {
        return false;
    }

    protected boolean shrinkToolbarWidth() {
        return false;
    }

    protected boolean useWhiteToolbarIcon() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Drawer screens get a template that contains a DrawerLayout; the other template does not,
        // so mDrawerLayout can be null, which the drawer methods check for.
        if (isActivityWithMenuDrawer()) {
            super.setContentView(R.layout.activity_base_with_menu);
        } else {
            super.setContentView(R.layout.activity_base);
        }
        FrameLayout contentLayout = (FrameLayout) findViewById(R.id.template_content);
        if (isContentUnderToolbar()) {
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
        }
        // The subclass layout becomes a child of template_content, so its views are found from the
        // same activity view tree as the toolbar.
        getLayoutInflater().inflate(layoutResID, contentLayout);
        // fitsSystemWindows is set only on API 22 and above, taking the subclass's
        // getFitSystemWindow answer, which is false by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            findViewById(R.id.base_activity_parent).setFitsSystemWindows(getFitSystemWindow());
        }
    }

    protected boolean getFitSystemWindow() {
        return false;
    }

    public void setTitleTextColor(int color) {
        this.mToolbar.setTitleTextColor(color);
    }

    public void setTitle(String title) {
        this.mToolbar.setTitle(title);
    }

    @Override
    public void setTitle(int resId) {
        this.mToolbar.setTitle(resId);
    }

    public Toolbar getToolbar() {
        return this.mToolbar;
    }

    public void hideToolbar() {
        this.mToolbarContainer.setVisibility(View.GONE);
    }

    public void showToolbar() {
        this.mToolbarContainer.setVisibility(View.VISIBLE);
    }

    public void addViewToAppBar(View viewToAdd) {
        this.mViewToAdd = viewToAdd;
    }

    @AfterViews
    protected void afterViewsBaseActivity() {
        // Runs once the template views are bound, so every toolbar view referenced below comes
        // from the layout chosen in setContentView.
        boolean isToolbarVisible = isToolbarVisible();
        this.mToolbar.setNavigationOnClickListener(this);
        this.mToolbarContainer.setVisibility(isToolbarVisible ? View.VISIBLE : View.GONE);
        if (this.mViewToAdd != null) {
            this.mToolbarContainer.addView(this.mViewToAdd);
        }
        // Content drawn behind the toolbar needs a transparent toolbar and no shadow, or the
        // toolbar would hide it.
        if (isContentUnderToolbar()) {
            this.mToolbar.setBackgroundColor(this.transparentColor);
            this.mToolbarShadow.setVisibility(View.GONE);
        }
        // A hidden toolbar gets no icon, so mIconToolbar stays NONE and navigation clicks do
        // nothing.
        if (isToolbarVisible) {
            setIconMenu(getIconToolBar(), useWhiteToolbarIcon());
        }
        if (isActivityWithMenuDrawer()) {
            this.mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        }
        // Both the toolbar and its container shrink to fit their content; the casts rely on the
        // toolbar sitting in an AppBarLayout that sits in a RelativeLayout.
        if (shrinkToolbarWidth()) {
            AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) this.mToolbar.getLayoutParams();
            RelativeLayout.LayoutParams toolbarContainerParams = (RelativeLayout.LayoutParams) this.mToolbarContainer.getLayoutParams();
            // The new widths take effect on the next layout pass.
            toolbarParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            toolbarContainerParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        int customToolbarColor = getCustomToolbarColor();
        if (customToolbarColor != 0) {
            this.mToolbar.setBackgroundColor(customToolbarColor);
        }
        // Below API 22, or when the subclass keeps the padding, the top padding stays as set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1 || !removeStatusBarPadding()) {
            return;
        }
        // Left, right and bottom keep the container's padding; only top is set to zero.
        this.mToolbarContainer.setPadding(this.mToolbarContainer.getPaddingLeft(), 0, this.mToolbarContainer.getPaddingRight(), this.mToolbarContainer.getPaddingBottom());
    }

    public void showLoader() {
        showLoader(false);
    }

    @UiThread
    public void showLoader(boolean closeIfDismiss) {
        // Does nothing while the dialog is already showing, so repeated calls do not reset the
        // cancel behaviour of the dialog on screen.
        if (this.mLoaderDialog != null && !this.mLoaderDialog.isShowing()) {
            this.mLoaderDialog.setMessage(String.format("%s...", getString(R.string.dialog_loading_title)));
            // With closeIfDismiss, cancelling the dialog (back key or outside touch) finishes the
            // activity; otherwise the dialog can only be dismissed by hideLoader.
            if (closeIfDismiss) {
                this.mLoaderDialog.setCancelable(true);
                this.mLoaderDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
            } else {
                this.mLoaderDialog.setCancelable(false);
            }
            this.mLoaderDialog.show();
        }
    }

    @UiThread
    public void showProgressOverlay() {
        // The overlay view is optional in the templates, so a null view makes this and
        // hideProgressOverlay do nothing.
        if (this.mProgressView != null) {
            this.mProgressView.setVisibility(View.VISIBLE);
        }
    }

    @UiThread
    public void hideProgressOverlay() {
        if (this.mProgressView != null) {
            this.mProgressView.setVisibility(View.GONE);
        }
    }

    @UiThread
    public void hideLoader() {
        if (this.mLoaderDialog != null) {
            this.mLoaderDialog.dismiss();
        }
    }

    /**
     * With no toolbar, the call changes nothing, not even the saved mode; otherwise it stores the
     * mode, tags the toolbar with a matching string and sets the white or black variant of the
     * icon.
     */
    public void setIconMenu(ICON_TOOLBAR iconMode, boolean useWhiteToolbarIcon) {
        if (this.mToolbar != null) {
            this.mIconToolbar = iconMode;
            switch (this.mIconToolbar) {
                case MENU:
                    this.mToolbar.setTag("TOOLBAR_MENU");
                    this.mToolbar.setNavigationIcon(useWhiteToolbarIcon ? R.drawable.icon_menu : R.drawable.icon_menu_black);
                    return;
                case BACK:
                    this.mToolbar.setTag("TOOLBAR_BACK");
                    this.mToolbar.setNavigationIcon(useWhiteToolbarIcon ? R.drawable.icon_back : R.drawable.icon_back_black);
                    return;
                case CLOSE:
                    this.mToolbar.setTag("TOOLBAR_CLOSE");
                    this.mToolbar.setNavigationIcon(useWhiteToolbarIcon ? R.drawable.icon_close : R.drawable.icon_close_black);
                    return;
                case NONE:
                    this.mToolbar.setTag("TOOLBAR_NONE");
                    // A null icon removes the navigation button, so no navigation click can reach
                    // onClick.
                    this.mToolbar.setNavigationIcon(null);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the toolbar's own navigation button has the toolbar as its direct parent, which is
        // how that click is told apart from other views using this listener.
        if (v.getParent() != null && v.getParent() == this.mToolbar && !customToolbarAction()) {
            switch (this.mIconToolbar) {
                case MENU:
                    openDrawer();
                    return;
                case BACK:
                case CLOSE:
                    onBackPressed();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first; the screen itself is left only when no drawer
        // is open.
        if (this.mDrawerLayout != null && this.mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (isTaskRoot()) {
            MyAccountDTO me = UserAccess.loadAccountInfo(this);
            // With no stored account, or when already on the theme list, back behaves as usual
            // unless the activity is already finishing.
            if (me == null) {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else if (this instanceof ThemeListActivity_) {
                if (!isFinishing()) {
                    super.onBackPressed();
                }
            } else {
                // Clearing the task makes the theme list the only screen.
                ThemeListActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                // Zero for both animations makes the switch to the theme list instant.
                overridePendingTransition(0, 0);
            }
        } else if (!isFinishing()) {
            super.onBackPressed();
        }
    }

    /**
     * Gives fragments and helpers the activity's injected Tracking bean.
     */
    public final Tracking trigger() {
        return this.mTracking;
    }

    private void openDrawer() {
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void closeDrawer() {
        if (this.mDrawerLayout != null) {
            this.mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    public Fragment getFragmentById(int resId) {
        return getSupportFragmentManager().findFragmentById(resId);
    }

    public Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment getFragmentByClass(@NonNull Class<?> cls) {
        // Every underscore is removed, so a generated class "ThemeFragment_" looks up tag
        // "ThemeFragment"; a name such as "A_B_" would become "AB".
        return getFragmentByTag(cls.getSimpleName().replace("_", ""));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forceLanguage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A launching intent that names a notification group clears the shown notifications and
        // drops that group from the stored stack before saving it back.
        String groupId = getIntent().getStringExtra("groupId");
        if (groupId != null) {
            Application.deleteNotifications(getApplicationContext());
            ArrayMap<String, ArrayList<String>> notificationsStack = MemoryCard_.getInstance_(this).getNotificationsStack();
            notificationsStack.remove(groupId);
            MemoryCard_.getInstance_(this).saveNotificationsStack(notificationsStack);
        }
        // The dialog is created here, before super.onCreate, so it exists for showLoader calls
        // made while the views are bound.
        this.mLoaderDialog = new ProgressDialog(this);
        forceLanguage();
        LogUtils.log("Activity: " + getLocalClassName());
        super.onCreate(savedInstanceState);
    }

    /**
     * Writes the locale stored for the user into the resource configuration so strings resolve in
     * it; it runs at creation and after every configuration change, which would otherwise restore
     * the device locale.
     */
    private void forceLanguage() {
        Configuration config = getResources().getConfiguration();
        Locale lang = UserAccess.loadLocale(this);
        // The comparison is by object reference, so the configuration is rewritten whenever the
        // loaded Locale is a different instance.
        if (config.locale != lang) {
            config.locale = lang;
            getResources().updateConfiguration(config, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing first keeps a showing dialog from outliving the activity; the null assignment
        // then makes the UI-thread loader methods skip it.
        this.mLoaderDialog.dismiss();
        this.mLoaderDialog = null;
    }
}
