/*
 * Stand-in for a text clip of the Samsung clipboard service (see SemClipboardManager).
 */
package com.samsung.android.content.clipboard.data;

import java.util.UUID;

public class SemTextClipData {

    private final String clipId = UUID.randomUUID().toString();
    private CharSequence text;

    public boolean setText(CharSequence text) {
        this.text = text;
        return true;
    }

    public CharSequence getText() {
        return text;
    }

    public String getClipId() {
        return clipId;
    }
}
