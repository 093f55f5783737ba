/*
 * Builds a request that names messages by id and timestamp pairs, along with a list of channel ids
 * and two size values. It does nothing beyond storing them. Either construct it empty and use the
 * setters, or pass all four values at once.
 */
package com.lansabex.common.entry.workspace;

import java.util.ArrayList;

public class WorkspaceThreadRequestEntry {
    public ArrayList<WorkspaceMessageList> messages;
    public ArrayList<Long> channelId;
    public Long childSize;
    public Long size;

    public WorkspaceThreadRequestEntry() {
    }

    /**
     * Stores the caller's lists as given, so later changes the caller makes to them show up in
     * this request.
     */
    public WorkspaceThreadRequestEntry(ArrayList<WorkspaceMessageList> messages, ArrayList<Long> channelId, Long childSize, Long size) {
        this.messages = messages;
        this.channelId = channelId;
        this.childSize = childSize;
        this.size = size;
    }

    public ArrayList<Long> getChannelId() {
        return channelId;
    }

    public Long getChildSize() {
        return childSize;
    }

    public ArrayList<WorkspaceMessageList> getMessages() {
        return messages;
    }

    public Long getSize() {
        return size;
    }

    public void setChannelId(ArrayList<Long> channelId) {
        this.channelId = channelId;
    }

    public void setChildSize(Long childSize) {
        this.childSize = childSize;
    }

    public void setMessages(ArrayList<WorkspaceMessageList> messages) {
        this.messages = messages;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    /**
     * Pairs one message id with its timestamp; both are boxed and may be null.
     */
    public static class WorkspaceMessageList {
        public Long msgId;
        public Long tmsp_message;

        public WorkspaceMessageList(Long msgId, Long tmsp_message) {
            this.msgId = msgId;
            this.tmsp_message = tmsp_message;
        }
    }
}
