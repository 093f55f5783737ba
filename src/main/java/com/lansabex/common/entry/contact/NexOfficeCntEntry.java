/*
 * Holds a total count and a request ID, both stored as strings.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class NexOfficeCntEntry extends Entry{
    public String totalCount;
    public String requestID;
}
