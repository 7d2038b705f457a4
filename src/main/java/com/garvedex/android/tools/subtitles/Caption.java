package com.garvedex.android.tools.subtitles;

/**
 * One subtitle: shown from start to end, both included. The content is HTML, its lines joined by
 * line breaks.
 */
public class Caption {

    public Time start;
    public Time end;
    /**
     * Starts empty so text lines can be appended without a null check.
     */
    public String content = "";
}
