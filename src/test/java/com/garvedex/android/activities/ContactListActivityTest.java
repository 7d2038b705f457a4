/*
 * Tests the screen that lists the phone's contacts for following or inviting. The Contacts
 * provider below, registered under the contacts authority, supplies two fixed rows. The contacts
 * helper logs ana in, creates bob's account and reaches the screen from home's followers shortcut
 * and the fans screen's invite button. Follows and invites are checked on the server's account
 * data. The refusal test feeds the platform's permission result back to the screen, and the last
 * test opens the contacts from the invite-friend screen.
 */
package com.garvedex.android.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.garvedex.android.R;
import com.garvedex.testing.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactListActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The phone's contacts: Bob, who uses the app, and Zoe, who doesn't. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the uri, selection, args and order and always returns both rows, with
            // columns named by the app's projection; each row has three values, so a projection of
            // any other length makes addRow throw IllegalArgumentException.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Bob", "bob@example.com", null});
            cursor.addRow(new Object[]{"Zoe", "zoe@example.com", null});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded; the other operations store nothing
            // and report no change.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** From the home screen: the fans screen's "find fans" button. */
    private Activity contacts() throws Exception {
        rule.logIn("ana");
        // Bob gets an account on the server and Zoe has none; the test follows the one and invites
        // the other.
        rule.account("bob");
        Activity home = ServerRule.startApp();
        ProfileActivityTest.header(home).findViewById(R.id.followers_shortcut).performClick();
        Activity fans = ServerRule.open(ServerRule.nextStartedActivity());
        ServerRule.await(() -> fans.findViewById(R.id.btn_invite_new_supporter).isShown());
        fans.findViewById(R.id.btn_invite_new_supporter).performClick();
        return ServerRule.open(ServerRule.nextStartedActivity());
    }

    @Test
    public void findFansAmongContactsAndInviteTheOthers() throws Exception {
        // Registers the provider under the system contacts authority, so the app's contacts
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
        // With the permission granted beforehand the screen loads the contacts without asking; the
        // refusal test leaves it ungranted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity contacts = contacts();

        ServerRule.row(contacts, "Bob").findViewById(R.id.btn_follow).performClick();
        ServerRule.await(() -> rule.account("ana").getAsJsonArray("following").size() == 1);
        ServerRule.row(contacts, "Zoe").findViewById(R.id.btn_invite).performClick();
        ServerRule.await(() -> rule.account("ana").has("appInvites"));

        contacts.findViewById(R.id.btn_invite_new_contact).performClick();
        // The first invite dialog is confirmed with nothing typed, so a blank address is what gets
        // sent.
        ServerRule.nextAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        contacts.findViewById(R.id.btn_invite_new_contact).performClick();
        AlertDialog typed = ServerRule.nextAlert();
        ((EditText) shadowOf(typed).getView()).setText(" yan@example.com ");
        typed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> rule.account("ana").getAsJsonArray("appInvites").size() == 2);
        // Exactly two invites are stored, Zoe's and yan's; the blank address from the first dialog
        // added none.
        assertEquals("[\"zoe@example.com\",\"yan@example.com\"]", rule.account("ana").getAsJsonArray("appInvites").toString());
        // Runs the main looper's pending tasks so that a dialog caused by the blank address would
        // already be shown before the check.
        ShadowLooper.idleMainLooper();
        assertNull("a blank address was sent and refused", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void refusedContactsPermissionClosesTheScreen() throws Exception {
        Activity contacts = contacts();
        // Without the permission the screen asks for it through an activity started for a result,
        // whose intent is taken here.
        Intent request = shadowOf(contacts).getNextStartedActivityForResult().intent;

        // Answers that request with the platform's extras for a permission result, marking
        // READ_CONTACTS as denied.
        shadowOf(contacts).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_CONTACTS})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));

        assertEquals(contacts.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());
    }

    @Test
    public void inviteFriendsAfterAnUploadOpensTheContacts() throws Exception {
        rule.logIn("ana");
        Activity invite = ServerRule.open(InviteFriendActivity_.intent(RuntimeEnvironment.getApplication()).get());
        // The invite screen opens with a dialog explaining the upload in progress.
        assertEquals(invite.getString(R.string.uploading_participation_explanation), ServerRule.nextAlertMessage());

        invite.findViewById(R.id.btn_invite_friend).performClick();

        Intent contacts = ServerRule.nextStartedActivity();
        assertEquals(ContactListActivity_.class.getName(), contacts.getComponent().getClassName());
        // The contacts screen must be started with useCustomRedirect set, which the default false
        // in this read would not show.
        assertTrue(contacts.getBooleanExtra("useCustomRedirect", false));
    }
}
