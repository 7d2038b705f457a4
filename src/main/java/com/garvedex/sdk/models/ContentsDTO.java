package com.garvedex.sdk.models;

import java.io.Serializable;

/**
 * usado para conter dados de um conteudo vindo da api
 */
public class ContentsDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String name;
    public String text;
    /**
     * Optional image attached to the content.
     */
    public ImageDTO image;
}
