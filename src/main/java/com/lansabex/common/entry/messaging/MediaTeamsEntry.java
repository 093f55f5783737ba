/*
 * Describes one media attachment in the TeamsEntry family, with the same fields as MediaEntry plus
 * espFileId, and derives a display file name for streaming videos.
 */
package com.lansabex.common.entry.messaging;

import android.text.TextUtils;

import com.lansabex.common.entry.TeamsEntry;

public class MediaTeamsEntry extends TeamsEntry {

    public String type;
    public String text;
    public Long size;
    public String filename;
    public String extension;
    public String url;
    public String streaming_url;
    public String sender;
    public String info; // media extra info
    public String emoticonname;
    public int setid;
    public String espFileId;

    /**
     * A type of "video" in any case with a non-empty streaming_url gets a ".m3u8" name, for
     * example "movie.mov" becomes "movie.m3u8" and "movie" becomes "movie.m3u8"; every other case
     * returns filename as stored.
     */
    public String getFilename() {
        String fileName;

        if (type != null && type.equalsIgnoreCase("video")) {
            if (!TextUtils.isEmpty(streaming_url)) {
                // changed media filename to m3u8 format in case of video media type
                fileName = (filename.lastIndexOf(".") >= 0 ? filename.substring(0, filename.lastIndexOf(".")) : filename) + ".m3u8";
            } else {
                fileName = filename;
            }
        } else {
            fileName = filename;
        }

        return fileName;
    }

}
