/*
 * Holds one shared file of a channel as a list row: ids, name and extension, size, timestamps,
 * channel context and pin and selection flags. The full constructor derives the file type from the
 * extension, a size text from the size and the tenant id from the channel info, and it stores 0
 * for null creator, message, team and room ids. Items can be written to and rebuilt from a Parcel,
 * and writeToParcel and the Parcel constructor must keep the same field order. The message id
 * alone decides equals and hashCode, so two items with the same message id count as one in sets
 * and lists.
 */
package com.lansabex.teams.main.channel.info.sharedcontents.model;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.teams.core.module.messaging.MediaMessageExtraEntity;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.Objects;

import unnamed.AttachmentFileUtils;
import unnamed.ContactNameFormatter;
import unnamed.MediaMessageUtils;
import unnamed.ViewTypeProvider;

public class FileItem implements ViewTypeProvider, Parcelable, Cloneable {

    public Long fileId;
    public String fileName;
    public Long folderId;
    public String fileExtension;
    public String previewUrl;
    public Long timestamp;
    public Long fileSize;
    public String sizeText;
    public Long createdAt;
    public AttachmentFileUtils.FileType fileType;
    public ChannelInfoModel channelInfo;
    public Long creatorId;
    public Long messageId;
    public Long roomId;
    public Long teamId;
    public ConstraintEntry constraintEntry;
    public Long workspaceId;
    public Long channelId;
    public long tenantId;
    /**
     * Stays -1 unless assigned, and getViewType treats any value of 0 or less as unset and returns
     * 303. It is not parcelled, so it is back to -1 after a Parcel round trip.
     */
    public int viewType = -1;

    /**
     * selected is not parcelled and reads false after unparcelling; pinned is written as a byte
     * and survives.
     */
    public boolean selected;
    public boolean pinned;

    /**
     * Sets only the message id, which is all that equals and hashCode compare, so this instance
     * works as a lookup key; every other field keeps its default.
     */
    public FileItem(Long messageId) {
        this.messageId = messageId;
        channelInfo = null;
    }

    /**
     * channelInfo must not be null, because its workspace tenant id is read here. Each of the four
     * nullable ids becomes 0L when null, so a null roomId is stored as 0L, not null.
     */
    public FileItem(Long fileId, String fileName, Long folderId, String fileExtension,
                    Long fileSize, Long timestamp, ChannelInfoModel channelInfo, final long createdAt,
                    final Long creatorId, final Long messageId,
                    final Long teamId, final Long roomId,
                    final ConstraintEntry constraintEntry) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.folderId = folderId;
        this.fileExtension = fileExtension;
        this.fileSize = fileSize;
        this.timestamp = timestamp;
        this.createdAt = createdAt;
        this.fileType = AttachmentFileUtils.getFileType(fileExtension);
        // Fallback text, replaced below only when a positive size is formatted without an
        // exception.
        this.sizeText = "Name not available";
        this.channelInfo = channelInfo;
        this.tenantId = channelInfo.getWorkspaceTenantId();
        this.creatorId = creatorId == null ? 0 : creatorId;
        this.messageId = messageId == null ? 0 : messageId;
        this.teamId = teamId == null ? 0 : teamId;
        this.roomId = roomId == null ? 0 : roomId;
        this.constraintEntry = constraintEntry;

