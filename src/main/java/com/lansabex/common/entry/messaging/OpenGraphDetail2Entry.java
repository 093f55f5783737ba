/*
 * Package-private holder for a list of OpenGraphDetail3Entry resources, named by EntryField, null
 * until set.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/*package*/ class OpenGraphDetail2Entry extends Entry {
    @EntryField(type = OpenGraphDetail3Entry.class)
    public ArrayList<OpenGraphDetail3Entry> resources;

    public OpenGraphDetail2Entry() {
    }

}
