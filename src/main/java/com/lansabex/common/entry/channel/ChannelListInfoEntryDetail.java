/*
 * Channel summary record holding a channel's identity, ownership and timestamps, a snapshot of its
 * latest message, its pin state and its member list, all as public fields. Reference fields with
 * no initialiser start as null, while the initialised ones start at fixed defaults, so readers
 * must treat both null and those defaults as not yet set.
 */
package com.lansabex.common.entry.channel;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.messaging.MultiMessageParamsEntry;
import com.lansabex.common.entry.workspace.MemberDetailInfo;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class ChannelListInfoEntryDetail extends Entry {

    public Long channelId;
    public String title;
    public String introduction;
    public Long creationDateTime;
    public Long updationDateTime;
    public Long clientChannelId;
    public Long ownerUserId;
    public Long createdBy;
    public String typeCode;
    public Integer workspaceId;
    public Boolean is_default;
    public String channelSecurityLevel;
    /**
     * Starts at -1 rather than null, as do the other Long message and user ids below that have a
     * -1 initialiser.
     */
    public Long lastMsgTimestamp = -1L;
    public String lastMsgType;
    public String lastMsgBody = "";
    public Long lastMsgUpdatedTime;
    public Boolean lastMessageFavorite;
    public Long lastMsgId = -1L;
    public Long lastMsgSender = -1L;
    public Boolean favorite;
    public Long favouriteUpdatedTime;
    public Boolean isPinned = false;
    public Long pinnedBy = -1L;
    public Long originSenderId = -1L;
    /**
     * Lists start empty rather than null, so they can be iterated without a null check unless a
     * caller replaces them.
     */
    public ArrayList<Long> mentionedUserIds = new ArrayList<Long>();
    public Long parentMsgId = -1L;
    public Long onlyVisibleUserId = -1L;
    public ArrayList<MemberDetailInfo> channelmemberinfo = new ArrayList<MemberDetailInfo>();
    /**
     * Unlike the -1 defaults around it, this id starts at 0.
     */
    public Long lastAppMsgRequesterId = 0L;
    public ArrayList<MultiMessageParamsEntry> lastMultiMessageParams = new ArrayList<MultiMessageParamsEntry>();
    public Integer activeUserCount = 0;
    public Boolean leaved=false;
    public Boolean markForLeave=false;
    public Long updatedBy=-1L;
    public Boolean isDeleted=false;
    public Long channelRequestId=-1L;
    public Long generalChannelRequestId=-1L;
    

}
