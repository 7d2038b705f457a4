/*
 * Writes app events to the Android log at info level under the tag "Tracking". Every method
 * funnels into event, which joins category, action and label with " | ". The named helpers only
 * fix the category and action. The EBean singleton scope marks the class for one shared instance.
 */
package com.garvedex.android.tracking;

import android.util.Log;

import org.androidannotations.annotations.EBean;

/**
 * Records the screens and events of the app with android.util.Log, as category | action | label.
 */
@EBean(scope = EBean.Scope.Singleton)
public class Tracking {

    private static final String TAG = "Tracking";

    public void event(String category, String action, String label) {
        // A null label is left out: search() logs "Fans | Search", while failToUpload(500) logs
        // "Upload | Fail | 500".
        Log.i(TAG, category + " | " + action + (label == null ? "" : " | " + label));
    }

    public void openScreen(String screenName) {
        // A screen name, such as a GoogleAnalyticsName.getName() value, goes in as the label, e.g.
        // "Screen | Open | Login".
        event("Screen", "Open", screenName);
    }

    public void signInMethod(String method) {
        event("Sign In", "Method", method);
    }

    /**
     * follow and unfollow build the same line, so only the action string the caller passes tells
     * them apart.
     */
    public void follow(String screen, String action) {
        event(screen, action, null);
    }

    public void unfollow(String screen, String action) {
        event(screen, action, null);
    }

    public void inviteTeammate(String userRole) {
        event("Teammates", "Invite", userRole);
    }

    public void complaint(String participationId) {
        event("Participation", "Complaint", participationId);
    }

    public void unitDetail(String action, String label) {
        event("Unit Detail", action, label);
    }

    /**
     * The user type goes in as the label of a "Unit List" / "Blocked Unit" event.
     */
    public void userType(String userType) {
        event("Unit List", "Blocked Unit", userType);
    }

    public void guardianEmail(String birthYear) {
        event("Create Account", "Guardian E-mail", birthYear);
    }

    public void failToUpload(int httpStatus) {
        event("Upload", "Fail", String.valueOf(httpStatus));
    }

    public void search() {
        event("Fans", "Search", null);
    }

    public void beAnAce() {
        event("Participation Feed", "Subscribe", null);
    }

    public void findFans() {
        event("Fans", "Find Fans", null);
    }

    public void fanConversion() {
        event("Teammates", "Fan Conversion", null);
    }

    public void subscription() {
        event("Subscription", "Subscribe", null);
    }

    public void dontShowAgain() {
        event("Invite Fans", "Don't Show Again", null);
    }

    public void inviteFans() {
        event("Invite Fans", "Invite", null);
    }

    public void emptyEvaluation() {
        event("Review", "Empty Evaluation", null);
    }

    public void removeTeammate() {
        event("Teammates", "Remove", null);
    }

    public void acceptInvite() {
        event("Call Up", "Accept", null);
    }

    public void refuseInvite() {
        event("Call Up", "Refuse", null);
    }
}
