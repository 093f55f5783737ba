package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

import unnamed.StringUtils;

/**
 * A message that may nest replies of its own type through child.
 */
public class ChatMessageInfoTeamsEntry extends TeamsEntry {
	public String msgkey;
	public String msgbody;
	public Long msgid;
	public Integer msgtype;
	public Long sender;
	public Long originSenderId;
	public Long msgtmsp;

	/**
	 * 메시지 고정 등록자 정보
	 */
	public Long pinRegister;

	/**
	 * 하위 메시지 총 개수
	 */
	public Integer totalChildCount;

	/**
	 * 입력창 잠금 여부
	 * 자식 메시지가 없거나 자식 메시지 작성자가 로그인 유저일 경우
	 * false 값이 내려옴.
	 */
	public Boolean ispinned;
	public String parentmsgid;

	public Long onlyVisibleUserId;
	public Long appMsgRequesterId;

	public ArrayList<Long> mentionedUserIds;

	/**
	 * 이모지 반응 목록 EntryFiedl를 이용하면 이모지가 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry> 로 정의해야하지만, 현재 v-chat에서는 상이하여 구현이 아웃풋이 안될 예정임.
	 * 기존 이모지에서는 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry>형태로 해당 리스트가 전환되어 응답이 가능함.
	 */
	@EntryField(type = ChatMessageInfoReactionEntry.class)
	public ArrayList<ChatMessageInfoReactionEntry> reactionCounts;

	/**
	 * 메시지 북마크 유무 Boolean 형태. true이면 북마크 지정된 메시지
	 */
	public Boolean isFavorited;

	/**
	 * 자식 쓰레드가 있는 경우 자신의 하위 리스트임.
	 */
	public ArrayList<ChatMessageInfoTeamsEntry> child;

	/**
	 * 멀티쓰레드 컨텐츠 중 '채널 파일' 전송 시 엔터프라이즈 스토리지로 전송할 필요한 값.
	 */
	public ArrayList<ChatMessageInfoTeamsEntry> multiMessageParams;

	/**
	 * Defaults use 0 and "" rather than null. appMsgRequesterId is 0 here, while
	 * ChatMessageInfoEntry uses -1.
	 */
	public ChatMessageInfoTeamsEntry() {
		pinRegister = 0l;
		originSenderId = 0l;

		totalChildCount = 0;
		parentmsgid = "";
		onlyVisibleUserId = 0l;
		appMsgRequesterId = 0l;
		child = new ArrayList<ChatMessageInfoTeamsEntry>();
		multiMessageParams = new ArrayList<ChatMessageInfoTeamsEntry>();
		// mentionedUserIds, ispinned and isFavorited are left null, so check them before use.
		reactionCounts = new ArrayList<ChatMessageInfoReactionEntry>();
	}


	/**
	 * msgbody goes through StringUtils.toLogString rather than being printed raw.
	 */
	public String toString() {
		return "msgkey:" + msgkey + ", msgid:" + msgid + ", msgbody:" + StringUtils.toLogString(msgbody) + ", msgtype:"
				+ msgtype + ", sender:" + sender + ", ispinned:" + ispinned
				+ "\noriginSenderId:" + originSenderId
				+ "\npinRegister:" + pinRegister
				+ "\ntotalChildCount:" + totalChildCount
				+ "\nisFavorited:" + isFavorited
				+ "\nonlyVisibleUserId:" + onlyVisibleUserId
				+ "\nappMsgRequesterId:" + appMsgRequesterId
				+ "\nreactionCounts:" + reactionCounts
				+ "\n";
	}

}
