/*
 * Registration data with a count of available invites, a language and an avatar string.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * DTO usado no registro
 */
public class FriendshipSubscriptionDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	public int availableInvites;
	public String language;
	public String avatar;
}
