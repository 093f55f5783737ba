/*
 * One emoticon package, with two name fields, two description fields, a status, a numeric id, an
 * update time and a list of GetDownloadData entries. The list is null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class GetEmoticonEntry extends Entry {
    public ArrayList<GetDownloadData> downloads;
    public String status;
    public String description;
    public String en_description;
    public int emoticonid;
    public String en_name;
    public String name;
    public long updatetime;
}
