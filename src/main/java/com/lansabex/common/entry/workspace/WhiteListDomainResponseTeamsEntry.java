/*
 * Response holding a list of domain results plus two timestamps, which are kept as strings and not
 * parsed.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class WhiteListDomainResponseTeamsEntry extends TeamsEntry {
	public ArrayList<WhiteListDomainResponseTeamsEntryResult> result;
	public String timestamp;
	public String sentTime;
}
