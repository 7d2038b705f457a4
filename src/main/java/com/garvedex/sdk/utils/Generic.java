/*
 * Groups the enums whose values are exchanged as JSON strings, plus a push-provider constant. For
 * each constant, the @SerializedName annotation gives the text Gson reads and writes. The same
 * text is also kept in a public field for code that needs the raw string. Only AppStatus offers a
 * reverse lookup from text to constant.
 */
package com.garvedex.sdk.utils;

import com.google.gson.annotations.SerializedName;

public class Generic {
    public enum Kind {
        @SerializedName("video")
        VIDEO("video"),
        @SerializedName("audio")
        AUDIO("audio"),
        @SerializedName("text")
        TEXT("text"),
        @SerializedName("image")
        IMAGE("image");

        public String kind;

        Kind(String valor) {
            // Lowercasing leaves these already-lowercase literals unchanged, so kind always equals
            // the serialized name; VIDEO.kind is "video".
            kind = valor.toLowerCase();
        }
    }

    public enum Status {
        @SerializedName("done")
        DONE("done"),
        @SerializedName("ready")
        READY("ready"),
        @SerializedName("locked")
        LOCKED("locked");

        public String status;

        Status(String valor) {
            status = valor.toLowerCase();
        }
    }

    public enum AppStatus {
        @SerializedName("ok")
        OK("ok"),
        @SerializedName("invalid")
        INVALID("invalid"),
        @SerializedName("not-found")
        NOT_FOUND("not-found"),
        @SerializedName("app-invite")
        APP_INVITE("app-invite"),
        @SerializedName("friend")
        FRIEND("friend"),
        @SerializedName("following")
        FOLLOWING("following"),
        @SerializedName("not-related")
        NOT_RELATED("not-related");

        public String status;

        AppStatus(String valor) {
            status = valor.toLowerCase();
        }

        /**
         * Compares case-insensitively, so "NOT-FOUND" and "not-found" both give NOT_FOUND. The
         * constant name "NOT_FOUND" with an underscore does not match, because only the hyphenated
         * status text is compared. Null or unknown text throws IllegalArgumentException instead of
         * returning null.
         */
        public static AppStatus fromString(String text) {
            if (text != null) {
                for (AppStatus b : AppStatus.values()) {
                    if (text.toLowerCase().equalsIgnoreCase(b.status.toLowerCase())) {
                        return b;
                    }
                }
            }
            throw new IllegalArgumentException("No constant with text " + text + " found");
        }

    }

    public enum InviteStatus {
        @SerializedName("to-me")
        TO_ME("to-me"),
        @SerializedName("from-me")
        FROM_ME("from-me");

        public String status;

        InviteStatus(String valor) {
            status = valor.toLowerCase();
        }
    }

    public enum LoginAccount {
        @SerializedName("e4l")
        E4L("e4l"),
        @SerializedName("facebook")
        FACEBOOK("facebook"),
        @SerializedName("googleplus")
        GOOGLE_PLUS("googleplus");

        /**
         * This field is separate from the inherited name() method: GOOGLE_PLUS.name is
         * "googleplus", while GOOGLE_PLUS.name() is "GOOGLE_PLUS".
         */
        public String name;

        LoginAccount(String loginAccount) {
            this.name = loginAccount.toLowerCase();
        }
    }

    public enum TokenType {
        @SerializedName("facebook")
        FACEBOOK("facebook"),
        @SerializedName("googleplus")
        GOOGLE_PLUS("googleplus");

        public String tokenType;

        TokenType(String tipo) {
            // Stored without lowercasing, unlike the other enums; the literals are already
            // lowercase, so FACEBOOK.tokenType is still "facebook".
            tokenType = tipo;
        }
    }

    public static final String PUSH_NOTIFICATION_PROVIDER = "google";
}
