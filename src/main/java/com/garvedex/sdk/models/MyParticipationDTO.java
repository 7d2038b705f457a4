package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar dados de uma participacao do usuario logado
 */
public class MyParticipationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public String challenge;

    /**
     * Stores the id under the "challenge" field.
     */
    public MyParticipationDTO(String challengeId) {
        challenge = challengeId;
    }
}
