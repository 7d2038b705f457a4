/*
 * Pairs a store name with the list of its package strings.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.List;

public class StoreDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String store;
	public List<String> packages;
}
