/*
 * Participation as returned by the API. It bundles the challenge it answers, its video or image, a
 * comment, feedback, the submitter, and rating data. The nested PublicChallenge, Unit, Submitter
 * and SideEffect classes hold the sub-objects. PublicParticipationsDTO builds a summary from its
 * id, challenge, submitter and media fields.
 */
package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * usado para conter dados de uma participacao vinda da api
 */
public class ParticipationDTO implements Serializable {

    public class PublicChallenge implements Serializable {
        public String id;
        public String publicName;
        public String hint;
        public Unit unit;
    }
    public class Unit implements Serializable {
        public String id;
        public String name;
        public boolean free;
    }

    public class Submitter implements Serializable {
        public String username;
        public AvatarDTO avatar;
        public boolean isAFriend;
        public boolean isMine;
    }


    public String id;
    public String uploadUrl;

    public Integer rating;

    public PublicChallenge challenge;

    public VideoDTO video;

    public ImageDTO image;

    public String comment;

    public Integer feedback;

    /**
     * The field is named isPublic because public is a Java keyword, and Gson reads and writes it
     * under the key "public".
     */
    @SerializedName("public") public boolean isPublic;

    public List<SideEffect> sideEffects;

    public Submitter submitter;

    public Integer myRating;
    public float averageRating;
    public Integer numberOfRatings;
    public Boolean solved;
    public String conclusionDate;

    public class SideEffect implements Serializable {
        public String name;
        public String value;
    }
}
