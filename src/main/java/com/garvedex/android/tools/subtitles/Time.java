package com.garvedex.android.tools.subtitles;

/**
 * A point in a subtitle timeline.
 */
public class Time {

    public int mseconds;

    /**
     * @param srtTime a time as SRT writes it, "hh:mm:ss,mmm"
     */
    Time(String srtTime) {
        String[] parts = srtTime.trim().split("[:,.]");
        // "01:02:03,004" gives ((1*60+2)*60+3)*1000+4 = 3723004 ms. A "." is accepted in place of
        // ",".
        mseconds = ((Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 60
                + Integer.parseInt(parts[2])) * 1000 + Integer.parseInt(parts[3]);
    }
}
