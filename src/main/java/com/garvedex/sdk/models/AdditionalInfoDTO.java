/*
 * Holds three strings for privacy, terms and cancellation URLs, with only an empty constructor.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class AdditionalInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	public String privacyUrl;
	public String termsUrl;
	public String cancellationUrl;
	
	public AdditionalInfoDTO() {}
}
