/*
 * Shows the account settings as a list driven by SettingsAdapter, under a toolbar with the menu
 * drawer icon. Activity results go first to the adapter, then to the Google login helper, and the
 * whole list is rebound each time the screen starts.
 */
package com.garvedex.android.activities;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.SettingsAdapter;
import com.garvedex.android.tools.GoogleLoginUtils;
import com.garvedex.android.tracking.GoogleAnalyticsName;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_settings)
public class  SettingsActivity extends BaseActivity {

    @ViewById(R.id.recycler_settings)
    RecyclerView mRecyclerView;

    @Bean
    SettingsAdapter mSettingsAdapter;

    @Bean
    GoogleLoginUtils mGoogleLoginManager;

    @Override
    public String activityName() {
        return GoogleAnalyticsName.SETTINGS.getName();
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
    void afterViewSettingsActivity() {

        setTitle(R.string.my_account);

        // A fixed size lets the RecyclerView skip measuring itself again when the adapter's
        // content changes.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setAdapter(mSettingsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Every result goes to both the adapter and the login helper, whatever its request code,
        // and only then to the base class.
        mSettingsAdapter.onActivityResult(requestCode, resultCode, data);

        mGoogleLoginManager.onActivityResult(this, requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Rebinds all rows on each start, so the rows show the adapter's current data when the
        // screen becomes visible again.
        if(mSettingsAdapter != null) {
            mSettingsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The login helper is disposed before the activity is destroyed.
        mGoogleLoginManager.dispose();
        super.onDestroy();
    }
}
