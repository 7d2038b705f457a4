/*
 * Account patch that carries only an avatar and a language, both set through its single
 * constructor.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class PatchAccountDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String avatar;

	public String language;

    public PatchAccountDTO(String avatar, String language) {
        this.avatar = avatar;
        this.language = language;
    }
}
