/*
 * Declares the file-transfer contract. It covers listener management, starting and cancelling
 * uploads and downloads identified by a string, and reading the current transfer and the pending
 * queues as request data. The int results are status codes whose meaning is left to the
 * implementation.
 */
package com.lansabex.sdk;

import com.lansabex.sdk.listener.FileTransferListener;

import java.util.List;

import unnamed.UploadFileInfo;

public interface FileTransferInterface {
  public abstract void addListener(FileTransferListener paramFileTransferListener);

  public abstract int cancelDownload(String paramString);

  public abstract int cancelUpload(String paramString);

  public abstract void clearListner();

  public abstract FileTransfer.RequestFileData getCurrentDownloadFileInfo();

  public abstract FileTransfer.RequestFileData getCurrentUploadFileInfo();
  
  public abstract List<FileTransfer.RequestFileData> getDownloadQueue();
  
  public abstract String getTempPath();

  public abstract List<FileTransfer.RequestFileData> getUploadQueue();
  
  public abstract int release();

  public abstract void removeListener(FileTransferListener paramFileTransferListener);

  public abstract int startDownload(UploadFileInfo paramUploadFileInfo, String paramString);

  public abstract int startUpload(UploadFileInfo paramUploadFileInfo, String paramString);
  
  /**
   * The delay is a plain int; this declaration sets no unit for it.
   */
  public abstract void setTransferDelay(int delay);
}
