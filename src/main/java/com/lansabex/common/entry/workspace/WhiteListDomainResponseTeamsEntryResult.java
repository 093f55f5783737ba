/*
 * One domain entry with its id and a boxed blacklisted flag that may be null.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class WhiteListDomainResponseTeamsEntryResult extends TeamsEntry {
	public Integer id;
	public String domain;
	public Boolean blackListed;
}
