/*
 * Same shape as GetAppVersionEntry but built on TeamsEntry, with TeamsGetAppVersionInner elements
 * in an initially empty download list.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetAppVersionTeamsEntry extends TeamsEntry {

    public Boolean uptodate;
    public Boolean critical;
    public String version;

    @EntryField(type = TeamsGetAppVersionInner.class)
    public ArrayList<TeamsGetAppVersionInner> download = new ArrayList<>();
}
