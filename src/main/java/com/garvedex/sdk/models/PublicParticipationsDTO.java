/*
 * Lightweight participation entry whose challengeId uses the JSON key "challenge"; one constructor
 * derives an entry from a full ParticipationDTO.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;

public class PublicParticipationsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String thumbnail;
	@SerializedName("challenge") public String challengeId;
	public boolean isMine;
	public Generic.Kind kind;
	
	public PublicParticipationsDTO() {}

    /**
     * Needs non-null challenge and submitter. Video takes precedence over image, so kind stays
     * null when neither is set, and thumbnail is left unset.
     */
    public PublicParticipationsDTO(ParticipationDTO participationDTO) {
        id = participationDTO.id;
        challengeId = participationDTO.challenge.id;
        isMine = participationDTO.submitter.isMine;
        if (participationDTO.video != null) {
            kind = Generic.Kind.VIDEO;
        } else if (participationDTO.image != null) {
            kind = Generic.Kind.IMAGE;
        }
    }
}
