/*
 * OkHttp request body that streams a file in chunks. It flushes after each chunk and reports the
 * running total to the listener on whichever thread calls writeTo.
 */
package com.garvedex.android.tools;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Request body streaming a file and reporting to the listener how much of it was written.
 */
public class ProgressRequestBody extends RequestBody {

    private static final long SEGMENT_SIZE = 2048;

    private final MediaType mContentType;
    private final File mFile;
    private final ProgressListener mListener;

    public ProgressRequestBody(MediaType contentType, File file, ProgressListener listener) {
        mContentType = contentType;
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        // This is the file's size at the time of the call; writeTo reads it once and reports
        // progress against that value.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long length = contentLength();
        long uploaded = 0;
        Source source = Okio.source(mFile);
        try {
            long read;
            // Each pass reads up to SEGMENT_SIZE bytes straight into the sink's buffer, until end
            // of file.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                uploaded += read;
                sink.flush();
                // done turns true when the running total equals the length read at the start; for
                // example, a 5000-byte file read 2048 bytes at a time ends at 5000 with done true.
                mListener.update(uploaded, length, uploaded == length);
            }
        } finally {
            // The source is closed even if a write or the listener throws.
            source.close();
        }
    }

    public interface ProgressListener {
        void update(long bytesUploaded, long contentLength, boolean done);
    }
}
