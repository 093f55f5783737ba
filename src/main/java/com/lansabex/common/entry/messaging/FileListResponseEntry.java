/*
 * Describes one listed file with boxed Long fields that stay null when absent, except msgSndUtms,
 * which starts at 0.
 */
package com.lansabex.common.entry.messaging;

public class FileListResponseEntry {

    public String access;
    public String fileExtNm;
    public Long fileSize;
    public Long multiMessageId;
    public Long parentMessageId;
    public String fileNm;
    public Long messageId;
    public Long uploadTime;
    public Long uploadedBy;
    public Long fileId;
    public Long msgSndUtms = 0L;

}
