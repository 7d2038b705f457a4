package com.garvedex.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.garvedex.sdk.utils.Generic;

/**
 * usado para conter dados onde serao reenviado o token de registro para o usuario concluir o registro
 */
public class ResendConfirmationDTO {
    public String username;
    public String service;
    /**
     * Mapped to the JSON key "access_token".
     */
    @SerializedName("access_token") public String accessToken;
    public Generic.TokenType tokenType;
}
