package com.garvedex.android.notifier;

/**
 * Marker event; carries no data.
 */
public class OnCheckListEmptyBus {
// This class is just an event
}
