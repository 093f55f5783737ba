package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

/**
 * 하나의 채널 삭제 요청의 request body 정보.
 */
public class DeleteChannelRequestTeamsEntry extends TeamsEntry
{
	public Long channelId;//삭제하고자 하는 channel ID
	/**
	 * All three ids are boxed and stay null until set.
	 */
	public Long workspaceId;
	public Long ownerUserId;//owner 권한을 가진 user ID 이어야함.
}
