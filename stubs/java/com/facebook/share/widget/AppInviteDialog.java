// Plain stand-in for the Facebook SDK's AppInviteDialog: no Facebook app here, so the invite's app link is offered
// through the framework's plain share chooser.
package com.facebook.share.widget;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static boolean canShow() {
        // Always true here, unlike the SDK's check.
        return true;
    }

    public static void show(Fragment fragment, AppInviteContent content) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, content.getApplinkUrl());
        fragment.getActivity().startActivity(Intent.createChooser(send, null));
    }
}
