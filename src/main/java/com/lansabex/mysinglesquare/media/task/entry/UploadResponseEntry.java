/*
 * Holds an upload response's download URL, error details, streaming result and server time as
 * strings.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.entry.io.Entry;

public class UploadResponseEntry extends Entry {

	public String download_url;
	public String errorCode;
	public String errorMessage;
	public String streaming_result;
	public String svrTime;

}
