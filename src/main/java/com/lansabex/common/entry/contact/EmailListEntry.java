/*
 * Wraps a list of EmailEntry items under emailList.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class EmailListEntry extends Entry {

    @EntryField(type = EmailEntry.class)
    public ArrayList<EmailEntry> emailList;
}
