/*
 * Runs the signed-in session. It fetches the current account from the API, stores it, and routes
 * to the next screen. redirect registers an account-change receiver once per process, then loads
 * the account and either opens the theme list or offers a retry. loadAccount is the fetch shared
 * by redirect and reloadAccount, and it turns HTTP 412 and 503 into the update and maintenance
 * screens. logout tells the server and then runs cleanup, which wipes local preferences, the
 * Facebook login and sticky events.
 */
package com.garvedex.android.tools;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.garvedex.android.R;
import com.garvedex.android.activities.BaseActivity;
import com.garvedex.android.activities.MaintenanceActivity_;
import com.garvedex.android.activities.SplashActivity_;
import com.garvedex.android.activities.ThemeListActivity_;
import com.garvedex.android.application.MemoryCard_;
import com.garvedex.android.controlers.ProfileDialogController_;
import com.garvedex.android.fragments.MenuDrawerFragment;
import com.garvedex.android.notifier.AccountNotifier;
import com.garvedex.sdk.api.KnowledgeEducationForLifeAPI;
import com.garvedex.sdk.exceptions.E4LApiNotStartedException;
import com.garvedex.sdk.models.MyAccountDTO;
import com.garvedex.sdk.models.UpdateRequiredDTO;
import com.garvedex.sdk.models.UserAccountDTO;
import com.garvedex.sdk.models.UserLogoutDTO;
import com.garvedex.sdk.utils.LocaleUtils;
import com.garvedex.sdk.utils.SharePreferenceUtility;
import com.garvedex.sdk.utils.UserAccess;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginTools {
    static final String TAG = LoginTools.class.getSimpleName();

    /**
     * Set after the first redirect, so retries and later redirects skip registering the receiver
     * again.
     */
    private static boolean sIsReceiverRegistered = false;

    public static void redirect(@NonNull final Context context) {
        redirect(context,false);
    }

    public static void redirect(@NonNull final Context context,final boolean firstTime) {
        if (!sIsReceiverRegistered) {
            final Context appContext = context.getApplicationContext();
            AccountNotifier.registerReceiver(appContext, new AccountNotifier.OnAccountChanged() {
                @Override
                public void onAccountChanged(UserAccountDTO account) {

                    // The listener lives as long as the process, so it keeps the application
                    // context, not the first caller's.
                    if (UserAccess.isMe(appContext, account.username)) {
                        // Only public profile fields are copied here. The private fields below are
                        // copied only when the broadcast carries a full MyAccountDTO, so a plain
                        // UserAccountDTO leaves email, language and invites as stored.
                        MyAccountDTO me = UserAccess.loadAccountInfo
                                (appContext);

                        me.premium = account.premium;
                        me.avatar = account.avatar;
                        me.participationsCount = account.participationsCount;
                        me.averageRating = account.averageRating;
                        me.verified = account.verified;
                        me.followersCount = account.followersCount;
                        me.followingCount = account.followingCount;
                        me.friendsCount = account.friendsCount;

                        if (account instanceof MyAccountDTO) {

                            MyAccountDTO myAccount = (MyAccountDTO)account;

                            me.email = myAccount.email;
                            me.premiumDate = myAccount.premiumDate;
                            me.language = myAccount.language;
                            me.availableInvites = myAccount.availableInvites;

                        }

                        UserAccess.saveAccountInfo(appContext, me);

                    }
                }
            });

            sIsReceiverRegistered = true;
        }

        loadAccount(context, new OnLoadAccount() {

            @Override
            public void success(Context context) {

                MyAccountDTO myAccount = UserAccess.loadAccountInfo(context);

                // Only the language part of the device locale is compared, such as "pt". A stored
                // tag like "pt-br" never equals it, so that case always enters the block.
                String deviceLanguage = context.getResources().getConfiguration().locale.getLanguage();

                // Check if app locale is different than user locale
                if (!deviceLanguage.equals(myAccount.language)){

                    // With the multi-language feature off, the app is held to "pt-br" whatever the
                    // account says. The change is applied locally and is not sent to the server.
                    boolean enabled = MemoryCard_.getInstance_(context).isFeatureEnabled
                            ("multi-language");

                    if (!enabled){
                        changeLanguage(context, "pt-br", false);

                    } else {
                        changeLanguage(context, myAccount.language, false);
                    }

                }

                LogUtils.log(TAG, "Logged user: " + myAccount.username);

                Log.d(TAG, "Redirecting to Unit List!");
                // NEW_TASK with CLEAR_TASK drops the back stack, so Back cannot return to the
                // login flow. NEW_TASK also lets a non-activity context start the screen.
                ThemeListActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
            }

            @Override
            public void failure(final Context context) {
                // A dialog needs an activity window. A non-activity context or a finishing
                // activity therefore gets no feedback, and the flow just stops.
                if (context instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) context;
                    if (!baseActivity.isFinishing()) {
                        new AlertDialog.Builder(baseActivity)
                                .setTitle(R.string.dialog_general_title_error)
                                .setPositiveButton(R.string.retry, (dialog, which) -> {
                                    dialog.dismiss();
                                    // The retry goes back through redirect, and the static flag
                                    // keeps the receiver from being registered twice.
                                    redirect(context,firstTime);
                                })
                                .setCancelable(false)
                                .setMessage(R.string.dialog_general_message_error)
                                .show();
                    }
                }
            }
        });
    }

    /**
     * Re-fetches the account and broadcasts it, which reaches the receiver set up in redirect. A
     * failure is dropped without notice.
     */
    public static void reloadAccount(final Context context) {

        loadAccount(context, new OnLoadAccount() {

            @Override
            public void success(Context context) {
                UserAccountDTO me = UserAccess.loadAccountInfo(context);
                AccountNotifier.sendBroadcast(context, me);
            }

            @Override
            public void failure(Context context) {
            }
        });

    }

    public static void reloadAccount(Context context, @NonNull OnLoadAccount onLoadAccount) {
        loadAccount(context, onLoadAccount);
    }

    /**
     * If the API singleton has not been started, the exception is only printed and neither
     * callback runs.
     */
    private static void loadAccount(final Context context, @NonNull final OnLoadAccount onLoadAccount) {

        try {

            Call<MyAccountDTO> call = KnowledgeEducationForLifeAPI.getInstance()
                    .getE4LApi().getMyAccount("njr");

            call.enqueue(new Callback<MyAccountDTO>() {
                @Override
                public void onResponse(Call<MyAccountDTO> call, Response<MyAccountDTO> response) {
                    // A success, a transport failure and any HTTP error but 401, 412 and 503
                    // (handled apart below) call the callback; a missing API instance never does.
                    if (response.isSuccessful()) {

                        MyAccountDTO myAccount = response.body();

                        // The account is stored before success runs, so success handlers read it
                        // from UserAccess instead of getting it as an argument.
                        UserAccess.saveAccountInfo(context, myAccount);
                        onLoadAccount.success(context);

                    } else {

                        switch (response.code()) {

                            case 412:

                                try {
                                    // an unsuccessful response carries its payload in the error body
                                    UpdateRequiredDTO updateDto = new
                                            Gson().fromJson(response.errorBody().string(),
                                            UpdateRequiredDTO.class);

                                    // CLEAR_TOP clears the activities above an existing splash
                                    // instead of wiping the whole task as the other routes do.
                                    SplashActivity_.intent(context).updateDto(updateDto)
                                            .flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP).start();

                                } catch (Exception e) {
                                    // A missing or unreadable error body is only printed. No
                                    // screen opens and no callback runs.
                                    e.printStackTrace();
                                }

                                break;

                            case 503:
                                MaintenanceActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK).start();

                                break;
                            // The unauthorized listener ends a stored session; a logged-out screen
                            // (the login screen asks on each start) has none, and nothing to retry.
                            case 401:
                                break;
                            default:
                                LogUtils.log(TAG, "Unknown Http status code");
                                // Unexpected codes end in failure, which in redirect offers a
                                // retry.
                                onLoadAccount.failure(context);
                                break;

                        }
                    }

                }

                @Override
                public void onFailure(Call<MyAccountDTO> call, Throwable t) {
                    onLoadAccount.failure(context);
                }
            });

        } catch (E4LApiNotStartedException e) {
            e.printStackTrace();
        }

    }

    // OnLoadAccount interface
    public interface OnLoadAccount {
        void success(Context context);

        void failure(Context c);
    }

    public static void changeLanguage(@NonNull Context activityContext,
                                      String languageTag, boolean sendToServer) {

        // Sets the locale on the current configuration in place and applies it to this context's
        // resources. Only resources read afterwards see the new language.
        Configuration config = activityContext.getResources().getConfiguration();
        config.locale = LocaleUtils.fromLanguageTag(languageTag);

        activityContext.getResources().updateConfiguration(config, null);

        UserAccess.saveLanguageTag(activityContext, languageTag);

        if (sendToServer) {
            // The server update passes null as its first argument and ignores the result, so a
            // failure there is not shown.
            ProfileDialogController_.getInstance_(activityContext)
                    .updateMyAccount(null, languageTag,
                            dialogDto -> {
                            });
        }

    }

    public static void logout(@NonNull final Context context) {
        logout(context,true);
    }

    public static void logout(@NonNull final Context context, boolean redirect) {

        // Without a stored token nothing happens: no server call, no cleanup and no redirect, even
        // when redirect is true.
        if (UserAccess.loadUserToken(context) != null) {

            try {

                // The registration ID goes into the logout request. The sent flag is then reset,
                // so the registration counts as not yet sent to the server.
                UserLogoutDTO logoutDTO = new UserLogoutDTO(MemoryCard_.getInstance_(context)
                        .getRegId());

                MemoryCard_.getInstance_(context).setRegistrationSentToServer(false);

                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

                notificationManager.cancelAll();

                Call<Void> call = KnowledgeEducationForLifeAPI.getInstance()
                        .getE4LApi().logout(logoutDTO);

                call.enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Cleanup runs whatever the server answers, and on a network failure too,
                        // so the local session ends once a token existed.
                        cleanup(context,redirect);
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        cleanup(context,redirect);
                    }
                });

            } catch (E4LApiNotStartedException e) {
                e.printStackTrace();

                // The same local cleanup runs when the API was never started.
                cleanup(context,redirect);

            }

        }

    }

    /**
     * Clears shared preferences, the Facebook session, UserPrefs_, every sticky EventBus event and
     * the static menu scroll state. With redirect set, the splash screen then replaces the whole
     * task.
     */
    @UiThread
    public static void cleanup(@NonNull final Context context,boolean redirect){
        SharePreferenceUtility.clear(context);

        LoginManager.getInstance().logOut();

        UserPrefs_ userPrefs_ = new UserPrefs_(context);
        userPrefs_.clear();

        EventBus eventBus = EventBus.getDefault();
        eventBus.removeAllStickyEvents();

        MenuDrawerFragment.s_mScrollState = null;

        if (redirect) {

            SplashActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }
}
