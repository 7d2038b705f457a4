package com.garvedex.android.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvedex.sdk.models.ApiManifestDTO;
import com.garvedex.sdk.models.ChallengeDTO;
import com.garvedex.sdk.models.ThemeListItemDTO;
import com.garvedex.sdk.utils.SharePreferenceUtility;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The app's remembered values. Those of the device (push id, API manifest, the token and username of an e-mail link,
 * the data warning) live in their own file, which a logout leaves: LoginTools.cleanup clears the user's file
 * (SharePreferenceUtility's) and UserPrefs_, and an e-mail link stores its token while the logout before it may
 * still be running. The user's values (notification stack, hints, the challenge being sent) go with the logout.
 */
@EBean(scope = EBean.Scope.Singleton)
public class MemoryCard {

    private static final String DEVICE_FILE = "MemoryCard";
    private static final String REG_ID = "regId";
    private static final String REGISTRATION_SENT = "registrationSent";
    private static final String API_MANIFEST = "apiManifest";
    private static final String TEMP_TOKEN = "tempToken";
    private static final String TEMP_USERNAME = "tempUsername";
    private static final String SHOW_WIFI_WARNING = "showWifiWarning";
    private static final String NOTIFICATIONS_STACK = "notificationsStack";
    private static final String SHOW_UPLOAD_ALERT = "showDontShowAgainUploadAlert";
    private static final String SHOW_LANDSCAPE_ALERT = "showDontShowAgainLandscapeAlert";
    private static final String FEED_HELP_DISPLAYED = "feedHelpDisplayed";
    private static final String TIPS_OVERLAY_DISPLAYED = "tipsOverlayDisplayed";
    /**
     * The theme id is appended to this prefix, e.g. "themeSeenUnsolved.42" for theme 42.
     */
    private static final String THEME_SEEN_UNSOLVED = "themeSeenUnsolved.";
    private static final String CHALLENGE = "challenge";
    private static final String INVITE_FRIEND = "inviteFriend";

    @RootContext
    Context mContext;

    private SharedPreferences device() {
        // A private file kept apart from SharePreferenceUtility's, so the logout cleanup does not
        // touch it.
        return mContext.getSharedPreferences(DEVICE_FILE, Context.MODE_PRIVATE);
    }

    private String deviceString(String key) {
        return device().getString(key, null);
    }

    private void putDeviceString(String key, String value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        device().edit().putString(key, value).apply();
    }

    private boolean userFlag(String key, boolean defaultValue) {
        return SharePreferenceUtility.getBooleanSharedPreferences(mContext, key, defaultValue);
    }

    private void putUserFlag(String key, boolean value) {
        SharePreferenceUtility.putBooleanSharedPreferences(mContext, key, value);
    }

    /**
     * The messages of the shown push notifications, by event.
     */
    public ArrayMap<String, ArrayList<String>> getNotificationsStack() {
        ArrayMap<String, ArrayList<String>> stack = new ArrayMap<>();
        HashMap<String, ArrayList<String>> saved = SharePreferenceUtility.getObjectT(mContext, NOTIFICATIONS_STACK,
                new TypeToken<HashMap<String, ArrayList<String>>>() {}.getType());
        if (saved != null) {
            // With no stored stack the result is an empty map, never null.
            stack.putAll(saved);
        }
        return stack;
    }

    public void saveNotificationsStack(ArrayMap<String, ArrayList<String>> stack) {
        // Stored as a HashMap, the type read back above.
        SharePreferenceUtility.putObject(mContext, NOTIFICATIONS_STACK, new HashMap<>(stack));
    }

    public String getRegId() {
        return deviceString(REG_ID);
    }

    public void setRegId(String regId) {
        putDeviceString(REG_ID, regId);
    }

    public boolean isRegistrationSentToServer() {
        return device().getBoolean(REGISTRATION_SENT, false);
    }

    public void setRegistrationSentToServer(boolean sent) {
        device().edit().putBoolean(REGISTRATION_SENT, sent).apply();
    }

    public ApiManifestDTO loadApiManifest() {
        // With nothing stored, Gson gives null here, and the feature and carrier checks below then
        // answer false.
        return new Gson().fromJson(deviceString(API_MANIFEST), ApiManifestDTO.class);
    }

    public void saveApiManifest(ApiManifestDTO manifest) {
        putDeviceString(API_MANIFEST, new Gson().toJson(manifest));
    }

    public boolean isFeatureEnabled(String featureSlug) {
        ApiManifestDTO manifest = loadApiManifest();
        return manifest != null && manifest.isFeatureEnabled(featureSlug);
    }

    public boolean isCarrierEnabled(String carrierSlug) {
        ApiManifestDTO manifest = loadApiManifest();
        return manifest != null && manifest.isCarrierEnabled(carrierSlug);
    }

    public String loadTempToken() {
        return deviceString(TEMP_TOKEN);
    }

    public void saveTempToken(String token) {
        putDeviceString(TEMP_TOKEN, token);
    }

    public String loadTempUsername() {
        return deviceString(TEMP_USERNAME);
    }

    public void saveTempUsername(String username) {
        putDeviceString(TEMP_USERNAME, username);
    }

    public boolean showWifiWarning() {
        return device().getBoolean(SHOW_WIFI_WARNING, false);
    }

    public void setShowWifiWarning(boolean showWifiWarning) {
        device().edit().putBoolean(SHOW_WIFI_WARNING, showWifiWarning).apply();
    }

    public boolean showDontShowAgainUploadAlert() {
        // Default true: the alert shows until the user turns it off.
        return userFlag(SHOW_UPLOAD_ALERT, true);
    }

    public void setShowDontShowAgainUploadAlert(boolean show) {
        putUserFlag(SHOW_UPLOAD_ALERT, show);
    }

    public boolean showDontShowAgainLandscapeAlert() {
        return userFlag(SHOW_LANDSCAPE_ALERT, true);
    }

    public void setShowDontShowAgainLandscapeAlert(boolean show) {
        putUserFlag(SHOW_LANDSCAPE_ALERT, show);
    }

    public boolean feedHelpDisplayed() {
        return userFlag(FEED_HELP_DISPLAYED, false);
    }

    public void feedHelpDisplayed(boolean displayed) {
        putUserFlag(FEED_HELP_DISPLAYED, displayed);
    }

    public boolean getTipsOverlayDisplayed() {
        return userFlag(TIPS_OVERLAY_DISPLAYED, false);
    }

    public void setTipsOverlayDisplayed(boolean displayed) {
        putUserFlag(TIPS_OVERLAY_DISPLAYED, displayed);
    }

    /**
     * A theme is unread while it has more unsolved units than when the user last opened it (new units were unlocked).
     */
    public boolean isThemeUnread(ThemeListItemDTO theme) {
        // A theme never opened compares with 0, so it is unread while any unit is unsolved. If it
        // was opened with 3 unsolved units, 5 makes it unread, while 3 or 2 do not.
        return theme.unsolvedUnits > SharePreferenceUtility.getIntSharedPreferences(mContext, THEME_SEEN_UNSOLVED + theme.id, 0);
    }

    public void setThemeRead(ThemeListItemDTO theme) {
        SharePreferenceUtility.putIntSharedPreferences(mContext, THEME_SEEN_UNSOLVED + theme.id, theme.unsolvedUnits);
        // Also clears the flag on the given object, so a list showing it needs no reload.
        theme.isUnread = false;
    }

    /**
     * The challenge of the participation being sent, for the screens after the review.
     */
    public ChallengeDTO loadChallengeDTO() {
        return SharePreferenceUtility.getObject(mContext, CHALLENGE, ChallengeDTO.class);
    }

    public void saveChallengeDTO(ChallengeDTO challenge) {
        SharePreferenceUtility.putObject(mContext, CHALLENGE, challenge);
    }

    /**
     * True once the user asked not to be offered inviting friends after sending a participation.
     */
    public boolean loadInviteFriend() {
        return userFlag(INVITE_FRIEND, false);
    }

    public void saveInviteFriend(boolean dontShowAgain) {
        putUserFlag(INVITE_FRIEND, dontShowAgain);
    }
}
