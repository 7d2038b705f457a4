/*
 * Offers to invite friends after a challenge, or to skip. Skipping opens the participation feed
 * for the challenge stored in MemoryCard as a new task. Inviting records an event and opens the
 * contact list with a custom redirect. The "don't show again" checkbox is saved on every click.
 * When the view is destroyed, a checked box also fires a trigger event.
 */
package com.garvedex.android.fragments;

import android.content.Intent;
import android.widget.CheckBox;

import com.garvedex.android.R;
import com.garvedex.android.activities.ContactListActivity_;
import com.garvedex.android.activities.ParticipationFeedActivity_;
import com.garvedex.android.application.MemoryCard;
import com.garvedex.sdk.models.ChallengeDTO;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_invite_friend)
public class InviteFriendFragment extends BaseFragment{

    @Bean
    MemoryCard mMemoryCard;

    @ViewById(R.id.checkbox_invite_friend)
    CheckBox checkboxInviteFriend;


    /**
     * The checkbox is read after super.onDestroyView(); the bound field still refers to the view
     * at this point.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(checkboxInviteFriend.isChecked()){
            //Send Event to Trigger
            trigger().dontShowAgain();
        }
    }

    @Click(R.id.btn_skip_invite_friend)
    void ClickSkipInvite(){
        // The challenge comes from MemoryCard, not from this fragment's arguments.
        ChallengeDTO challengeDTO = mMemoryCard.loadChallengeDTO();
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the feed does not
        // return here.
        ParticipationFeedActivity_.intent(getBaseActivity())
                .challenge(challengeDTO)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .start();
    }

    @Click(R.id.btn_invite_friend)
    void ClickInviteFriend(){
        trigger().inviteFans();

        // useCustomRedirect(true) tells the contact list activity to send the user somewhere other
        // than its default destination when it finishes.
        ContactListActivity_.intent(getBaseActivity())
                .useCustomRedirect(true)
                .start();
    }

    @Click(R.id.checkbox_invite_friend)
    void ClickCheckboxInviteFriend(){
        // Saves the current checked state on every click, so unticking the box overwrites an
        // earlier true.
        mMemoryCard.saveInviteFriend(checkboxInviteFriend.isChecked());
    }


}
