// Plain stand-in for the Zendesk SDK's CustomField: one field id and value of a request.
package com.zendesk.sdk.model.request;

public class CustomField {

    private final Long mId;
    private final String mValue;

    public CustomField(Long id, String value) {
        mId = id;
        mValue = value;
    }

    @Override
    public String toString() {
        return mId + ": " + mValue;
    }
}