        // An exception from the formatter is printed and swallowed, so construction finishes with
        // the fallback text.
        try {
            if (fileSize != null && fileSize > 0) {
                this.sizeText = ContactNameFormatter.getLocalOrGlobalName(fileSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving or adding a field on one
     * side shifts every later read.
     */
    public FileItem(Parcel in) {
        fileId = (Long) in.readValue(Long.class.getClassLoader());
        fileName = in.readString();
        folderId = (Long) in.readValue(Long.class.getClassLoader());
        fileExtension = in.readString();
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        timestamp = (Long) in.readValue(Long.class.getClassLoader());
        previewUrl = in.readString();
        sizeText = in.readString();
        channelInfo = in.readParcelable(ChannelInfoModel.class.getClassLoader());
        int tmpFileType = in.readInt();
        // The stored value is an index into FileType.values(), with -1 meaning no type, so
        // reordering the enum constants changes which type a stored ordinal maps to.
        fileType = tmpFileType == -1 ? null : AttachmentFileUtils.FileType.values()[tmpFileType];
        workspaceId = (Long) in.readValue(Long.class.getClassLoader());
        channelId = (Long) in.readValue(Long.class.getClassLoader());
        createdAt = (Long) in.readValue(Long.class.getClassLoader());
        creatorId = (Long) in.readValue(Long.class.getClassLoader());
        messageId = (Long) in.readValue(Long.class.getClassLoader());
        roomId = (Long) in.readValue(Long.class.getClassLoader());
        teamId = (Long) in.readValue(Long.class.getClassLoader());
        pinned = in.readByte() != 0;
        tenantId = in.readLong();
        constraintEntry = in.readParcelable(ConstraintEntry.class.getClassLoader());
    }

    public void setWorkspaceId(Long workspaceId) {
        this.workspaceId = workspaceId;
    }

    public static final Creator<FileItem> CREATOR = new Creator<FileItem>() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };

    public Long getChannelId() {
        // An explicitly set channel id wins; otherwise the server channel id from channelInfo is
        // returned.
        return channelId == null ? channelInfo.getServerChannelId() : channelId;
    }

    public ConstraintEntry getConstraintEntry() {
        return constraintEntry;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileId(Long fileId) {
        this.fileId = fileId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public Long getFileId() {
        return fileId;
    }

    public String getFileIdString() {
        return fileId == null ? "-1" : String.valueOf(fileId);
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FileItem fileItem = (FileItem) o;
        // Only message ids are compared, matching hashCode; file id and name play no part.
        return messageId.equals(fileItem.messageId);
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Appends a dot and the extension unless the name already ends with the extension text:
     * "report" with "pdf" gives "report.pdf", and "report.pdf" is kept. It is a plain suffix test,
     * so "reportpdf" is kept too. A null name or extension makes the call throw, the exception is
     * printed, and the bare name is returned.
     */
    public String getDisplayName() {
        try {
            return fileName.endsWith(fileExtension) ? fileName : fileName + "." + fileExtension;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }

    @Override
    public int getViewType() {
        return viewType > 0 ? viewType : 303;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    @Override
    public int hashCode() {
        // Both branches hash only the message id, so either one stays consistent with equals.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? Objects.hash(messageId) : messageId.hashCode();
    }

    public AttachmentFileUtils.FileType getFileType() {
        return fileType;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares channelInfo, constraintEntry and
        // the boxed values with the original.
        return super.clone();
    }

    public Long getMessageId() {
        return messageId;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public Long getTeamId() {
        return teamId;
    }

    public Long getTimestamp() {
        // A null or -1 timestamp is reported as the current time, so the result then differs from
        // call to call.
        return timestamp != null && timestamp != -1 ? timestamp : System.currentTimeMillis();
    }

    public Long getFileSize() {
        return fileSize;
    }

    public Long getWorkspaceId() {
        // Same fallback as getChannelId: an explicit workspace id, else the server workspace id
        // from channelInfo.
        return workspaceId == null ? channelInfo.getServerWorkspaceId() : workspaceId;
    }

    public ChannelInfoModel getChannelInfo() {
        return channelInfo;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Replaces constraintEntry with the constraint built from the media and constraints of the
     * parsed message extra. A null string, a failed parse or an entry without media leaves the
     * current constraintEntry as it is.
     */
    public void parseMedia(String extraString) {
        if (extraString == null) {
            return;
        }
        final MediaMessageTeamsEntry mediaTeamsEntry = MediaMessageUtils.getMediaMessageEntry2(extraString);
        if (mediaTeamsEntry == null || mediaTeamsEntry.media == null) {
            return;
        }
        this.constraintEntry = MediaMessageExtraEntity.empty()
                .fromTeamsEntry(mediaTeamsEntry.media, mediaTeamsEntry.constraints).getConstraint();
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fileId);
        dest.writeString(fileName);
        dest.writeValue(folderId);
        dest.writeString(fileExtension);
        dest.writeValue(fileSize);
        dest.writeValue(timestamp);
        dest.writeString(previewUrl);
        dest.writeString(sizeText);
        dest.writeParcelable(channelInfo, flags);
        dest.writeInt(fileType == null ? -1 : fileType.ordinal());
        dest.writeValue(workspaceId);
        dest.writeValue(channelId);
        dest.writeValue(createdAt);
        dest.writeValue(creatorId);
        dest.writeValue(messageId);
        dest.writeValue(roomId);
        dest.writeValue(teamId);
        dest.writeByte((byte) (pinned ? 1 : 0));
        dest.writeLong(tenantId);
        dest.writeParcelable(constraintEntry, flags);
    }
}
