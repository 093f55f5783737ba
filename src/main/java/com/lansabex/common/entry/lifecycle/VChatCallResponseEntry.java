/*
 * Splits a call result into success, which holds userIdList and vcDeviceIdList as lists of Long,
 * and fail, a list of FailDeviceEntry rows. Each fail row carries userid, code, msg and
 * vcDeviceId.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatCallResponseEntry extends Entry {
    @EntryField(type = SuccessEntry.class)
    public SuccessEntry success;
    @EntryField(type = FailDeviceEntry.class)
    public ArrayList<FailDeviceEntry> fail;

    /**
     * Keeps userid and vcDeviceId as strings, while SuccessEntry holds the matching ids as Long
     * values.
     */
    public static class FailDeviceEntry extends Entry {
        public String userid;
        public String code;
        public String msg;
        public String vcDeviceId;
    }

    public static class SuccessEntry extends Entry {
        public ArrayList<Long> userIdList;
        public ArrayList<Long> vcDeviceIdList;
    }
}
