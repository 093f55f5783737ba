package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * emoji and count are primitives that read 0 until set. isMine is a Boolean and can be null.
 */
public class ChatMessageInfoReactionEntry extends Entry{

	/**
	 * 이모지값
	 * constant 값 생성 처리하고 각 프로젝트별 부연 설명 필요
	 */
	public long emoji;

	// 이모지 카운트
	public int count;

	// 클라이언트 추가 후 처리, true 값은 my 메시지를 의미
	public Boolean isMine;


	@Override
	public String toString() {
		return "ChatMessageInfoReactionEntry{" +
				"emoji=" + emoji +
				", count=" + count +
				", isMine=" + isMine +
				'}';
	}
}
