package com.garvedex.android.tools;

import android.content.Context;

import com.garvedex.sdk.models.MyAccountDTO;
import com.zendesk.sdk.network.impl.ZendeskConfig;
import com.zendesk.service.ZendeskCallback;

import java.util.Locale;

/**
 * Zendesk help desk set-up and the values the support form sends.
 */
public class ZendeskForm {

    private static final String ZENDESK_URL = "https://garvedex.zendesk.com";
    private static final String ZENDESK_APPLICATION_ID = "ZENDESK_APPLICATION_ID";
    private static final String ZENDESK_OAUTH_CLIENT_ID = "ZENDESK_OAUTH_CLIENT_ID";

    public static void initialize(Context context, ZendeskCallback<String> callback) {
        ZendeskConfig.INSTANCE.init(context, ZENDESK_URL, ZENDESK_APPLICATION_ID, ZENDESK_OAUTH_CLIENT_ID, callback);
    }

    /**
     * The account details written below the user's message.
     */
    public static String getAdditionalInfo(MyAccountDTO account) {
        // One field per line. A null field prints as "null".
        return String.format("Username: %s\nEmail: %s\nPhone: %s\nAccount: %s\nLanguage: %s",
                account.username, account.email, account.msisdn, getAccountType(account), account.language);
    }

    public static String getAccountType(MyAccountDTO account) {
        if (account.premium) {
            return "premium";
        }
        // premium wins over wasPremium, so "ex_premium" means a former subscriber only.
        return account.wasPremium ? "ex_premium" : "fan";
    }

    /**
     * Zendesk drop-down tags are lower case with underscores, e.g. "LG Electronics" gives
     * "lg_electronics".
     */
    public static String getManufacturerZendeskFormat(String manufacturer) {
        // Only spaces are replaced, so other characters such as "-" stay. Locale.US keeps the
        // lower-casing the same whatever the device language.
        return manufacturer.trim().toLowerCase(Locale.US).replace(' ', '_');
    }
}
