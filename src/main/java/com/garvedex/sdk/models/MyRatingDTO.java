package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter dados para fazer uma avalicao de um challenge
 */
public class MyRatingDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	public Integer value;
	public String participation;

    /**
     * Rating value and the participation being rated.
     */
    public MyRatingDTO(Integer value, String participation) {
        this.value = value;
        this.participation = participation;
    }
}
