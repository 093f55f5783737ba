/*
 * Wraps a list of GetThemeEntry items; the list is null until assigned.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetThemeListEntry extends Entry {
    public ArrayList<GetThemeEntry> themelist;
}
