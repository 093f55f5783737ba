/*
 * Holds a country code and a list of GetAgreementTeamsEntry items, started empty so it is non-null
 * until reassigned.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetAgreementListTeamsEntry extends TeamsEntry {
    public String countryCode;

    @EntryField(type = GetAgreementTeamsEntry.class)
    public ArrayList<GetAgreementTeamsEntry> agreements = new ArrayList<GetAgreementTeamsEntry>();
}
