/*
 * Package-private TeamsEntry variant holding a list of OpenGraphDetail3TeamsEntry resources, named
 * by EntryField.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/*package*/ class OpenGraphDetail2TeamsEntry extends TeamsEntry {
    @EntryField(type = OpenGraphDetail3TeamsEntry.class)
    public ArrayList<OpenGraphDetail3TeamsEntry> resources;

    public OpenGraphDetail2TeamsEntry() {
    }

}
