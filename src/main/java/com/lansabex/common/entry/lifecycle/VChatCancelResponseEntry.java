/*
 * Holds channelId and a primitive long startTime that reads 0 when unset.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatCancelResponseEntry extends Entry {
    public String channelId;
    public long startTime;
}
