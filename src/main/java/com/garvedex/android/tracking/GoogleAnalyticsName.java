/*
 * Fixed screen labels for tracking. Each constant holds a display string, which getName() returns
 * as is and getName(String) returns with an item id appended. The label need not match the
 * constant's name: NJR_EXPERIENCE gives "Experience Page" and SUPPORT_ZENDESK gives "Support".
 */
package com.garvedex.android.tracking;

/**
 * The screen names that Tracking records.
 */
public enum GoogleAnalyticsName {
    ABOUT("About"),
    CARRIER_REGISTRATION("Carrier Registration"),
    CARRIER_SUBSCRIPTION("Carrier Subscription"),
    CARRIER_SUBSCRIPTION_FORM("Carrier Subscription Form"),
    CARRIER_SUBSCRIPTION_SUCCESS("Carrier Subscription Success"),
    CHANGE_PASSWORD("Change Password"),
    CREATE_ACCOUNT("Create Account"),
    FEEDBACK("Feedback"),
    FIND_TEAMMATES("Find Teammates"),
    HELP("Help"),
    INVITE_FANS("Invite Fans"),
    LOGIN("Login"),
    LOGIN_CENTER("Login Center"),
    MY_PROFILE("My Profile"),
    NEW_PASSWORD("New Password"),
    NJR_EXPERIENCE("Experience Page"),
    NJR_INSTITUTE("Institute Page"),
    NOTIFICATIONS("Notifications"),
    PARTICIPATION_FEED("Participation Feed"),
    PHOTO_VIDEO("Photo and Video"),
    PRIVACY_POLICY("Privacy Policy"),
    PROFILE("Profile"),
    REVIEW("Review"),
    SEARCH("Search"),
    SETTINGS("Settings"),
    SPLASH("Splash"),
    SUBSCRIPTION("Subscription"),
    SUPPORTERS_LIST("Supporters List"),
    SUPPORT_ZENDESK("Support"),
    TERMS_OF_USE("Terms of Use"),
    THEME_LIST("Theme List"),
    TIPS("Tips"),
    TUTORIAL("Tutorial"),
    UNIT("Unit"),
    UNIT_LIST("Unit List"),
    UNIT_VIDEO("Unit Video"),
    VIDEO_TRIMMER("Video Trimmer");

    private final String mName;

    GoogleAnalyticsName(String name) {
        mName = name;
    }

    /**
     * The plain label, e.g. "Video Trimmer" for VIDEO_TRIMMER.
     */
    public String getName() {
        return mName;
    }

    /**
     * The name of the screen of one item, e.g. "Unit/12".
     */
    public String getName(String id) {
        // A null id gives "Unit/null" for UNIT, since string concatenation writes null as text.
        return mName + "/" + id;
    }
}
