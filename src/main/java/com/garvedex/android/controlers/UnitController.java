package com.garvedex.android.controlers;

import com.garvedex.sdk.models.MyParticipationDTO;
import com.garvedex.sdk.models.ParticipationDTO;
import com.garvedex.sdk.models.UnitDTO;

import org.androidannotations.annotations.EBean;

import retrofit2.Callback;

@EBean
public class UnitController extends BaseController {

    public void getUnit(String unitId, Callback<UnitDTO> callback) {
        // The caller's Retrofit callback gets the outcome directly; nothing is shown to the user
        // here.
        enqueue(getE4LApi().getUnit("njr", unitId), callback);
    }

    /**
     * Accepts the challenge: the server opens a participation, with the address to upload its media to.
     */
    public void postChallengeAccepted(String challengeId, Callback<ParticipationDTO> callback) {
        enqueue(getE4LApi().postChallengeParticipation("njr", new MyParticipationDTO(challengeId)), callback);
    }
}
