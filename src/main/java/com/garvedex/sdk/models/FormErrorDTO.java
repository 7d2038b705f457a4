/*
 * Form error made of a code and a fields map with string keys and string values.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.HashMap;

public class FormErrorDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String code;
	public HashMap<String, String> fields;
}
