package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;

/**
 * usado para guardar dados de uma unit de um tema
 */
public class ThemeUnitDTO implements Serializable {

	public String id;

	public String name;

	/**
	 * Status of the unit within the theme.
	 */
	public Generic.Status status;

	public VideoDTO video;

	public boolean free;
}
