/*
 * Groups GetDisclaimerCountryTermsContentEntry items under a cntryCd and zoneCd pair. trmsCns has
 * no initializer, so it stays null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetDisclaimerCountryTermsListEntry extends Entry {
    public String cntryCd;
    @EntryField(type = GetDisclaimerCountryTermsContentEntry.class) public ArrayList<GetDisclaimerCountryTermsContentEntry> trmsCns;
    public String zoneCd;
}
