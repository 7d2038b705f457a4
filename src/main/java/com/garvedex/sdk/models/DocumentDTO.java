package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter um documento vindo do servidore tambem modelo para enviar para o formulario.
 */
public class DocumentDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * Serves both as a server response and as a form payload.
     */
    public String title;
	public String content;
	public String slug;
}
