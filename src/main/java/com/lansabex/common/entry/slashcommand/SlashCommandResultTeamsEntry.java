/*
 * One slash command entry: command name, app id and version, global and local names, description,
 * subcommand list, user id and two profile image URLs.
 */
package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class SlashCommandResultTeamsEntry extends TeamsEntry
{
	public String commandName;

	public String appId;

	public String appVersion;

	public String globalName;
	public String localName;

	public String description;

	public ArrayList<SlashSubCommandTeamsEntry> subCommands;

	public String userId;

	public String messengerProfileImageUrl;
	public String teamsProfileImageUrl;
}
