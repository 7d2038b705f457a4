// Plain stand-in for the Zendesk SDK's FileUtils: formats a size in bytes for people.
package com.zendesk.util;

import java.util.Locale;

public final class FileUtils {

    public static String humanReadableFileSize(Long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, exp), "KMGTPE".charAt(exp - 1));
    }
}
