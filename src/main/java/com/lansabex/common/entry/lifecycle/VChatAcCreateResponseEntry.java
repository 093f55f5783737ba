/*
 * Holds channelId and the encryptYn string, plus a nested audioConferenceInfo object that carries
 * conferenceCode and dialInCallNumber; audioConferenceInfo stays null when it is absent.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class VChatAcCreateResponseEntry extends Entry {
    public String channelId;
    public String encryptYn;
    @EntryField(type = VChatAcCreateAudioConfInfoEntry.class)
    public VChatAcCreateAudioConfInfoEntry audioConferenceInfo;

    public static class VChatAcCreateAudioConfInfoEntry extends Entry {
        public String conferenceCode;
        public String dialInCallNumber;
    }
}
