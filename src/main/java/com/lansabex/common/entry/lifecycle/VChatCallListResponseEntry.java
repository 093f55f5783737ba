/*
 * Wraps userIdList, a list of Long that carries no @EntryField annotation.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class VChatCallListResponseEntry extends Entry {
    public ArrayList<Long> userIdList;
}
