package com.lansabex.common.network.http.binary;

import com.lansabex.common.network.http.HttpResponseEntry;

/**
 * File 을 Upload 하는 Response 엔트리
 * 
 */
public class FileUploadResponseEntry extends HttpResponseEntry
{
	/**
	 * Takes only an upload request, which is passed to HttpResponseEntry.
	 */
	public FileUploadResponseEntry( FileUploadRequestEntry requestEntry )
	{
		super( requestEntry );
	}
}
