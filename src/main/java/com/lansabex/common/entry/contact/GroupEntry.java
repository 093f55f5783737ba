/*
 * Holds one group: name, ID, image URL, a count, an order string and a list of user IDs. Accessors
 * exist only for the name, ID and count. The other fields are public and are read directly.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GroupEntry extends Entry {

	public String groupName;
	public long groupID;
	public String imageUrl;
	public long nGroupCount;
	public String order;
	public ArrayList<Long> userIDList;

	public long getGroupCount() {
		return nGroupCount;
	}

	public long getGroupID() {
		return groupID;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupCount(long nGroupCount) {
		this.nGroupCount = nGroupCount;
	}

	public void setGroupID(long groupID) {
		this.groupID = groupID;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
