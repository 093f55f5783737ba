/*
 * Response wrapper whose result is a ChannelListInfoEntryDetail from the channel package.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.channel.ChannelListInfoEntryDetail;

public class DeligateChannelBaseResponseTeamsEntry extends TeamsEntry
{
	public ChannelListInfoEntryDetail result;
}
