/*
 * Wraps an OkHttp RequestBody so that a file upload reports its progress. The content length and
 * type come from the wrapped body. The bytes actually sent are streamed from the file itself in
 * chunks of up to 256 KB. After each chunk is written to the sink, the listener's onProgressUpdate
 * is called.
 */
package com.lansabex.teams.contents.entry;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;


public class FileUploadingRequestBody extends RequestBody {

    private static final String TAG = "FileUploadingRequestBody";

    public interface UploadCallbacks {

        void uploadStart();
        void onProgressUpdate(long uploadedBytes, long readBytes, long totalBytes);
        void onFinish();
        void onError();
    }

    private static final int DEFAULT_BUFFER_SIZE = 256 * 1024; // 256KB

    private RequestBody mRequestBody;

    private final File mUploadFile;

    private UploadCallbacks mListener;

    /**
     * uploadStart fires here at construction, before any byte is written; a null listener throws
     * at this call.
     */
    public FileUploadingRequestBody(File file, RequestBody requestBody, UploadCallbacks listener) {
        mRequestBody = requestBody;
        mListener = listener;
        mListener.uploadStart();

        mUploadFile = file;
    }

    @Override
    public long contentLength() {
        try {
            return mRequestBody.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
            // -1 tells OkHttp that the length is unknown.
            return -1;
        }
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The file length is read once, before streaming, and used as the total for every progress
        // call.
        long fileLength = mUploadFile.length();
        long total = 0;
        int bytesRead;
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];

        try (FileInputStream stream = new FileInputStream(mUploadFile)) {
            while ((bytesRead = stream.read(buffer)) != -1) {
                total += bytesRead;
                sink.write(buffer, 0, bytesRead);

                // Passes the chunk size, the running total and the file length; for example, a 600
                // KB file read in full chunks gives 256/256, 256/512 and 88/600 KB.
                mListener.onProgressUpdate(bytesRead, total, fileLength);
            }
        }
    }
}
