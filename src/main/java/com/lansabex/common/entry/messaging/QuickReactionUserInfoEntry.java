/*
 * Pairs one emoji code with a list of user ids.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

/**
 * Quick Reaction 사용자 정보 Entry
 */
public class QuickReactionUserInfoEntry extends Entry {
    public int emoji;
    /**
     * Starts as an empty list rather than null.
     */
    public ArrayList<Long> userids = new ArrayList<Long>();
}
