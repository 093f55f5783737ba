/*
 * The GLD server reply that BlueXmlParser fills, with expdate and two lists of GLDServerInner
 * items.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GLDServerResponseEntry extends Entry {

    public Long expdate;

    /**
     * Starts empty, so a reply without these elements leaves an empty list, not null.
     */
    @EntryField(type = GLDServerInner.class)
    public ArrayList<GLDServerInner> primary = new ArrayList<GLDServerInner>();

    @EntryField(type = GLDServerInner.class)
    public ArrayList<GLDServerInner> secondary = new ArrayList<GLDServerInner>();

}
