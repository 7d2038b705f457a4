/*
 * Account of the logged-in user. It extends the profile fields of UserAccountDTO with birth and
 * registration dates, msisdn and email with their verification flags, additional info, invites,
 * login accounts, stores, language and premium date.
 */
package com.garvedex.sdk.models;

import com.garvedex.sdk.utils.Generic;

import java.io.Serializable;
import java.util.List;

/**
 * usado para conter dados do usuario logado
 */
public class MyAccountDTO extends UserAccountDTO implements Serializable {

	private static final long serialVersionUID = 1L;

    public String birthDate;
    public String msisdn;
    public String email;
	public AdditionalInfoDTO additionalInfo;
	public int availableInvites;
	public List<Generic.LoginAccount> loginAccounts;
    public List<StoreDTO> stores;
    public boolean msisdnVerified;
    public boolean emailVerified;
    public String registrationDate;
    public String language;
    public String premiumDate;
}
