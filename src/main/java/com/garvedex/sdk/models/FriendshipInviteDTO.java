package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;

/**
 * usado para pegar dados de um convite de amizade por parte de um usuario
 */
public class FriendshipInviteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Current state of the invite.
	 */
	public Generic.InviteStatus status;
	public AvatarDTO avatar;
	public String username;
}
