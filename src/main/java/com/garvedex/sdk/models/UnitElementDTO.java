package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;

/**
 * usado para conter  informacoes de um elemento de uma unit
 */
public class UnitElementDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;

	/**
	 * The theme this element belongs to.
	 */
	public ThemeDTO theme;

	public String id;

	public String badge;

	public VideoDTO video;

	public Integer order;

	public boolean free;

	public Generic.Status status;
}
