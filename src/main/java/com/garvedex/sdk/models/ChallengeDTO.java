/*
 * Challenge from the API with its name, order, status and kind, optional image, video and text,
 * nested contents, a maxDuration, and whether feedback is required.
 */
package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;
import java.util.List;

/**
 * usado para conter dados de challenges vindo da api
 */
public class ChallengeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String name;
	public Integer order;
	public Generic.Status status;
    public String publicName;
    public boolean requiresFeedback;
	public ImageDTO image;
	public VideoDTO video;
	public String text;
    public List<ContentsDTO> contents;
    public Integer maxDuration;
	
	public Generic.Kind kind;
}
