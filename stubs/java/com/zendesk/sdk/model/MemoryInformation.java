// Plain stand-in for the Zendesk SDK's MemoryInformation: the device's memory use, read from ActivityManager.
package com.zendesk.sdk.model;

import android.app.ActivityManager;
import android.content.Context;

import com.zendesk.util.FileUtils;

public class MemoryInformation {

    private final ActivityManager.MemoryInfo mInfo = new ActivityManager.MemoryInfo();

    public MemoryInformation(Context context) {
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mInfo);
    }

    public String formatMemoryUsage() {
        return String.format("Used %s of %s", FileUtils.humanReadableFileSize(mInfo.totalMem - mInfo.availMem),
                FileUtils.humanReadableFileSize(mInfo.totalMem));
    }
}
