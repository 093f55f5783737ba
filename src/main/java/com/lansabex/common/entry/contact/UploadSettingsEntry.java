/*
 * Carries one context string; its only constructor requires that value, so there is no no-argument
 * form.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class UploadSettingsEntry extends Entry {

    public String context;

    public UploadSettingsEntry(String context) {
        this.context = context;
    }

}
