/*
 * OkHttp request body that streams a file and reports progress to a listener. The content type and
 * length come from a wrapped body, but the bytes written are read straight from the file. The
 * listener hears of the start when the body is constructed and hears once per chunk while writing.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;


public class MediaUploadingRequestBody extends RequestBody {

    /**
     * Of these callbacks, only uploadStart and onProgressUpdate are called from this class.
     */
    public interface UploadCallbacks {

        void onError();

        void onFinish();

        void onProgressUpdate(long tick, long totalRead, long totalSize);

        void uploadStart();

    }

    private static final String TAG = "MediaUploadingRequestBody";

    /**
     * Each chunk is 262144 bytes (256 KiB).
     */
    private static final int DEFAULT_BUFFER_SIZE = 256 * 1024;

    private RequestBody mRequestBody;
    private UploadCallbacks mListener;
    private final File mUploadFile;


    public MediaUploadingRequestBody(final File file, final RequestBody body, final UploadCallbacks listener) {
        this.mRequestBody = body;
        this.mListener = listener;
        // Fires in the constructor, before any bytes are written, so the listener must not be
        // null.
        this.mListener.uploadStart();
        this.mUploadFile = file;
    }

    @Override
    public long contentLength() {
        // Returns -1 when the wrapped body throws, which OkHttp treats as unknown length.
        try {
            return mRequestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }

    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {

        // The total for progress is the file's length on disk, not contentLength().
        final long fileTotalSize = mUploadFile.length();
        long totalRead = 0;

        final byte[] buf = new byte[DEFAULT_BUFFER_SIZE];
        int read;


        try (FileInputStream in = new FileInputStream(mUploadFile)) {

            // For a 614400-byte file, reads are usually 262144, 262144 and 90112 bytes, giving
            // totals of 262144, 524288 and 614400.
            while ((read = in.read(buf)) != -1) {

                totalRead += read;
                sink.write(buf, 0, read);
                // Runs after each chunk is written to the sink, so the reported total never runs
                // ahead of the bytes written.
                mListener.onProgressUpdate(read, totalRead, fileTotalSize);

            }

        }

    }

}
