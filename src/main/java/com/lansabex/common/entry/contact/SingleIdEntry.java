/*
 * Carries one single ID string, with the same shape as SearchIdEntry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class SingleIdEntry extends Entry {
    public String singleId;
}
