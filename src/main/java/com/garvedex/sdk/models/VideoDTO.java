/*
 * Video with a url, id, duration string, thumbnail and subtitle list.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * usado para conter dados de um video
 */
public class VideoDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty ArrayList, so a newly built video has zero subtitles rather than null.
	 */
	public List<SubtitleDTO> subtitles = new ArrayList<SubtitleDTO>();

	public String url;

	public String id;

	public String duration;

	public String thumbnail;
}
