/*
 * Holds per-channel client state: a long client channel id, an unread count, and notification and
 * favourite flags. All fields are private and reached only through getters and setters, which
 * store values without checks, so a negative unread count is kept as given.
 */
package com.lansabex.common.entry.workspace;

public class ChannelAdditionalInfo
{
	private long clientChannelId;
	private int unreadCount;
	private boolean isNotificationEnable;
	private boolean isFavourite;

	public long getClientChannelId()
	{
		return clientChannelId;
	}

	public int getUnreadCount()
	{
		return unreadCount;
	}

	public boolean isFavourite()
	{
		return isFavourite;
	}

	public boolean isNotificationEnable()
	{
		return isNotificationEnable;
	}

	public void setClientChannelId(long clientChannelId)
	{
		this.clientChannelId = clientChannelId;
	}

	public void setFavourite(boolean isFavourite)
	{
		this.isFavourite = isFavourite;
	}

	public void setNotificationEnable(boolean isNotificationEnable)
	{
		this.isNotificationEnable = isNotificationEnable;
	}

	public void setUnreadCount(int unreadCount)
	{
		this.unreadCount = unreadCount;
	}

}
