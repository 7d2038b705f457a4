package com.garvedex.android.controlers;

import com.garvedex.android.R;
import com.garvedex.android.tools.callback.ProgressCallback;
import com.garvedex.sdk.models.DocumentDTO;

import org.androidannotations.annotations.EBean;

@EBean
public class WebController extends BaseController {

    /**
     * Loads the document with this slug. An error answer gives onError; no answer gives onErrorRes with the
     * network message.
     */
    public void getSlugDocument(String slug, ProgressCallback<DocumentDTO> callback) {
        // The loader is removed on every outcome, before the callback runs.
        showLoader();
        send(getE4LApi().getDoc("njr", slug), document -> {
            removeLoader();
            callback.onSuccess(document);
        }, response -> {
            removeLoader();
            if (response == null) {
                callback.onErrorRes(R.string.dialog_general_message_error);
            } else {
                // An answer that arrives with an error gives onError without a message.
                callback.onError();
            }
        });
    }
}
