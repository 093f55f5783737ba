/*
 * Holds one search summary item as thirteen string fields. It has the same string fields as
 * PortalGroupEntry but no memberNum count, so members is its only member data.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.io.Serializable;

/**
 * 포탈그룹 Search 요약정보 Object
 */
public class PortalSearchGroupEntry extends Entry implements Serializable {
	public String type;
	public String contactsPathCode;
	public String contactsPathId;
	public String members;
	public String photoUrl;
	public String uid;
	public String deptName;
	public String subject;
	public String title;
	public String compName;
	public String job;
	public String groupName;
	public String email;
}
