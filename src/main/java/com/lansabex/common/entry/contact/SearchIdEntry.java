/*
 * Carries one single ID string for a search request.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class SearchIdEntry extends Entry {
    public String singleId;
}
