/*
 * Wraps the country code list; result starts as an empty ArrayList, so it is non-null unless
 * something replaces it.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class CountryCodeResponseTeamsEntry extends TeamsEntry
{
	public ArrayList<CountryCodeTeamsEntry> result = new ArrayList<CountryCodeTeamsEntry>();
}
