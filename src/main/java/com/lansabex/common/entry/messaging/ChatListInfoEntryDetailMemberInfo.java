package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * insession, alertstatus and starttime are wrappers, so each can be null when not supplied.
 */
public class ChatListInfoEntryDetailMemberInfo extends Entry {
	/** 채팅 방에 해당하는 사용자 고유번호 **/
	public String userid;

	/** 채팅 방에 해당하는 사용자 이름 **/
	public String name;

	/** 채팅 방에 해당하는 사용자 프로필URL **/
	public String profileurl;

	/** 채팅 방에 해당하는 사용자의 현재 세션 상태 . 예) online, offline **/
	public String sessionstatus;

	/** 채팅 방에 해당하는 사용자의 채팅방 세션 접속 여부 **/
	public Boolean insession;

	/** 채팅 방에 해당하는 사용자의 OTT 기능 알림 On/Off 유무 . 예) true, false **/
	public Boolean alertstatus;

	/** 채팅 방에 해당하는 사용자의 OTT 기능 접속 시작 시강 **/
	public Long starttime;
}
