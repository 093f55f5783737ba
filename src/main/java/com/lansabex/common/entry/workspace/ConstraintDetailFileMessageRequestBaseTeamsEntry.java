/*
 * Request body carrying a list of ConstraintDetailFileMessageRequestEntry message references.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.List;

// Restframework Request Base Entry Object
public class ConstraintDetailFileMessageRequestBaseTeamsEntry extends TeamsEntry
{
	public List<ConstraintDetailFileMessageRequestEntry> messages;
}
