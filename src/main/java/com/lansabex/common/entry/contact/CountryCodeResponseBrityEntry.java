/*
 * Wrapper for a list of CountryCodeBrityEntry items named result.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class CountryCodeResponseBrityEntry extends Entry {

    @EntryField(type = CountryCodeBrityEntry.class)
    public ArrayList<CountryCodeBrityEntry> result = new ArrayList<CountryCodeBrityEntry>();
}
