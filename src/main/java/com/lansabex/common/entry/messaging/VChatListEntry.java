package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

/**
 * Virtual Chat List Entry
 */
public class VChatListEntry {
    public ArrayList<VChatRoomEntry> chatroomvchatinfo;


    /**
     * Virtual Chat 정보를 갖고 있는 ChatRoom Entry
     */
    public static class VChatRoomEntry extends Entry {
        /**
         * Same field name as the outer list, but this one holds VChatRoomInfoEntry items.
         */
        public ArrayList<VChatRoomInfoEntry> chatroomvchatinfo;
        public long chatroomId;
    }
}
