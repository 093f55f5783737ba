/*
 * Request counterpart of GetDisclaimerEntry. It sends a disclaimerID with a content list of
 * PostDisclaimerInner accept flags, and the list starts empty.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class PostDisclaimerEntry extends Entry {
    @EntryField(type = PostDisclaimerInner.class) public ArrayList<PostDisclaimerInner> content = new ArrayList<>();
    public Integer disclaimerID;
}
