/*
 * User input on content with a nullable rating and feedback, a comment, and a public flag.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserContentDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public Float rating;
    public Integer feedback;
    public String comment;
    /**
     * Because public is a Java keyword, the field is isPublic and maps to the JSON key "public".
     */
    @SerializedName("public") public boolean isPublic;

    public UserContentDTO() {
    }

    public UserContentDTO(Float rating, Integer feedback, String comment, boolean aPublic) {
        this.rating = rating;
        this.feedback = feedback;
        this.comment = comment;
        this.isPublic = aPublic;
    }
}
