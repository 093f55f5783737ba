/*
 * Holds a uid and chatonid string pair as an Entry subclass.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class SkipRegisterEntry extends Entry {

    public String uid;

    public String chatonid;

}
