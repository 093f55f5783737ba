/*
 * Response type for a media file download; it adds nothing to the base file download response.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;

public class MediaFileDownloadResponseEntry extends FileDownloadResponseEntry {

	/**
	 * Links the response to the download request that produced it.
	 */
	public MediaFileDownloadResponseEntry(MediaFileDownloadRequestEntry request) {
		super(request);
	}

}
