package com.lansabex.common.entry.slashcommand;

import com.lansabex.common.entry.TeamsEntry;

import java.util.ArrayList;

/**
 * 슬래시 명령어 목록 조회 API의 Json 응답을 처리하는 엔트리 클래스
 */
public class SlashCommandResponseTeamsEntry extends TeamsEntry
{
	/**
	 * result is null until assigned, not an empty list.
	 */
	public ArrayList<SlashCommandResultTeamsEntry> result;

}
