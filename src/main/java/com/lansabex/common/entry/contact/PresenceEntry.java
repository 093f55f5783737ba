package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

/**
 * <PRE>
 * 
 * Presence List
 * 
 * </PRE>
 */
public class PresenceEntry extends Entry {

	public String r; // resource
	public String s; // status
	public String m; // message
	public String t; // time
	public String u; // user id
	public String c; // conference code
	/**
	 * This value is a String, so any time arithmetic needs parsing first.
	 */
	public String conferenceEndUtms; // 회의종료예정시각
}
