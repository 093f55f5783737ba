package com.lansabex.common.entry.workspace;

/**
 * 채널을 구성하는 멤버의 정보를 담는 Class Entry
 */
public class ChannelMemberRequestInfo
{
	/**
	 * Boxed Long, so the member id can be left null.
	 */
	public Long userid;
}
