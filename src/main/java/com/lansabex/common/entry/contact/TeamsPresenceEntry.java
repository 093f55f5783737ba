package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsPresenceEntry extends TeamsEntry {
    // Short field names match the server's compact presence keys
    public String c;
    public String m;
    public String r;
    public String s;
    public String t;
    public String u;

}
