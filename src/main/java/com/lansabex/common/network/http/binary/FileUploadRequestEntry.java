/*
 * Request entry that adds the local file to upload to the inherited request settings.
 */
package com.lansabex.common.network.http.binary;

import com.lansabex.common.network.http.HttpRequestEntry;

import java.io.File;

/**
 * File 을 Upload 하는 Request 엔트리
 * 
 */
public class FileUploadRequestEntry extends HttpRequestEntry
{
	private File mLocalFile;

	public File getLocalFile()
	{
		return mLocalFile;
	}

	public void setLocalFile( File localFile )
	{
		mLocalFile = localFile;
	}
}
