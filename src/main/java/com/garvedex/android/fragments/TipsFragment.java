/*
 * Shows the tips attached to the hosting TipsActivity's challenge in a vertical list, then passes
 * that challenge, its media and the fatigue value on to ReviewActivity. Everything the screen
 * needs is read from the activity once the views exist. A first-time overlay is shown until it is
 * dismissed, and MemoryCard records the dismissal.
 */
package com.garvedex.android.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvedex.android.R;
import com.garvedex.android.activities.ReviewActivity_;
import com.garvedex.android.activities.TipsActivity;
import com.garvedex.android.adapters.TipsAdapter;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.android.tools.UploadMedia;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ContentsDTO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_tips)
public class TipsFragment extends BaseFragment {

    /**
     * Copied from the activity in afterViewsTipsFragment, so submitChallenge must run after that
     * method; it is forwarded as is, null included.
     */
    private Integer mFatigue;

    @ViewById(R.id.tips_list)
    RecyclerView mTipsList;

    @ViewById(R.id.tips_overlay)
    View mTipsOverlay;

    @Bean
    MemoryCard mMemoryCard;

    @ViewById(R.id.tips_buttons)
    LinearLayout mLinearButtons;

    @AfterViews
    void afterViewsTipsFragment() {
        // The casts assume the host is always a TipsActivity; any other host throws
        // ClassCastException here.
        List<ContentsDTO> contents = ((TipsActivity) getBaseActivity()).challenge.contents;
        mFatigue = ((TipsActivity) getBaseActivity()).fatigueValue;

        // With no tips to show, the screen is skipped: the activity closes and review starts right
        // away.
        if (contents == null || contents.isEmpty()) {
            getBaseActivity().finish();
            submitChallenge();
        } else {
            // The layout manager and adapter are attached before the items are set, so the list
            // renders from the first bind.
            TipsAdapter adapter = new TipsAdapter(getContext());
            mTipsList.setLayoutManager(new LinearLayoutManager(getContext()));
            mTipsList.setAdapter(adapter);
            adapter.setItems(contents);
        }
    }

    @AfterViews
    void setUpOverlay() {
        // The overlay stays hidden whenever MemoryCard reports it as already displayed, which
        // onClickOkayOverlay records.
        if (!mMemoryCard.getTipsOverlayDisplayed()) {
            mTipsOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Click(R.id.done_button)
    void submitChallenge() {
        UploadMedia media = ((TipsActivity) getBaseActivity()).media;
        ChallengeDTO challenge = ((TipsActivity) getBaseActivity()).challenge;
        // Media and challenge are read from the activity at click time, while fatigue comes from
        // the field set in afterViewsTipsFragment.
        ReviewActivity_.intent(getBaseActivity())
                .challenge(challenge)
                .media(media)
                .fatigueValue(mFatigue)
                .start();
    }

    @Click(R.id.btn_tips_overlay_okay)
    void onClickOkayOverlay() {
        mMemoryCard.setTipsOverlayDisplayed(true);
        mTipsOverlay.setVisibility(View.GONE);
    }

    @Click(R.id.remake)
    void remakeChallenge() {
        // Only closes the host activity; nothing is submitted.
        getBaseActivity().finish();
    }
}
