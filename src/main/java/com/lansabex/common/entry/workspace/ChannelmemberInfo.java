/*
 * Describes a channel member: a Long userid, name, profile image and department.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class ChannelmemberInfo extends TeamsEntry
{
	public Long userid;
	public String name;
	public String profileImage;
	public String department;
}
