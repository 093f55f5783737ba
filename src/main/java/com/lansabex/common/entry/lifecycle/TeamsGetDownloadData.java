/*
 * Holds type and url strings and a primitive long size that reads 0 when unset.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsGetDownloadData extends TeamsEntry {
    public String type;
    public String url;
    public long size;
}
