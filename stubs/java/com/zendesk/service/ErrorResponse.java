// Plain stand-in for the Zendesk SDK's ErrorResponse: the type an error reports (none is reported here).
package com.zendesk.service;

public interface ErrorResponse {
}
