/*
 * Holds a copy response's download URL, error code, error message and server time as strings.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.entry.io.Entry;

public class CopyResponseEntry extends Entry {

	public String download_url;
	public String errorCode;
	public String errorMessage;
	public String svrTime;
	
}
