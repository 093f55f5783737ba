package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

/**
 * chatType and msgType are primitives, so a missing value reads as 0. That is the same as
 * one-to-one or text.
 */
public class ChatMyFeedDetailMessageListEntry extends Entry {

    /**
     * 응답 구분값
     * 0 : 일대일
     * 1 : 사내방
     * 2 : 사외방
     * 3 : OTT방
     * 4 : V채트방
     */
    public int chatType;

    /**
     * 채팅방 고유번호
     */
    public String chatroomId;

    /**
     * 메시지 고유번호
     */
    public Long msgId;

    /**
     * 메시지 고유 키
     */
    public Long msgKey;

    /**
     * 메시지 내용
     */
    public String msgBody;

    /**
     * 원 메시지 고유 키값
     */
    public Long parentMsgKey;

    /**
     * 메시지의 형식값
     * 0: 텍스트
     * 1: 이미지
     * 7: 스레드
     */
    public int msgType;

    /**
     * 멀티쓰레드 컨텐츠 중 '채널 파일' 전송 시 엔터프라이즈 스토리지로 전송할 필요한 값.
     */
	@EntryField(type = MultiMessageEntity.class)
    public ArrayList<MultiMessageEntity> multiMessageParams;

	/**
	 * 이모지 반응 목록 EntryFiedl를 이용하면 이모지가 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry> 로 정의해야하지만, 현재 v-chat에서는 상이하여 구현이 아웃풋이 안될 예정임.
	 * 기존 이모지에서는 상하위 클래스 모두 ArrayList<ChatMessageInfoReactionEntry>형태로 해당 리스트가 전환되어 응답이 가능함.
	 */
	@EntryField(type = ReactionMessageEntity.class)
	public ArrayList<ReactionMessageEntity> reactionCounts;

    /**
     * 보낸 사람
     */
    public Long sender;

    /**
     * 생성 시간
     */
    public Long feedTime;

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing entry.
     */
    public class MultiMessageEntity{

        /**
         * 사용자가 입력한 파일 명
         */
        public String msgBody;

        /**
         * MultiMessageKey
         */
        public String msgId;

        /**
         * 메시지고유키
         */
        public String msgKey;

        /**
         * 메시지의 형식값
         * 0: 텍스트
         * 1: 이미지
         * 7: 스레드
         */
        public String msgType;

    }


    /**
     * isMine is a primitive here, so it reads false when absent.
     */
    public class ReactionMessageEntity{

		/**
		 *이모지값
		 */
        public Long emoji;

		/**
		 * 이모지 카운트
		 */
        public Integer count;

		/**
		 * my 메시지 유무. 값이 true 이면 현재 사용자가 보낸 메시지의 이모지
		 */
		public boolean isMine;
    }

}
