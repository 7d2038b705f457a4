package com.garvedex.sdk.models;

import java.io.Serializable;
import java.util.List;

/**
 * usado para conver a lista de emails e enviar para o servidor
 */
public class MyEmailListDTO  implements Serializable {

    private static final long serialVersionUID = 1L;

	public List<String> emails;

    /**
     * The list is kept as the same reference, not copied.
     */
    public MyEmailListDTO(List<String> emails) {
        this.emails = emails;
    }
}
