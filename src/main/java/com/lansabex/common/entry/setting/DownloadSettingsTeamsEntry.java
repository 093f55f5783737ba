/*
 * Holds a settings context string and its last update time as a long.
 */
package com.lansabex.common.entry.setting;

import com.lansabex.common.entry.TeamsEntry;

public class DownloadSettingsTeamsEntry extends TeamsEntry
{
	public String context;
	public long lastupdatetime;
}
