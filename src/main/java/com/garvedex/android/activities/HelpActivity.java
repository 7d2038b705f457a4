/*
 * Help screen with the menu drawer that lists every HelpMenuItem constant through HelpAdapter.
 */
package com.garvedex.android.activities;

import android.support.annotation.NonNull;
import android.widget.ListView;

import com.garvedex.android.R;
import com.garvedex.android.adapters.HelpAdapter;
import com.garvedex.android.tracking.GoogleAnalyticsName;
import com.garvedex.android.views.help.HelpMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    @ViewById(R.id.help_list)
    ListView helpList;

    /**
     * Filled once in afterViewHelpActivity and then handed to HelpAdapter.
     */
    private final List<HelpMenuItem> helpMenuEntries = new ArrayList<>();

    @Override
    public String activityName() {
        return GoogleAnalyticsName.HELP.getName();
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

    @Override
    @NonNull
    protected ICON_TOOLBAR getIconToolBar() {
        return ICON_TOOLBAR.MENU;
    }

    @AfterViews
    void afterViewHelpActivity() {
        setTitle(R.string.help);

        // values() returns the constants in declaration order, so the entries are added in the
        // order HelpMenuItem declares them.
        Collections.addAll(helpMenuEntries, HelpMenuItem.values());

        helpList.setAdapter(new HelpAdapter(this, helpMenuEntries));
        helpList.setClickable(true);
    }
}
