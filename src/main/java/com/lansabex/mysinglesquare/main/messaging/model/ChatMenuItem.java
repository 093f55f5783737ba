package com.lansabex.mysinglesquare.main.messaging.model;

/**
 * Leave and shortcut each appear twice, a notice variant and a plain one, with identical labels.
 */
public enum ChatMenuItem
{
	MENU_NOTICE_LEAVE_CHATROOM,			// 채팅방 나가기
	MENU_LEAVE_CHATROOM,				// 채팅방 나가기
	MENU_ALERT_ON,						// 알림설정
	MENU_ALERT_OFF,						// 알림해제
	MENU_FAVORITE_ADD,					// 즐겨찾기 추가
	MENU_FAVORITE_REMOVE,				// 즐겨찾기 해제
	MENU_NOTICE_CREATE_SHORTCUT,		// 바로가기 추가
	MENU_CREATE_SHORTCUT,				// 바로가기 추가
	MENU_RENAME_TITLE_BY_OWNER,			// 제목변경
	MENU_NICKNAME,						// 별명 변경
	MENU_UPDATE_PROFILE,				// 프로필 동기화
	MENU_CONNECT_VC,					// 화상대화 시작
	MENU_DISCONNECT_VC,					// 화상대화 종료
	MENU_LEAVE_VCHAT,					// 화상채팅방 나가기
	;
}
