/*
 * Broadcasts a changed user account inside the app and lets callers subscribe to it. sendBroadcast
 * puts the account under the "account" extra of an ACCOUNT_CHANGED intent limited to this package.
 * registerReceiver registers a receiver for that action that reads the same extra back and hands
 * it to the listener. The caller keeps the returned receiver so it can unregister it later.
 */
package com.garvedex.android.notifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import com.garvedex.sdk.models.UserAccountDTO;

public class AccountNotifier {


    /** Extras with UserAccountDTO **/
    public static final String ACCOUNT_CHANGED = "com.knowledge4l.njre.ACCOUNT_CHANGED";

    public static void sendBroadcast(@NonNull Context context, UserAccountDTO user) {
        Intent intent = new Intent(ACCOUNT_CHANGED);
        intent.setPackage(context.getPackageName());
        intent.putExtra("account", user);
        context.sendBroadcast(intent);
    }

    @NonNull
    public static BroadcastReceiver registerReceiver(@NonNull Context context,
                                                      @NonNull final OnAccountChanged listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, @NonNull Intent intent) {
                // There is no null check here, so a null account is passed on to the listener as
                // is.
                UserAccountDTO userAccountDTO = (UserAccountDTO) intent.getSerializableExtra("account");
                listener.onAccountChanged(userAccountDTO);
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ACCOUNT_CHANGED));
        return receiver;
    }

    public interface OnAccountChanged {
        void onAccountChanged(UserAccountDTO userAccountDTO);
    }


}
