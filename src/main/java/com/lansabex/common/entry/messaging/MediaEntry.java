/*
 * Describes one media attachment and derives three values from it. getUploadedUrl picks the
 * streaming URL for videos when present, isUploaded tests that result, and getFileSender depends
 * on isUploaded before reading the sender from the file name. getFileName renames streaming videos
 * to a ".m3u8" name.
 */
package com.lansabex.common.entry.messaging;

import android.text.TextUtils;

import com.lansabex.common.entry.io.Entry;

import unnamed.Logger2;

public class MediaEntry extends Entry {
	private static final String TAG = "MediaEntry";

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
    public String imgdn;

	public MediaEntry () {
	}

    /**
     * Only a type of "video" in any case with a non-empty streaming_url changes the name: the part
     * after the last dot is replaced, so "clip.mp4" becomes "clip.m3u8", "a.b.mp4" becomes
     * "a.b.m3u8" and "clip" becomes "clip.m3u8". Every other case returns filename unchanged.
     */
    public String getFileName() {
        String fileName = null;

        if (type != null && type.equalsIgnoreCase("video")) {
            if (streaming_url != null && !TextUtils.isEmpty(streaming_url)) {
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

    /**
     * An entry that is not uploaded returns the default "android" before filename is read.
     */
    public String getFileSender() {
        String fileSender = "android";

        if (!isUploaded()) {
            return fileSender;
        }

        // Drops the part after the last dot, then removes all digits and keeps the last remaining
        // character. For "1234i5678.jpg" that leaves "i", giving "ios".
        String fileID = this.filename.lastIndexOf(".") >= 0 ? this.filename.substring(0, this.filename.lastIndexOf(".")) : this.filename;
        String tmp = fileID.replaceAll("[0-9]", "");

        // A name made only of digits leaves an empty string, which matches none of the letters
        // below and gives "openapi".
        if (!tmp.isEmpty()) {
            tmp = tmp.substring(tmp.length() - 1);
        }
        if (tmp.equalsIgnoreCase("a")) {
            fileSender = "android";
        } else if (tmp.equalsIgnoreCase("i")) {
            fileSender = "ios";
        } else if (tmp.equalsIgnoreCase("p")) {
            fileSender = "pc";
        } else {
            fileSender = "openapi";
        }

        return fileSender;
    }

    /**
     * A null value is logged as an error but still returned to the caller.
     */
    public String getMediaExtraInfo() {
        if (info == null) Logger2.logError("getMediaExtraInfo() is null!", TAG);

        return info;
    }

    /**
     * An empty url gives null even when streaming_url is set, so isUploaded then reports false.
     */
    public String getUploadedUrl() {
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }

        String uploadedUrl = url;

        // This type check is case-sensitive, unlike the equalsIgnoreCase test in getFileName, so a
        // type of "Video" keeps the plain url here.
        if (type != null && type.equals("video")) {
            if (streaming_url != null && !streaming_url.isEmpty()) {
                uploadedUrl = streaming_url;
            }
        }

        return uploadedUrl;
    }

    /**
     * True exactly when getUploadedUrl returns a non-empty string.
     */
    public boolean isUploaded() {
        return !TextUtils.isEmpty(getUploadedUrl());
    }

}
