/*
 * Holds a list of phone code rows, each with globalCountryName, localCountryName and phoneCode as
 * strings; @EntryField names VChatAcPhoneCodeListEntry as the element class.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatAcPhoneCodeListResponseEntry extends Entry {
    @EntryField(type = VChatAcPhoneCodeListEntry.class)
    public ArrayList<VChatAcPhoneCodeListEntry> phoneCodeList;

    public static class VChatAcPhoneCodeListEntry extends Entry {
        public String globalCountryName;
        public String localCountryName;
        public String phoneCode;
    }
}
