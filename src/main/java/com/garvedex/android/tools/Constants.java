/*
 * Shared literal values: key names read from push notification payloads, the default language tag,
 * a feature name, test-login settings, the default feed filter menu id and paging values.
 */
package com.garvedex.android.tools;

import com.garvedex.android.R;

/**
 * App constants
 */
public class Constants {
    public static final String PUSH_FIELD_PARTICIPATION_ID = "participationId";
    public static final String PUSH_FIELD_MESSAGE = "message";
    public static final String PUSH_FIELD_ACTION = "action";
    public static final String PUSH_FIELD_USERNAME = "username";
    /**
     * The notification count arrives under the payload key named badge, not under a key matching
     * the constant's name.
     */
    public static final String PUSH_FIELD_NOTIFICATION_COUNT = "badge";
    public static final String PUSH_FIELD_TITLE = "title";
    public static final String PUSH_FIELD_ZENDESK_REQUEST_ID = "zendesk_sdk_request_id";
    public static final String PUSH_FIELD_UNLOCKED_UNITS = "units_unlocked";

    public static final String DEFAULT_LANGUAGE = "pt-br";

    // Alpha and beta features
    public static final String FEATURE_MULTI_LANGUAGE = "multi-language";

    public static final String EMPTY_STRING = "";

    public static final boolean AUTO_LOGIN_WITH_TEST_USER = false;
    public static final String TEST_USERNAME = "abcd2";
    public static final String TEST_PASSWORD = "<TEST_PASSWORD>";
    public static final int DEFAULT_PARTICIPATION_FEED_FILTER = R.id.action_filter_all;

    /**
     * Paging starts at 1, not 0, and asks for up to 100 items per page.
     */
    public static final int ITEMS_PER_PAGE = 100;
    public static final int FIRST_PAGE = 1;
}
