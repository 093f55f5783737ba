/*
 * Holds a streaming status as a percent string and a streaming URL.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.entry.io.Entry;

public class StreamingStatusResponseEntry extends Entry {

	/**
	 * Both fields are public as well as having accessors, so they can be set either way.
	 */
	public String percent; 
	public String streaming_url;	 
	public String getPercent() {
		return percent;
	}

	public String getStreaming_url() {
		return streaming_url;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public void setStreaming_url(String streaming_url) {
		this.streaming_url = streaming_url;
	}

}
