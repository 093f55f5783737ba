/*
 * Request entry for a file download. It names the local file to write and whether to create an
 * empty file when no content arrives.
 */
package com.lansabex.common.network.http.binary;

import com.lansabex.common.network.http.HttpRequestEntry;

import java.io.File;

/**
 * File 을 Download 하는 Request 엔트리
 * 
 */
public class FileDownloadRequestEntry extends HttpRequestEntry
{
	/**
	 * False unless set, so by default no file is created for an empty response.
	 */
	private boolean mCreateEmptyFileIfNoContent;

	private File mLocalFile;
	
	public FileDownloadRequestEntry()
	{
		// Downloads default to POST.
		setRequestMethod( HttpRequestMethod.POST );
	}

	public void createEmptyFileIfNoContent( boolean createEmptyFileIfNoContent )
	{
		mCreateEmptyFileIfNoContent = createEmptyFileIfNoContent;
	}

	public File getLocalFile()
	{
		return mLocalFile;
	}

	public boolean isCreateEmptyFileIfNoContent()
	{
		return mCreateEmptyFileIfNoContent;
	}

	public void setLocalFile( File localFile )
	{
		mLocalFile = localFile;
	}
}
