package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.List;

/**
 * usado para gerar um objleto com dados do tipo imagem
 */
public class ImageDTO implements Serializable {
    /**
     * objeto usado para armazenar corte de imagem de uma imagem
     */
    public class ImageUrl implements Serializable {

        private static final long serialVersionUID = 1L;

		public String cut;
        public String url;
    }

    private static final long serialVersionUID = 1L;

    public String id;
    /**
     * One URL per cut of the same image.
     */
    public List<ImageUrl> urls;
}
