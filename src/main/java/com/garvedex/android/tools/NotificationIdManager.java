/*
 * Hands out notification IDs from one process-wide atomic counter. getAndIncrementId returns 1, 2,
 * 3 and so on, and getId returns the last ID issued, or 0 before any.
 */
package com.garvedex.android.tools;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class to generate unique IDs for Notifications
 */
public class NotificationIdManager {
    private static final AtomicInteger lastId = new AtomicInteger(0);

    public static int getId() {
        return lastId.get();
    }

    public static int getAndIncrementId() {
      return lastId.incrementAndGet();
    }
}
