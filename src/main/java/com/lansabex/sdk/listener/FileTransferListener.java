/*
 * Each upload and download event is keyed by a contentsId string, with parallel callbacks for the
 * two directions: start, progress, completed, failed and canceled. onNetworkError carries only an
 * error code and no id, so it cannot be tied to a single transfer.
 */
package com.lansabex.sdk.listener;

/**
 * Listener for the progress and result of file uploads and downloads in a channel.
 */
public interface FileTransferListener {

    void onNetworkError(int errorCode);

    void onDownloadCanceled(String contentsId);

    void onDownloadCompleted(String contentsId, boolean isEncrypted, byte[] privateKey, byte[] initVector);

    void onDownloadFailed(String contentsId, int errorCode);

    void onDownloadProgress(String contentsId, int progress, long currentSize, long totalSize);

    void onDownloadStart(String contentsId);

    void onUploadCanceled(String contentsId);

    void onUploadCompleted(String contentsId);

    void onUploadFailed(String contentsId, int errorCode);

    void onUploadProgress(String contentsId, int progress, long currentSize, long totalSize);

    void onUploadStart(String contentsId);
}
