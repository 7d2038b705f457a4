package com.garvedex.android.notifier;

/**
 * Marker event; carries no data.
 */
public class OnClickTryAgain {
    public OnClickTryAgain() {
        // Nothing here, just an event
    }
}
