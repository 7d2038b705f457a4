// Plain stand-in for the Zendesk SDK's ZendeskConfig: no help desk service here; init succeeds at once, and the
// contact settings are kept for the stand-in ContactZendeskActivity.
package com.zendesk.sdk.network.impl;

import android.content.Context;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.model.request.CustomField;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public enum ZendeskConfig {
    INSTANCE;

    private BaseZendeskFeedbackConfiguration mContactConfiguration;
    private List<CustomField> mCustomFields;

    public void init(Context context, String url, String applicationId, String oauthClientId,
                     ZendeskCallback<String> callback) {
        callback.onSuccess(url);
    }

    public BaseZendeskFeedbackConfiguration getContactConfiguration() {
        return mContactConfiguration;
    }

    public void setContactConfiguration(BaseZendeskFeedbackConfiguration configuration) {
        mContactConfiguration = configuration;
    }

    public List<CustomField> getCustomFields() {
        return mCustomFields;
    }

    public void setCustomFields(List<CustomField> customFields) {
        mCustomFields = customFields;
    }
}
