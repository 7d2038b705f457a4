/*
 * Event carrying the item, of any type, that a remove request targets.
 */
package com.garvedex.android.notifier;

public class OnRequestRemoveItem {
    public Object item;

    public OnRequestRemoveItem(Object item) {
        this.item = item;
    }
}
