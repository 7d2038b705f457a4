package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar dados para reportar uma participacao
 */
public class MyReportDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String participation;

    /**
     * Only the participation id is sent.
     */
    public MyReportDTO(String participation) {
        this.participation = participation;
    }
}
