/*
 * Fills a ListView with help menu entries; each row shows a title and subtitle from its
 * HelpMenuItem and runs that item's doClick when tapped. The constructor drops the privacy and
 * terms entries when the saved account info lacks their URL. It removes them from the list the
 * caller passed in, so the caller's list changes too.
 */
package com.garvedex.android.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.views.help.HelpMenuItem;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

public class HelpAdapter extends BaseAdapter {

    private List<HelpMenuItem> mHelpMenuItems;
    private BaseActivity       mBaseActivity;

    public HelpAdapter(BaseActivity baseActivity, List<HelpMenuItem> helpMenuEntries) {
        mBaseActivity = baseActivity;
        mHelpMenuItems = helpMenuEntries;
        MyAccountDTO userAccount = UserAccess.loadAccountInfo(baseActivity);
        // A null additionalInfo removes both entries; otherwise each URL is checked on its own.
        if (userAccount.additionalInfo == null || userAccount.additionalInfo.privacyUrl == null) {
            mHelpMenuItems.remove(HelpMenuItem.PMOVIL_PRIVACY);
        }
        if (userAccount.additionalInfo == null || userAccount.additionalInfo.termsUrl == null) {
            mHelpMenuItems.remove(HelpMenuItem.PMOVIL_TERMS);
        }
    }

    @Override
    public int getCount() {
        return mHelpMenuItems != null ? mHelpMenuItems.size() : 0;
    }

    @Override
    public HelpMenuItem getItem(int i) {
        return mHelpMenuItems.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        // A recycled row is reused as is; only a missing one is inflated.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_row, parent, false);
        }
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);

        HelpMenuItem helpMenuItem = mHelpMenuItems.get(position);
        // The item is stored as the tag and the listener reads it back, so a tap acts on the entry
        // this row shows at that moment.
        view.setTag(helpMenuItem);

        title.setText(helpMenuItem.getTitle(mBaseActivity));
        subtitle.setText(helpMenuItem.getSubTitle(mBaseActivity));
        subtitle.setTextColor(parent.getContext().getResources().getColor(R.color.grey_text_color));

        view.setOnClickListener(v -> {
            HelpMenuItem hMenuItem = (HelpMenuItem) v.getTag();
            hMenuItem.doClick(mBaseActivity);
        });
        return view;
    }
}
