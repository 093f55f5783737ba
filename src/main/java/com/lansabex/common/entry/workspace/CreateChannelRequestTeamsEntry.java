package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.List;

/**
 * 하나의 채널 생성을 포함하는 JSON request body 정보.
 */
public class CreateChannelRequestTeamsEntry extends TeamsEntry
{
	//생성하고자 하는 '채널'정보를 담음.
	public boolean is_default;
	/**
	 * is_default is a primitive and stays false unless set. The ids here are boxed and can be
	 * null.
	 */
	public Long workspaceId;
	public String typeCode;
	public String title;
	public Long ownerUserId;
	public String introduction;
	/**
	 * Members are listed by user id. External invitees go in externalInviteeIds.
	 */
	public List<ChannelMemberRequestInfo> channelmemberinfo;

	/**
	 * 채널에 초대할 외부 사용자 ID 목록
	 */
	@EntryField(type = String.class)
	public List<String> externalInviteeIds;
}
