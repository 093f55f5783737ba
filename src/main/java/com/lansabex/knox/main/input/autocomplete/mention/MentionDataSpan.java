package com.lansabex.knox.main.input.autocomplete.mention;

import android.text.style.ForegroundColorSpan;

/**
 * Colours a mention in the text and keeps whom it names: the member id (for a mention of all,
 * the ids joined with commas) and the name that follows the '@', ending in U+FEFF.
 */
public class MentionDataSpan extends ForegroundColorSpan {
    public final String memberId;
    public final String name;

    public MentionDataSpan(String memberId, String name, int color) {
        super(color);
        this.memberId = memberId;
        this.name = name;
    }

    public MentionDataSpan(MentionMemberItem item, int color) {
        this(String.valueOf(item.getUserId()), item.getName() + "\uFEFF", color);
    }

    public String getMemberId() {
        return memberId;
    }

    public String getName() {
        return name;
    }
}
