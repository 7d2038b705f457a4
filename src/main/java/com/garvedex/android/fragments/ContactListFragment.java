/*
 * Shows the user's contacts, loaded through SupportersListController, and lets the user invite
 * anyone by typing an email. Once the views are bound, the adapter and layout manager are attached
 * and fillList runs. fillList loads contacts only when READ_CONTACTS is granted; otherwise it asks
 * for the permission. onRequestPermissionsResult then runs fillList again on a grant, or shows a
 * toast and closes the host activity on a denial. The adapter is handed this fragment together
 * with the contacts, and showSadFace switches the empty message on or off.
 */
package com.garvedex.android.fragments;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvedex.android.R;
import com.garvedex.android.adapters.ContactListAdapter;
import com.garvedex.android.controlers.SupportersListController;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.UserAccess;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_contact_list)
public class ContactListFragment extends BaseFragment {

    private ContactListAdapter mContactListAdapter;

    @ViewById(R.id.contact_list)
    protected RecyclerView mRecyclerView;

    @ViewById(R.id.empty_message)
    protected RelativeLayout mEmptyMessage;

    @Bean
    protected SupportersListController mSupportersListController;

    /**
     * Request code that ties the permission answer to this request; results with any other code go
     * to the superclass.
     */
    private int REQUEST_CONTACTS = 1;

    @AfterViews
    void afterContactListFragment(){
        // The adapter and layout manager must be in place before fillList, because the contacts
        // callback binds into this adapter.
        mContactListAdapter = new ContactListAdapter(getBaseActivity());
        mRecyclerView.setAdapter(mContactListAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mRecyclerView.setClickable(false);
        fillList();
    }

    private void fillList(){
        // The permission is checked on every call, so a second run after a grant goes straight to
        // loading contacts.
        if(ActivityCompat.checkSelfPermission(getBaseActivity(), Manifest.permission.READ_CONTACTS) !=
                PackageManager.PERMISSION_GRANTED){
            requestReadContactsPermission();
        }else {
            // The stored account supplies the email that identifies whose contacts the controller
            // fetches.
            final MyAccountDTO me = UserAccess.loadAccountInfo(getBaseActivity());
            mSupportersListController.getContacts(me.email, new SupportersListController.OnFetchSupportersList() {
                @Override
                public void supportersList(List supporterList){
                    // The fragment is passed along with the raw, untyped list of contacts.
                    mContactListAdapter.bindContent(ContactListFragment.this, supporterList);
                }
            });
        }
    }

    /**
     * The fragment's own requestPermissions is used, so the answer comes back to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestReadContactsPermission() {
        if(shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)){
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        if(requestCode == REQUEST_CONTACTS){
            // Exactly one permission was requested, so only a single granted entry counts. An
            // empty result array, as when the request is interrupted, is treated as a denial.
            if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                fillList();
            }else {
                Toast.makeText(getBaseActivity(), R.string.permission_denied, Toast.LENGTH_LONG).show();
                // Without contacts the screen has nothing to show, so the host activity is closed.
                getBaseActivity().finish();
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Click(R.id.btn_invite_new_contact)
    void clickInviteNewContact(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getBaseActivity());
        builder.setTitle(getString(R.string.enter_email));

        final EditText input = new EditText(getBaseActivity());
        // Asks for the email-address keyboard, without restricting what can be typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        builder.setView(input);

        builder.setPositiveButton(getString(R.string.send), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Surrounding spaces are trimmed, so input made only of spaces counts as empty and
                // nothing is sent. The dialog still closes in that case.
                String email = input.getText().toString().trim();
                if(!email.isEmpty()) {
                    // The same call either invites or follows the address. The callback body is
                    // empty, so the list is left unchanged afterwards.
                    mSupportersListController.inviteOrFollow(email, new SupportersListController.OnInviteOrFollowUser() {
                        @Override
                        public void inviteOrFollowUser(UserStalkStatusDTO result) {

                        }
                    });
                }
            }
            });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * true shows the empty message; false uses GONE, so the hidden view takes up no space in the
     * layout.
     */
    public void showSadFace(boolean show) {
        mEmptyMessage.setVisibility(show ? RelativeLayout.VISIBLE : RelativeLayout.GONE);
    }

}
