/*
 * Holds a word and a server time as plain strings.
 */
package com.lansabex.mysinglesquare.media.task.entry;

import com.lansabex.common.entry.io.Entry;

public class GetCurrentTimeEntry extends Entry {

	public String word;
	public String serverTime;
	
}
