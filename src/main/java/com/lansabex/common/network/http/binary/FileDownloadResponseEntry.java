package com.lansabex.common.network.http.binary;

import com.lansabex.common.network.http.HttpResponseEntry;

/**
 * File 을 Download 하는 Response 엔트리
 * 
 */
public class FileDownloadResponseEntry extends HttpResponseEntry
{
	/**
	 * Takes only a download request, which is passed to HttpResponseEntry.
	 */
	public FileDownloadResponseEntry( FileDownloadRequestEntry requestEntry )
	{
		super( requestEntry );
	}
}
