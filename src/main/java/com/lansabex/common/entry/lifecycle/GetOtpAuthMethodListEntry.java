/*
 * Wraps the list of GetOtpAuthMethodEntry items. The list is created empty, so a new instance
 * never hands out a null list.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetOtpAuthMethodListEntry extends Entry {
    @EntryField(type = GetOtpAuthMethodEntry.class)
    public ArrayList<GetOtpAuthMethodEntry> otpAuthenticationMethodList = new ArrayList<>();
}
