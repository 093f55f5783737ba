package com.lansabex.common.entry.messaging;

import java.util.ArrayList;

/**
 * 		해당 방의 접속 중인 사용자 정보
 * 		서비스 해당 방에 참여 중인 사용자 정보 리스트를 요청한다.
 */
public class ChatActiveMemberEntry {
	/**
	 * Stored separately, not derived from the size of activememberlist.
	 */
	public int activemembercount;
	public  ArrayList<Long> activememberlist;

	public ChatActiveMemberEntry() {
		activememberlist=new ArrayList<Long>();
	}

}
