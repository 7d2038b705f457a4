/*
 * Store package offer with an id, type, slug, float price, trial day count, and periodicity with
 * its display text.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class StorePackageDTO implements Serializable {

	public String id;
	public String type;
	public String slug;
	public float price;
	public int trialDays;
	public String periodicity;
	public String periodicityDisplay;
}
