package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * lastchatroomId, lastmsgkey and lastfeedtype together mark where the next page starts. All three
 * are null until set. The three lists start empty, never null.
 */
public class ChatMyFeedMessageListEntry extends Entry {


    /** 멘션/답장/반응 을 가져 오기 위한 채팅방ID**/
    public Long lastchatroomId;

    /** 멘션/답장/반응 을 가져 오기 위한 마지막 메시지 키값**/
    public Long lastmsgkey;

    /** 멘션/답장/반응 중 어떤 메시지를 가져와야 하는지 플래그
     * 0 : 멘션 메시지
     * 1 : 답장 메시지
     * 2 : 반응 메시지
     * */
    public Integer lastfeedtype;

    /** 멘션/답장/반응의 마지막 여부
     * true : 멘션/답장/반응 더이상 없음
     * false : 멘션/답장/반응 더 있음
     *  */
    public Boolean hasmore;


    /** 멘션 메시지 리스트**/
	@EntryField(type = ChatMyFeedDetailMessageListEntry.class)
	public ArrayList<ChatMyFeedDetailMessageListEntry> mentions = new ArrayList<ChatMyFeedDetailMessageListEntry>();

    /** 답장 메시지 리스트**/
	@EntryField(type = ChatMyFeedDetailMessageListEntry.class)
	public ArrayList<ChatMyFeedDetailMessageListEntry> replies = new ArrayList<ChatMyFeedDetailMessageListEntry>();

    /** 반응 메시지 리스트**/
	@EntryField(type = ChatMyFeedDetailMessageListEntry.class)
	public ArrayList<ChatMyFeedDetailMessageListEntry> reactions = new ArrayList<ChatMyFeedDetailMessageListEntry>();
}
