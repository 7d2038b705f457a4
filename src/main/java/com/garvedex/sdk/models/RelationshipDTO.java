package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para guardar as informacoes de um relacionamento entre dois usuario
 */
public class RelationshipDTO  implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Flags describing how two users are related.
	 */
	public boolean isFollowing;
	public boolean isFollowedBy;
	public boolean invited;
	public boolean wasInvitedBy;
	public boolean isAFriendOf;
}
