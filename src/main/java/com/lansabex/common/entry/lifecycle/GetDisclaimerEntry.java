/*
 * Holds a disclaimerID, an updated flag and a content list of GettDisclaimerInner items. The list
 * starts empty, while the boxed Integer and Boolean start null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetDisclaimerEntry extends Entry {
    @EntryField(type = GettDisclaimerInner.class) public ArrayList<GettDisclaimerInner> content = new ArrayList<>();
    public Integer disclaimerID;
    public Boolean updated;
}
