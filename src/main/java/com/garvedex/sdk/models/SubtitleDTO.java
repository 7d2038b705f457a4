/*
 * Subtitle track for one language, with srt and vtt strings.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class SubtitleDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String language;
	public String srt;
	public String vtt;
}
