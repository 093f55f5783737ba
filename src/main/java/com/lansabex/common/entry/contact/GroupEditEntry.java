/*
 * Tracks one group during editing: its name and ID, an ACTION_TYPE that starts at NONE, and two
 * independent checked flags, mBefChecked and mAftChecked, which both start false. Nothing in this
 * class compares the flags or changes the action by itself. Callers read and set them through the
 * accessors.
 */
package com.lansabex.common.entry.contact;

public class GroupEditEntry {
	public static enum ACTION_TYPE {
		NONE,
		ADD,
		EDIT,
		DELETE,
	}
	
	private String mGroupName;
	private long mGroupID;
	private ACTION_TYPE mType;
	private boolean mBefChecked;
	private boolean mAftChecked;
	
	public GroupEditEntry(String name, long id) {
		mGroupName = name;
		mGroupID = id;
		mBefChecked = false;
		mAftChecked = false;
		mType = ACTION_TYPE.NONE;
	}

	public long getGroupID() {
		return mGroupID;
	}

	public String getGroupName() {
		return mGroupName;
	}
	
	public ACTION_TYPE getType() {
		return mType;
	}
	
	public boolean isAftChecked() {
		return mAftChecked;
	}

	public boolean isBefChecked() {
		return mBefChecked;
	}

	public void setAftChecked(boolean bSelected) {
		mAftChecked = bSelected;
	}

	public void setBefChecked(boolean bSelected) {
		mBefChecked = bSelected;
	}

	public void setGroupID(long nID) {
		mGroupID = nID;
	}
	
	public void setGroupName(String strName) {
		mGroupName = strName;
	}
	
	public void setType(ACTION_TYPE type) {
		this.mType = type;
	}
}
