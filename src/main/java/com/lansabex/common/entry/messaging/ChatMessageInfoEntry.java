package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

import unnamed.StringUtils;

/**
 * Several ids default to sentinels instead of null: msgupdatedtmsp and appMsgRequesterId are -1,
 * while originSenderId and onlyVisibleUserId are 0. Code that tests for "unset" must compare
 * against these values.
 */
public class ChatMessageInfoEntry extends Entry {
	/**
	 * 고유번호
	 */
	public String msgkey;
	/**
	 * 내용
	 */
	public String msgbody;
	/**
	 * 마지막 메시지 지수
	 */
	public Long msgid;
	/**
	 * 메시지 수정 시간
	 */
	public Long msgupdatedtmsp = -1l;
	/**
	 * 메시지 타입
	 */
	public Integer msgtype;

	/**
	 * CPaaS에서 내려온 message type 값 0 : 텍스트, 1 : 이미지 / 5 : 이모지, 9 : 이모티콘 이모지 이모티콘
	 */
	public String cpaasMsgType;
	/**
	 * 보낸 사람
	 */
	public Long sender;
	/**
	 * 1. 원본 메시지의 작성자 (스레드 입력창 부착시, 원본 메시지 작성자 계산 정렬을 위해 내용 필요)
	 * 2. 멀티쓰레드 컨텐츠 중 '채널 파일' 전송 시 엔터프라이즈 스토리지로 전송할 필요한 값.(파일최초등록자)
	 */
	public Long originSenderId = 0l;
	/**
	 * 1. 기존 (str형) array msgtmsp 변경.
	 * 2. CpaaS Read Receipt는 타임스탬프 값을 밀리 세컨즈 단위 필요
	 */
	public Long msgtmsp;
	/**
     * DB에서 받는 경우가 존재해서 DB에는 사용하지 않지만, 레퍼런스만 유지함.
     */
	public ArrayList<Long> mentionedUserIds = new ArrayList<Long>();
	/**
	 * 메시지 재사용을 위해 appMsgRequesterId의 값이 설정된 경우  appMsgRequesterId의 값과 현재 방의 my userId 값이 다를 경우에는 API호출를 하지 않고,
	 * msgkey값을 사용하여 임솔트케시에서 조회되는 내용을 사용함.
 	 *
	 */
	public long appMsgRequesterId = -1;
	/**
	 * 공지사항이 탑재된 서버에서만 처리되는 메시지는 1:1에서만 전송이 가능
	 * 메시지를 처리해야 할 대상사용자 정보가 있을때 사용
	 */
	public Long onlyVisibleUserId = 0l;

	/**
	 * 이모지 반응 목록 EntryFiedl를 이용하면 이모지가 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry> 로 정의해야하지만, 현재 v-chat에서는 상이하여 구현이 아웃풋이 안될 예정임.
	 * 기존 이모지에서는 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry>형태로 해당 리스트가 전환되어 응답이 가능함.
	 */
	@EntryField(type = ChatMessageInfoReactionEntry.class)
	public ArrayList<ChatMessageInfoReactionEntry> reactionCounts = new ArrayList<ChatMessageInfoReactionEntry>();


	/**
	 * msgbody goes through StringUtils.toLogString rather than being printed raw.
	 */
	public String toString() {
		return "msgkey:" + msgkey + ", msgid:" + msgid + ", msgbody:" + StringUtils.toLogString(msgbody) + ", msgtype:"
				+ msgtype + ", sender:" + sender + ", msgtmsp:" + msgtmsp + ", msgudatedtmsp:" + msgupdatedtmsp
				+ ", mentionedUserIds:" + this.mentionedUserIds
				+ "reactionCounts:" + reactionCounts
				+ "cpaasMsgType:" + this.cpaasMsgType
				+ "onlyVisibleUserId:" + this.onlyVisibleUserId
				+ "originSenderId:" + this.originSenderId
				+ "\nappMsgRequesterId:" + appMsgRequesterId
				;
	}
}
