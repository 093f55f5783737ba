/*
 * Holds a location, an expiry value and two lists of TeamsGLDServerInner, primary and secondary,
 * both started empty.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GLDServerResponseTeamsEntry extends TeamsEntry {

    public String location;
    public Long expdate;

    @EntryField(type = TeamsGLDServerInner.class)
    public ArrayList<TeamsGLDServerInner> primary = new ArrayList<>();

    @EntryField(type = TeamsGLDServerInner.class)
    public ArrayList<TeamsGLDServerInner> secondary = new ArrayList<>();

    /**
     * Writes expdate and then location, each on its own line, then every primary entry and then
     * every secondary entry, each prefixed with its list name; a null expdate prints as null
     * because StringBuilder.append accepts a null object.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("expdate:").append(expdate).append("\n");
        sb.append("location:").append(location).append("\n");
        for (int i = 0; i < primary.size(); i++) {
            sb.append("primary.ServerInfo:").append(primary.get(i).toString());
        }
        for (int i = 0; i < secondary.size(); i++) {
            sb.append("secondary.ServerInfo:").append(secondary.get(i).toString());
        }
        return sb.toString();
    }
}
