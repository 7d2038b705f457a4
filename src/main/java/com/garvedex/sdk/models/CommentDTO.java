/*
 * Comment with text, a post date string, participation and account strings, and the author's
 * avatar.
 */
package com.garvedex.sdk.models;

import java.io.Serializable;

public class CommentDTO implements Serializable {

    public String id;
    public String text;
    public String postDate;
    public String participation;
    public String account;
    public AvatarDTO avatar;
}
