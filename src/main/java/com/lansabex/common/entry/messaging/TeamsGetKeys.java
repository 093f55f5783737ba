package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 멀티 채널 X Key 값
 */
public class TeamsGetKeys extends TeamsEntry {
    /**
     * Three key strings, and none of them is checked for emptiness here.
     */
    public String key;
    public String expiredkey;
    public String channelauthkey;
}
