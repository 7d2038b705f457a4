/*
 * Matches the phone's contacts against the server. getContacts reads e-mail rows from the contacts
 * provider into a map keyed by address, sends all the addresses in one request, writes each
 * returned status onto its Supporter and passes the list on. inviteOrFollow sends one address and
 * passes back the returned user.
 */
package com.garvedex.android.controlers;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.garvedex.android.views.supporter.Supporter;
import com.garvedex.sdk.models.EmailDTO;
import com.garvedex.sdk.models.EmailListDTO;
import com.garvedex.sdk.models.MyEmailListDTO;
import com.garvedex.sdk.models.UserStalkStatusDTO;
import com.garvedex.sdk.utils.Generic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class SupportersListController extends BaseController {

    /**
     * Reads the e-mail addresses of the phone's contacts (mine left out) and asks the server how each relates to
     * the app; the callback gets one Supporter a contact, in name order.
     */
    @Background
    public void getContacts(String myEmail, OnFetchSupportersList callback) {
        // Insertion order keeps the provider's display-name sort, while the address key keeps only
        // the first row for an address.
        Map<String, Supporter> supporters = new LinkedHashMap<>();
        // The getString indexes 0, 1 and 2 below depend on this column order: name, address,
        // photo.
        Cursor cursor = mContext.getContentResolver().query(Email.CONTENT_URI,
                new String[]{Email.DISPLAY_NAME, Email.ADDRESS, Email.PHOTO_URI}, null, null, Email.DISPLAY_NAME);
        // With a null cursor nothing is read, and an empty address list is still sent.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String email = cursor.getString(1);
                // Matching myEmail ignores case but the duplicate check does not, so two addresses
                // differing only in case both stay unless one equals myEmail; a null myEmail
                // excludes nothing.
                if (email != null && !email.equalsIgnoreCase(myEmail) && !supporters.containsKey(email)) {
                    Supporter supporter = new Supporter();
                    supporter.name = cursor.getString(0);
                    supporter.email = email;
                    String photo = cursor.getString(2);
                    supporter.photoUri = photo == null ? null : Uri.parse(photo);
                    supporters.put(email, supporter);
                }
            }
            cursor.close();
        }
        send(getE4LApi().getEmailList("njr", new MyEmailListDTO(new ArrayList<>(supporters.keySet()))), statuses -> {
            for (EmailListDTO status : statuses) {
                Supporter supporter = supporters.get(status.email);
                if (supporter != null) {
                    try {
                        // A string that fromString rejects with IllegalArgumentException gives a
                        // null status instead of dropping the whole list.
                        supporter.status = Generic.AppStatus.fromString(status.status);
                    } catch (IllegalArgumentException e) {
                        supporter.status = null;
                    }
                }
            }
            // Contacts the server returned no status for keep whatever status a new Supporter
            // starts with.
            callback.supportersList(new ArrayList<>(supporters.values()));
        }, null);
    }

    public interface OnFetchSupportersList {
        void supportersList(List<Supporter> supporterList);
    }

    /**
     * Invites the address to the app, or follows its user when it has one.
     */
    public void inviteOrFollow(String email, OnInviteOrFollowUser callback) {
        send(getE4LApi().sendAppInvitation("njr", new EmailDTO(email)), callback::inviteOrFollowUser, null);
    }

    public interface OnInviteOrFollowUser {
        void inviteOrFollowUser(UserStalkStatusDTO user);
    }
}
