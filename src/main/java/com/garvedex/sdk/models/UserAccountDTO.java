package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * DTO de um usuario. Qualquer dado de um usuario deve esta sendo usado neste DTO para fim de padronizaçao
 */
public class UserAccountDTO implements Serializable {
    /**
     * Shared base for user data, extended by MyAccountDTO.
     */
    private static final long serialVersionUID = 1L;

    public String username;

    public AvatarDTO avatar;

    /**
     * Counters are nullable Integers, so missing values stay null.
     */
    public Integer followersCount;

    public Integer followingCount;

    public Integer friendsCount;

    public Integer participationsCount;

    public RelationshipDTO relationWithMe;

    public boolean premium;

    public boolean wasPremium;

    /**
     * Primitive, so it defaults to 0 when absent.
     */
    public float averageRating;

    public Integer unsolvedUnitsCount;

    public boolean verified;
}
