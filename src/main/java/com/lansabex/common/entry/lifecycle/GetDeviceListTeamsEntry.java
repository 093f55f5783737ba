/*
 * Same shape as GetDeviceListEntry but built on TeamsEntry. It holds TeamsGetDeviceListInner items
 * in a list that starts empty instead of null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetDeviceListTeamsEntry extends TeamsEntry {
    @EntryField(type = TeamsGetDeviceListInner.class) public ArrayList<TeamsGetDeviceListInner> deviceList = new ArrayList<>();
}
