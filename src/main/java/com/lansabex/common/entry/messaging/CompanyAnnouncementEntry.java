package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;

/**
 * Only holds the text. Nothing here validates or strips it.
 */
public class CompanyAnnouncementEntry extends Entry {
	/** 서비스 공지 메시지(html 태그 또는 이전처럼 http://를 포함한 링크 전송) */
	public String text;
}
