/*
 * Describes one subcommand with its command, description and sample query.
 */
package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

public class SlashSubCommandTeamsEntry extends TeamsEntry
{
	public String command;

	public String description;

	public String sampleQuery;
}
