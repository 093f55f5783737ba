/*
 * One returned message: chatroom id, sender user id, Integer msgType, Long msgId and tmsp_message,
 * and message body text.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 전달받는 메시지 리스트 엔트리
 */
public class ConstraintDetailFileMessageResponseTeamsEntry extends TeamsEntry
{
	public Long chatroomId;
	public String senderUserId;
	public Integer msgType;
	public Long msgId;
	public Long tmsp_message;
	public String msgBody;
}
