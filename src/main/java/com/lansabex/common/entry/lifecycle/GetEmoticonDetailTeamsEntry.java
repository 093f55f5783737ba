/*
 * Has the same five fields as GetEmoticonDetailEntry but is built on TeamsEntry, so the two
 * classes are distinct types and cannot stand in for each other.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class GetEmoticonDetailTeamsEntry extends TeamsEntry {
    public String filename;
    public String name;
    public int order;
    public long updatetime;
    public String url;
}
