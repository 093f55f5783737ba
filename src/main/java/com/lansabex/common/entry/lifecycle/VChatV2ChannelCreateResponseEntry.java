/*
 * Combines a channel creation result with the outcome of calling users. response holds the join
 * details, and callList splits the users into success, a list of Long ids, and fail, rows of code,
 * msg and userId. ResponseEntry repeats the fields of VChatCommonResponseEntry, and
 * FrontManagerListEntry is declared again here as its own nested class.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class VChatV2ChannelCreateResponseEntry extends Entry {
    @EntryField(type = ResponseEntry.class)
    public ResponseEntry response;
    @EntryField(type = CallListEntry.class)
    public CallListEntry callList;

    public static class CallListEntry extends Entry {
        @EntryField(type = SuccessEntry.class)
        public SuccessEntry success;
        @EntryField(type = FailUserListEntry.class)
        public ArrayList<FailUserListEntry> fail;
    }

    public static class ResponseEntry extends Entry {
        public String channelId;
        public String sttConnectionYn;
        public String encryptYn;
        public String actorId;
        public String vcAuthYn;
        @EntryField(type = FrontManagerListEntry.class)
        public ArrayList<FrontManagerListEntry> privateFrontManagerList;
        @EntryField(type = FrontManagerListEntry.class)
        public ArrayList<FrontManagerListEntry> publicFrontManagerList;
        public String joinAuthOtp;
        public String frontManagerAuthKey;
        public String serviceId;
    }

    public static class FrontManagerListEntry extends Entry {
        public String ip;
        public int port;
        public String connectionType;
    }

    /**
     * Unlike VChatCallResponseEntry.SuccessEntry, this class has only userIdList and no
     * vcDeviceIdList.
     */
    public static class SuccessEntry extends Entry {
        public ArrayList<Long> userIdList;
    }

    /**
     * userId is a boxed Long here, whereas FailDeviceEntry in VChatCallResponseEntry keeps userid
     * as a String.
     */
    public static class FailUserListEntry extends Entry {
        public String code;
        public String msg;
        public Long userId;
    }
}
