package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para enviar o envio de um convite de amizade para o servidor
 */
public class FriendshipDTO implements Serializable {

    private static final long serialVersionUID = 1L;

	/**
	 * True accepts the invite and false declines it.
	 */
	public boolean acceptInvite;

    public FriendshipDTO(boolean acceptInvite) {
        this.acceptInvite = acceptInvite;
    }
}
