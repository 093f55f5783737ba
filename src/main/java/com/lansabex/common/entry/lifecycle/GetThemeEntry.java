/*
 * One theme, with its download list, names, status and version. When unset, the int enable reads 0
 * and the boolean isApplied reads false.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetThemeEntry extends Entry {
    public ArrayList<GetDownloadData> downloads;
    public String en_name;
    public int enable;
    public boolean isApplied;
    public String name;
    public String status;
    public String version;
}
