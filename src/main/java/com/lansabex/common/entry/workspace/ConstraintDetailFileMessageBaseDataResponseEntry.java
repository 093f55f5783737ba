/*
 * Response wrapper whose single result field holds a ConstraintDetailFileMessageResponseEntry.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class ConstraintDetailFileMessageBaseDataResponseEntry extends TeamsEntry
{
	public ConstraintDetailFileMessageResponseEntry result;
}
