/*
 * Wraps a list of GetEmoticonEntry packages; the list is null until assigned.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetEmoticonListEntry extends Entry {
    public ArrayList<GetEmoticonEntry> emoticonlist;
}
