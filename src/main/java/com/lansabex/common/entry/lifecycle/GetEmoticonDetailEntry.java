/*
 * One emoticon detail record; order and updatetime are primitives, so unset values read as 0.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetEmoticonDetailEntry extends Entry {
    public String filename;
    public String name;
    public int order;
    public long updatetime;
    public String url;
}
