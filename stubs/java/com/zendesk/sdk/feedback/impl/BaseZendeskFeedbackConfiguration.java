// Plain stand-in for the Zendesk SDK's BaseZendeskFeedbackConfiguration: the subject and text a new request carries.
package com.zendesk.sdk.feedback.impl;

public abstract class BaseZendeskFeedbackConfiguration {

    public abstract String getRequestSubject();

    public abstract String getAdditionalInfo();
}
