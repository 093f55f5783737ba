/*
 * Holds one listed item as public fields. members is a string and memberNum is a separate int, and
 * every other field is a string.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;

public class PortalGroupEntry extends Entry implements Serializable {
	public String type;
	public String contactsPathCode;
	public String groupName;
	public String contactsPathId;
	public String members;
	public String photoUrl;
	public String uid;
	public String deptName;
	public String subject;
	public String title;
	public String compName;
	public String job;
	public int memberNum;
	public String email;
}
