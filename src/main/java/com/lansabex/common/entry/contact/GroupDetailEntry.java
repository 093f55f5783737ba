/*
 * Holds one group's ID, name, member count and two nullable Boolean flags.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class GroupDetailEntry extends Entry {

	public long deptID;
	public String deptName;
	public int memberCount;
	public Boolean belongTo;
	public Boolean bottomNode;
	
}
