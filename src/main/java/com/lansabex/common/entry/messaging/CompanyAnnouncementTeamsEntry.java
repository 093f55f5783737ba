package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.TeamsEntry;

/**
 * Only holds the text. Nothing here validates or strips it.
 */
public class CompanyAnnouncementTeamsEntry extends TeamsEntry {
	/** 서비스 공지 메시지(html 태그 또는 이전처럼 http://를 포함한 링크 전송) */
	public String text;
}
