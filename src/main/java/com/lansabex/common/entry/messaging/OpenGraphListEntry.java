/*
 * Holds one query string, null until set, as an Entry.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

public class OpenGraphListEntry extends Entry {

    public String query;

}
