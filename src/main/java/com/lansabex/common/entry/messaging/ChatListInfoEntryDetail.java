package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The Boolean, Integer and Long fields here stay null when not supplied. Unboxing them without a
 * check, for example favorite or activeusercount, throws NullPointerException.
 */
public class ChatListInfoEntryDetail extends Entry {

	/** 채팅 방 생성자 고유번호(One to One인 경우 상대방 고유번호~!) **/
	public String owneruserid;

	/** 채팅 방 이름 **/
	public String title;

	/** 채팅 방의 마지막 메시지 ID **/
	public String lastmsgid;

	/** 마지막 메시지를 보낸 사용자의 고유번호 **/
	public String lastmsgsender;

	/** 마지막 메시지를 보낸 시간 정보 **/
	public Long lastmsgtimestamp;

	/** 마지막 메시지의 형식 - 텍스트, 사진, 동영상 등등**/
	public String lastmsgtype;

	/** 마지막 메시지 키**/
	public String lastmsgkey;

	/** 마지막 메시지의 내용 **/
	public String lastmsgbody;

	/** 채팅방 고유번호 **/
	public String chatroomid;

	/** 채팅방 타입 : group, dual 중 return **/
	public String chattype;

	/** 채팅방 안 맴버 **/
	public List<ChatListInfoEntryDetailMemberInfo> chatroommemberinfo;

	/** 채팅방 프로필 URL **/
	public String profileurl;

	/** 채팅방 텍스트 **/
	public String profiletext;

	/** 채팅방 아이콘 **/
	public String profileicon;

	/** 채팅방 색상 **/
	public String profilecolor;

	/** 채팅방의 닉네임 **/
	public String nickname;

	/** 공유 여부 (채팅방 프로필 공유여부 상태값) **/
	public Boolean sharedprofile;

	/** 채팅방 생성시간실제시간) **/
	public Long createtime;

	/** 채팅방 타입 - amas_voice, amas_video, vchat중 return **/
	public String openchattype;

	/** 개방채널ID - 이지페이지 전용**/
	public String openid;

	/** * Biz Link에서 전달 해 주는 즐겨찾기 유무 ***/
	public Integer favorite;

	/** * Biz Link에서 전달 해 주는 대화방 설명 ***/
	public String description;

	/** V채트 > 화상채팅 추가 기능- status 값(1: listen, -1: initialize, 0: ready, 2: run, 4: end, 6: destroy)**/
	public String vchatStatusCode;

	/** V채트 > 화상채팅 추가 기능-  channelId**/
	public String vchatChannelId;

	/** V채트 > 화상채팅 추가 기능-creation_time (YYYYMMDDHHMMSS)**/
	public String vchatStartTime;

	/** 설문조사마지막 메시지 타입 **/
	public String lastcpaasmsgtype;

	/** 현재 진행 참여자 수**/
	public Integer activeusercount;

	/**
	 * The member list starts empty, so it can be iterated without a null check.
	 */
	public ChatListInfoEntryDetail() {
		chatroommemberinfo = new ArrayList<ChatListInfoEntryDetailMemberInfo>();
	}

}
