/*
 * Carries one channel search hit as public fields and implements Parcelable so Android can pass it
 * between components. writeToParcel writes msgType as an int and then nine strings, and the Parcel
 * constructor reads them back in the same sequence; CREATOR delegates to that constructor.
 */
package com.lansabex.common.entry.workspace;

import android.os.Parcel;
import android.os.Parcelable;

public class ChannelSearchResultModelEntry implements Parcelable
{
	public int msgType;
	public String tmsp_message;
	public String msgId;
	public String channelName;
	public String workspaceColorCode;
	public String msgBody;
	public String workspaceTitle;
	public String channelId;
	public String workspaceId;
	public String creationDateTime;

	/**
	 * Android finds this field by name when unparceling, so it must stay public static final.
	 */
	public static final Parcelable.Creator<ChannelSearchResultModelEntry> CREATOR = new Parcelable.Creator<ChannelSearchResultModelEntry>()
	{
		@Override
		public ChannelSearchResultModelEntry createFromParcel(Parcel in)
		{
			return new ChannelSearchResultModelEntry(in);
		}

		@Override
		public ChannelSearchResultModelEntry[] newArray(int size)
		{
			return new ChannelSearchResultModelEntry[size];
		}
	};

	@Override
	public int describeContents()
	{
		// Zero means the written contents hold no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// 필드 순서대로 Parcel에 저장
		dest.writeInt(msgType);

		dest.writeString(tmsp_message);
		dest.writeString(msgId);
		dest.writeString(channelName);
		dest.writeString(workspaceColorCode);
		dest.writeString(msgBody);
		dest.writeString(workspaceTitle);
		dest.writeString(channelId);
		dest.writeString(workspaceId);
		dest.writeString(creationDateTime);
	}

	public ChannelSearchResultModelEntry()
	{
	}

	public ChannelSearchResultModelEntry(Parcel src)
	{
		// 자료형에 맞게 데이터를 전달받음
		msgType = src.readInt();
		// Read order must match the write order; a new field needs the same position in both
		// methods.
		tmsp_message = src.readString();
		msgId = src.readString();
		channelName = src.readString();
		workspaceColorCode = src.readString();
		msgBody = src.readString();
		workspaceTitle = src.readString();
		channelId = src.readString();
		workspaceId = src.readString();
		creationDateTime = src.readString();
	}


}
