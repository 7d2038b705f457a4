package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter um tema inteiro vindo da api
 */
public class ThemeDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Full theme data.
     */
    public String id;

	public String name;

	public String icon;

	public String accentColor;

	public String backgroundColor;

	public String description;
}
