package com.garvedex.android.tools.subtitles;

import java.util.TreeMap;

/**
 * The captions of a subtitle file.
 */
public class TimedTextObject {

    /**
     * Captions keyed and ordered by start time in milliseconds.
     */
    public TreeMap<Integer, Caption> captions = new TreeMap<>();
}
