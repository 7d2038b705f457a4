/*
 * Friend entry that pairs a username with its avatar.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class FriendDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String username;
	public AvatarDTO avatar;
}
