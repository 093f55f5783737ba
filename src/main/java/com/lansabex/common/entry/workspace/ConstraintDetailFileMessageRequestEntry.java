/*
 * Identifies one message by Long channelId, msgId and tmsp_message values.
 */
package com.lansabex.common.entry.workspace;

public class ConstraintDetailFileMessageRequestEntry
{
	public Long channelId;
	public Long msgId;
	public Long tmsp_message;
}
