/*
 * One downloadable item, described by its url, a type string and a size stored as a long.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetDownloadData extends Entry {
    public long size;
    public String type;
    public String url;
}
