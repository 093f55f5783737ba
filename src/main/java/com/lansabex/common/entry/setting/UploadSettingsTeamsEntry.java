/*
 * Carries a settings context string, set through the only constructor this class declares.
 */
package com.lansabex.common.entry.setting;

import com.lansabex.common.entry.TeamsEntry;

public class UploadSettingsTeamsEntry extends TeamsEntry
{
	public UploadSettingsTeamsEntry(String inputContext)
	{
		context = inputContext;
	}

	public String context;
}
