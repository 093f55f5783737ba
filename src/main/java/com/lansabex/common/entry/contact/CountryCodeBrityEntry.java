/*
 * Country record: an int id plus a code, names and a calling code, all held as strings.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class CountryCodeBrityEntry extends Entry {

    public int id;
	public String countryCode;
	public String countryName;
	public String globalCountryName;
	public String countryCallingCode;
}
