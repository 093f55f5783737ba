/*
 * Holds one shared link of a channel as a list row, with title, description, channel context, read
 * and starred flags, access and modification times and a size. Items can be written to and rebuilt
 * from a Parcel, and the Parcel constructor reads fields in the order writeToParcel writes them.
 * The link id alone decides equals and hashCode.
 */
package com.lansabex.teams.main.channel.info.sharedcontents.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.Objects;

import unnamed.ViewTypeProvider;

public class LinkItem implements ViewTypeProvider, Parcelable {
    public String title;
    public long linkId;
    /**
     * Starts as an empty string and is not set by the value constructor, so it stays empty until
     * setDescription is called.
     */
    public String description = "";

    public ChannelInfoModel channelInfo;
    public Boolean read = false;
    /**
     * Not parcelled; any value of 0 or less makes getViewType return 304.
     */
    public int viewType = -1;
    public long lastAccessTime;
    public long lastModified;

    /**
     * Must mirror writeToParcel field for field: title, channel info, read, description, link id,
     * both times, size, then starred as one byte.
     */
    public LinkItem(Parcel in) {
        title = in.readString();
        // channelInfo and read go through writeValue and readValue, which carry a type tag and
        // allow null, unlike the primitive longs after them.
        channelInfo = (ChannelInfoModel) in.readValue(ChannelInfoModel.class.getClassLoader());
        read = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = in.readString();
        linkId = in.readLong();
        lastAccessTime = in.readLong();
        lastModified = in.readLong();
        size = in.readLong();
        starred = in.readByte() != 0;
    }

    public static final Creator<LinkItem> CREATOR = new Creator<LinkItem>() {
        @Override
        public LinkItem createFromParcel(Parcel in) {
            return new LinkItem(in);
        }

        @Override
        public LinkItem[] newArray(int size) {
            return new LinkItem[size];
        }
    };

    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    public String getTitle() {
        return title;
    }

    public long getLinkId() {
        return linkId;
    }

    public long getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public boolean starred;
    public long size;

    /**
     * linkId arrives boxed and is unboxed into the primitive field, so it must not be null; read
     * keeps its default false.
     */
    public LinkItem(String title, Long linkId, ChannelInfoModel channelInfoModel, final long lastAccessTime, final long lastModified, boolean isstarred, final long size) {
        this.title = title;
        this.channelInfo = channelInfoModel;
        this.linkId = linkId;
        this.lastAccessTime = lastAccessTime;
        this.lastModified = lastModified;
        this.starred = isstarred;
        this.size = size;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LinkItem linkItem = (LinkItem) o;
        // Compares link ids only, and hashCode hashes the same value, so the two stay consistent.
        return linkId == linkItem.linkId;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public Boolean getRead() {
        return read;
    }

    @Override
    public int getViewType() {
        return viewType > 0 ? viewType : 304;
    }

    public boolean isStarred() {
        return starred;
    }

    @Override
    public int hashCode() {
        return Objects.hash(linkId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeValue(channelInfo);
        dest.writeValue(read);
        dest.writeString(description);
        dest.writeLong(linkId);
        dest.writeLong(lastAccessTime);
        dest.writeLong(lastModified);
        dest.writeLong(size);
        dest.writeByte((byte) (starred ? 1 : 0));
    }
}
