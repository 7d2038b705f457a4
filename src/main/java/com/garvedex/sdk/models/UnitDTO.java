/*
 * Theme unit with a name, badge, image, video, order, challenges, status and parent theme.
 */
package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;
import java.util.List;

/**
 * usado para conter dados de uma unit de um tema
 */
public class UnitDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String id;

	public String name;

	public String badge;

	public ImageDTO image;

	public VideoDTO video;

	public Integer order;

	public List<ChallengeDTO> challenges;

	public Generic.Status status;

	public ThemeListItemDTO theme;

    /**
     * Copies only id and video from the ThemeUnitDTO; name, status and every other field stay
     * null.
     */
    public UnitDTO(ThemeUnitDTO themeUnitDTO) {
        id = themeUnitDTO.id;
        video = themeUnitDTO.video;
    }
}
