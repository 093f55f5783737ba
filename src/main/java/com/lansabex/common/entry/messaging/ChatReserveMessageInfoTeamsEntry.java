package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

import unnamed.StringUtils;

/**
 * Same fields and toString as ChatReserveMessageInfoEntry, but based on TeamsEntry.
 */
public class ChatReserveMessageInfoTeamsEntry extends TeamsEntry {
	/** 예약알림 메시지 고유 번호 */
	public Long	messageId;
	/** 예약알림 대상자 사용자 고유번호 */
    public Long	userId;
	/** 예약알림 대상자 고유번호 */
	public Long	chatroomId;
	/** 예약시간 (UTC 시간(밀리세컨드 단위)) */
	public Long	reservedTimeUtms;
	/** 등록시간 (UTC 시간(밀리세컨드 단위) */
	public Long	registerTimeUtms;
	/** 예약하려는 메시지 내용 */
	public String	messageText;
	/** 메시지 유형 */
	public Integer	messageType;
	/** 발송 시 오류 상태 코드 */
	public Integer	sendStatusCode;

	/**
	 * messageText is passed through StringUtils.toLogString. The output ends with a trailing ", ".
	 */
	public String toString() {
		return "messageId:" + messageId + ", userId:" + userId + ", chatroomId:" + chatroomId 
				+ ", reservedTimeUtms:" + reservedTimeUtms + "\nregisterTimeUtms:" + registerTimeUtms 
				+ ", messageText:" + StringUtils.toLogString( messageText )
				+ ", messageType:" + messageType 
				+ ", sendStatusCode:" + sendStatusCode + ", ";
	}

}
