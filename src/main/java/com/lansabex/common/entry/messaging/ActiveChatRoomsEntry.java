package com.lansabex.common.entry.messaging;

import java.util.ArrayList;

/**
 * 시스템에서 접속 중인 사용자가 참여 중인 채팅방 리스트
 */
public class ActiveChatRoomsEntry {
	/**
	 * Starts empty rather than null.
	 */
	public ArrayList<Long> activechatrooms;


	public ActiveChatRoomsEntry() {
		activechatrooms=new ArrayList<Long>();
	}

}
