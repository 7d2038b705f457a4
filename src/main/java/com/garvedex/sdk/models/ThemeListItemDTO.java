package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter dados de um tema e usado para visualizacao apenas de um item
 */
public class ThemeListItemDTO implements Serializable {

	public String id;

	public String name;

	public String icon;

	public String accentColor;

	public String backgroundColor;

	public String description;

	/**
	 * Count of units not yet solved.
	 */
	public int unsolvedUnits;

    /**
     * Transient, so it is left out of serialization and stays local.
     */
    public transient boolean isUnread;
}
