/*
 * Collects the fields of a slash command request as public members, several defaulting to empty
 * strings. query also has a getter and a setter that trims it to QUERY_MAX_LENGTH characters.
 */
package com.lansabex.common.entry.slashcommand;

import android.text.TextUtils;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 슬래시 명령어의 요청 정보를 포함하는 엔트리 클래스
 */
public class SlashCommandRequest extends TeamsEntry
{
	private static final int QUERY_MAX_LENGTH = 300;

	public String workspaceId;
	public String query = "";
	public String target;//[community|workspaceId]
	public String targetId;//[messageId|channelId|messageKey]
	public String messageId = "";
	public String messageKey = "";//tmsp_message
	public String localDate = "";
	public String localTime = "";
	public String timeZone = "";
	public String userId;
	public String requestUrl = "";
	public String appName;
	public String value;
	public String appVersion;//[1.0.1]
	public String appId;

	public String getQuery()
	{
		return query;
	}

	// query의 길이는 최대 300자로 제한
	public void setQuery(String query)
	{
		// TextUtils.isEmpty treats null and "" alike, and either one returns without touching
		// query, so it keeps its previous value.
		if (TextUtils.isEmpty(query))
		{
			return;
		}

		if (query.length() > QUERY_MAX_LENGTH)
		{
			// A 350-character input keeps characters 0 to 299, giving exactly 300.
			this.query = query.substring(0, QUERY_MAX_LENGTH);
		}
		else
		{
			this.query = query;
		}
	}

}
