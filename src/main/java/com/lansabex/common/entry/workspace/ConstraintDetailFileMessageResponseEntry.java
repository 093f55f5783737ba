/*
 * Holds the data list of message entries found inside the response wrapper's result.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class ConstraintDetailFileMessageResponseEntry extends TeamsEntry
{
	public ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data;
}
