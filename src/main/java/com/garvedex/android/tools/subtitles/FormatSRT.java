package com.garvedex.android.tools.subtitles;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads SubRip (.srt) subtitles: blocks of a counter line, a "start --> end" line and the text
 * lines, separated by blank lines.
 */
public class FormatSRT {

    /**
     * @param fileName name of the file, for the messages of a failed parse
     */
    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        // Read as UTF-8 whatever the platform default.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        try {
            Caption caption = null;
            String line;
            int lineNumber = 0;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                // A byte order mark may open the file.
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty()) {
                    // A blank line ends the caption. The next lines are a counter, then a time
                    // line.
                    caption = null;
                } else if (caption == null && line.contains("-->")) {
                    String[] times = line.split("-->");
                    caption = new Caption();
                    try {
                        caption.start = new Time(times[0]);
                        // Anything after the end time, e.g. position hints, is dropped.
                        caption.end = new Time(times[1].trim().split(" ")[0]);
                    } catch (RuntimeException e) {
                        // Missing or non-numeric parts become an IOException that names the line.
                        throw new IOException(fileName + ": bad time at line " + lineNumber, e);
                    }
                    int key = caption.start.mseconds;
                    // Captions starting at the same time are kept in file order.
                    while (tto.captions.containsKey(key)) {
                        key++;
                    }
                    tto.captions.put(key, caption);
                } else if (caption != null) {
                    caption.content += caption.content.isEmpty() ? line : "<br />" + line;
                }
                // Otherwise the line is a caption's counter.
            }
        } finally {
            reader.close();
        }
        return tto;
    }
}
