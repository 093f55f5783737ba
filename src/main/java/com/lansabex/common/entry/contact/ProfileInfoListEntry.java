/*
 * Wraps a list of profile records; the list field has no EntryField annotation.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class ProfileInfoListEntry extends Entry {

    public ArrayList<ProfileInfoEntry> profileList;

}
