/*
 * Settings record holding a context string and a long lastupdatetime.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class DownloadSettingsEntry extends Entry {
    public String context;
    public long lastupdatetime;
}
