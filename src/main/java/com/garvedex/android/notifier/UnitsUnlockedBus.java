package com.garvedex.android.notifier;

/**
 * Simple bus class carrying the number of units unlocked.
 */
public class UnitsUnlockedBus {

    public int unitsUnlocked;

    public UnitsUnlockedBus(int unitsUnlocked) {
        this.unitsUnlocked = unitsUnlocked;
    }
}
