/*
 * One country record: int id, country code, two country name fields and a calling code.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

public class CountryCodeTeamsEntry extends TeamsEntry
{
	public int id;

	public String countryCode;
	public String countryName;
	public String globalCountryName;
	public String countryCallingCode;
}
