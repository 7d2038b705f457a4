/*
 * Follow state of a listed user. It has five flags of its own, a nested RelationWithMe with
 * matching flags, where isAFriendOf stands in place of isFriend, plus a username and an avatar.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter dados do listdem de acompanhar
 */
public class UserStalkStatusDTO implements Serializable {
    public class RelationWithMe implements Serializable {

		private static final long serialVersionUID = 1L;

		public boolean isFollowing;
        public boolean isFollowedBy;
        public boolean invited;
        public boolean wasInvitedBy;
        public boolean isAFriendOf;
    }

    private static final long serialVersionUID = 1L;

	public boolean isFollowing;
    public boolean isFollowedBy;
    public boolean invited;
    public boolean wasInvitedBy;
    public boolean isFriend;

    public String username;

    public AvatarDTO avatar;

    public RelationWithMe relationWithMe;
}
