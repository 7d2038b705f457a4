package com.garvedex.android.controlers;

import com.garvedex.android.R;
import com.garvedex.sdk.models.PublicParticipationsDTO;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ParticipationFeedController extends BaseController {

    /**
     * One page of the public participations, of one challenge or of all, filtered by the feed menu's item id
     * (all, of the users I follow, of my teammates).
     */
    public void getParticipations(String challengeId, int page, int pageSize, int filterOption,
                                  OnResult<List<PublicParticipationsDTO>> onSuccess) {
        // A filterOption matching neither menu id sends both flags false, giving the "all" feed.
        // No error handler is passed, so a failure never reaches onSuccess.
        send(getE4LApi().getPublicParticipations("njr", null, challengeId, filterOption == R.id.action_filter_friends,
                filterOption == R.id.action_filter_following, page, pageSize), onSuccess, null);
    }
}
