/*
 * TeamsEntry counterpart of the detail list. It holds GetEmoticonDetailTeamsEntry items in a list
 * that is null until assigned.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

public class GetEmoticonDetailListTeamsEntry extends TeamsEntry {
    public ArrayList<GetEmoticonDetailTeamsEntry> emoticondetail;
}
