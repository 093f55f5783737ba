/*
 * Wraps an installed app list response in a single result field.
 */
package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

public class InstalledAppListBaseResponseTeamsEntry extends TeamsEntry
{
	public InstalledAppListResponseTeamsEntry result;
}
