/*
 * Maps push payload keys to constants that carry a groupable flag and a notification title.
 * getEvent finds a constant by its key and falls back to PUSH_UNKNOWN. getTitle picks a plural or
 * fixed string from resources using the event count. toString returns the key, so a constant
 * prints as its wire value.
 */
package com.garvedex.android.tools;

import android.content.res.Resources;

import com.garvedex.android.R;

/**
 * Defines push type
 */
public enum PushEvent {

    PUSH_NEW_FOLLOWER("new-follower", true),
    PUSH_NEW_CHALLENGE("new-challenge", true),
    PUSH_NEW_RATING("new-rating", true),
    PUSH_FRIENDSHIP_INVITATION("friendship-invitation", true),
    PUSH_FRIENDSHIP_ACCEPTED("friendship-accepted", true),
    PUSH_NEW_UNITS("new-units", true),
    PUSH_NEW_COMMENT("new-comment", false),
    PUSH_HIGH_FEEDBACK("high-feedback", false),
    PUSH_ADMIN_TEST("adminfo", false),
    PUSH_TO_PREMIUM("to-premium", false),
    PUSH_CANCEL_PREMIUM("cancel-premium", false),
    PUSH_IDLE_ACCOUNT("idle-account-notification", true),
    PUSH_NEW_INVITES("new-invites", true),
    PUSH_WELCOME("welcome", true),
    /**
     * Its empty key means getEvent("") returns it by match. It is also the fallback for any key
     * that matches nothing.
     */
    PUSH_UNKNOWN("", false);

    public String event;

    public boolean groupable;

    PushEvent(String event, boolean groupable) {
        // Keys are lowercased once here, but getEvent compares exactly, so "New-Follower" maps to
        // PUSH_UNKNOWN.
        this.event = event.toLowerCase();
        this.groupable = groupable;
    }

    /**
     * numEvents picks the plural form only for the five social events: 1 gives the singular title
     * and 3 the plural. The other events ignore it.
     */
    public String getTitle(Resources r, int numEvents) {

        String title;

        switch (this) {

            case PUSH_NEW_FOLLOWER:
                title = r.getQuantityString(R.plurals.push_title_new_follower, numEvents);
                break;
            case PUSH_NEW_CHALLENGE:
                title = r.getQuantityString(R.plurals.push_title_new_challenge, numEvents);
                break;
            case PUSH_NEW_RATING:
                title = r.getQuantityString(R.plurals.push_title_new_rating, numEvents);
                break;
            case PUSH_FRIENDSHIP_INVITATION:
                title = r.getQuantityString(R.plurals
                        .push_title_friendship_invitation, numEvents);
                break;
            case PUSH_FRIENDSHIP_ACCEPTED:
                title = r.getQuantityString(R.plurals
                        .push_title_friendship_accepted, numEvents);
                break;
            case PUSH_NEW_COMMENT:
                title = r.getString(R.string.push_title_new_comment);
                break;
            case PUSH_NEW_UNITS:
                title = r.getString(R.string.push_title_new_units);
                break;
            case PUSH_HIGH_FEEDBACK:
            case PUSH_ADMIN_TEST:
            // Every constant without its own case, such as to-premium, welcome and unknown, is
            // titled with the app name.
            default:
                title = r.getString(R.string.app_name);
                break;
        }

        return title;
    }

    public static PushEvent getEvent(String event) {

        for (PushEvent pushEvent : values()) {

            if (pushEvent.event.equals(event)) {
                return pushEvent;
            }
        }

        return PUSH_UNKNOWN;

    }

    @Override
    public String toString() {
        // Because this returns the key, valueOf(toString()) throws for these constants, so
        // getEvent does the reverse lookup.
        return this.event;
    }
}
