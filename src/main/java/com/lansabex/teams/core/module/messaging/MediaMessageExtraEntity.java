/*
 * Holds the attachment data of a media message: URLs, name, local file, size, kind and constraint.
 * It can be filled from a MediaTeamsEntry, copied from another instance, or adjusted through
 * chainable with* setters. It can also be passed through an Android Parcel. The Parcel constructor
 * must read fields in exactly the order writeToParcel writes them, so both methods must be changed
 * together.
 */
package com.lansabex.teams.core.module.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;

import java.io.File;

import unnamed.AttachmentFileUtils;

public class MediaMessageExtraEntity implements Parcelable {

	/**
	 * Lets Android rebuild instances from a Parcel by delegating to the Parcel constructor.
	 */
	public static final Parcelable.Creator<MediaMessageExtraEntity> CREATOR = new Parcelable.Creator<MediaMessageExtraEntity>() {
		@Override
		public MediaMessageExtraEntity createFromParcel(Parcel source) {
			return new MediaMessageExtraEntity(source);
		}

		@Override
		public MediaMessageExtraEntity[] newArray(int size) {
			return new MediaMessageExtraEntity[size];
		}
	};

	public String url;
	public String downloadUrl;
	public String fileName;
	public String localPath;
	public File file;
	public FileType type;
	public String info;
	public String serverUrl;
	/**
	 * -1 is the starting value until a size is supplied by a setter, a copy or fromTeamsEntry.
	 */
	public long size = -1;
	/**
	 * Starts as UNKNOWN rather than null, but a Parcel carrying -1 for this field restores it as
	 * null.
	 */
	public AttachmentFileUtils.FileType contentType = AttachmentFileUtils.FileType.UNKNOWN;
	public String extension;
	public String espFileId;
	/**
	 * writeToParcel does not write this field, so it is null on any instance rebuilt from a
	 * Parcel. The copy constructor and copyFrom do carry it over.
	 */
	public Long extraValue;
	public ConstraintEntry constraint;


	public static MediaMessageExtraEntity empty() {
		return new MediaMessageExtraEntity();
	}

	public MediaMessageExtraEntity() {
		super();
	}

	/**
	 * Field order here mirrors writeToParcel. Enums travel as ordinals, so reordering the
	 * constants of FileType or AttachmentFileUtils.FileType changes what existing parcels decode
	 * to.
	 */
	public MediaMessageExtraEntity(final Parcel source) {
		this.url = source.readString();
		this.downloadUrl = source.readString();
		this.fileName = source.readString();
		final int typeOrdinal = source.readInt();
		// -1 is the marker writeToParcel uses for a null type. Any other value indexes values()
		// directly.
		this.type = (typeOrdinal == -1 ? null : FileType.values()[typeOrdinal]);
		this.file = (File) source.readSerializable();
		this.localPath = source.readString();
		this.info = source.readString();
		this.serverUrl = source.readString();
		this.size = source.readLong();
		final int contentTypeOrdinal = source.readInt();
		this.contentType = (contentTypeOrdinal == -1 ? null : AttachmentFileUtils.FileType.values()[contentTypeOrdinal]);
		this.extension = source.readString();
		this.espFileId = source.readString();
		// Passing ConstraintEntry's class loader lets the nested parcelable be found when the
		// Parcel is unmarshalled.
		this.constraint = source.readParcelable(ConstraintEntry.class.getClassLoader());
	}

	/**
	 * Copies field by field through the getters, so file and constraint refer to the same objects
	 * as in src. A null src leaves the field defaults (size -1, contentType UNKNOWN).
	 */
	public MediaMessageExtraEntity(final MediaMessageExtraEntity src) {
		if (src != null) {
			this.url = src.getUrl();
			this.downloadUrl = src.getDownloadUrl();
			this.fileName = src.getFileName();
			this.type = src.getType();
			this.file = src.getFile();
			this.localPath = src.getLocalPath();
			this.info = src.getInfo();
			this.serverUrl = src.getServerUrl();
			this.size = src.getSize();
			this.contentType = src.getContentType();
			this.extension = src.getExtension();
			this.espFileId = src.getEspFileId();
			this.extraValue = src.getExtraValue();
			this.constraint = src.getConstraint();
		}
	}

	/**
	 * Builds an entry from a URL and a FileType code. An unmatched code gives FileType.UNKNOWN,
	 * and size and contentType keep their defaults.
	 */
	public MediaMessageExtraEntity(final String urlString, final int mediatypeCode) {
		super();
		this.url = urlString;
		this.downloadUrl = null;
		this.type = FileType.fromCode(mediatypeCode);
		this.fileName = null;
		this.localPath = null;
	}

	/**
	 * Same copy as the copy constructor, applied to an existing instance. A null src leaves every
	 * field as it was.
	 */
	public void copyFrom(final MediaMessageExtraEntity src) {
		if (src != null) {
			this.url = src.getUrl();
			this.downloadUrl = src.getDownloadUrl();
			this.fileName = src.getFileName();
			this.type = src.getType();
			this.file = src.getFile();
			this.localPath = src.getLocalPath();
			this.info = src.getInfo();
			this.serverUrl = src.getServerUrl();
			this.size = src.getSize();
			this.contentType = src.getContentType();
			this.extension = src.getExtension();
			this.espFileId = src.getEspFileId();
			this.extraValue = src.getExtraValue();
			this.constraint = src.getConstraint();
		}
	}

	/**
	 * Overwrites fields from a server entry and returns this so calls can be chained. A null entry
	 * returns this unchanged, and extraValue, file and localPath are never touched.
	 */
	public MediaMessageExtraEntity fromTeamsEntry(MediaTeamsEntry entry, ConstraintEntry constraint) {
		if (entry != null) {
			this.url = entry.url;
			// Reads the field just assigned, so downloadUrl, url and serverUrl all end up equal to
			// entry.url.
			this.downloadUrl = url;

			// When entry.info is present it supplies both the file name and info, and contentType
			// is inferred from that name. Otherwise entry.filename is used for all three.
			if (null != entry.info) {
				this.fileName = entry.info;
				this.contentType = AttachmentFileUtils.getFileTypeFromName(this.fileName);
				this.info = entry.info;
			} else {
				this.fileName = entry.filename;
				this.contentType = AttachmentFileUtils.getFileTypeFromName(this.fileName);
				this.info = entry.filename;
			}

			this.type = FileType.fromTypeName(entry.type);
			this.serverUrl = entry.url;
			this.size = entry.size;
			this.extension = entry.extension;
			this.espFileId = entry.espFileId;

			this.constraint = constraint;
		}
		return this;
	}

	public String getUrl() {
		return url;
	}

	public MediaMessageExtraEntity withUrl(final String url) {
		this.url = url;
		return this;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public MediaMessageExtraEntity withDownloadUrl(final String downloadUrl) {
		this.downloadUrl = downloadUrl;
		return this;
	}

	public String getFileName() {
		return fileName;
	}

	public MediaMessageExtraEntity withFileName(final String fileName) {
		this.fileName = fileName;
		return this;
	}

	public String getLocalPath() {
		return localPath;
	}

	public File getFile() {
		return file;
	}

	public FileType getType() {
		return type;
	}

	public MediaMessageExtraEntity withType(final FileType type) {
		this.type = type;
		return this;
	}

	public String getInfo() {
		return info;
	}

	public MediaMessageExtraEntity withInfo(final String info) {
		this.info = info;
		return this;
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public long getSize() {
		return size;
	}

	public AttachmentFileUtils.FileType getContentType() {
		return contentType;
	}

	public MediaMessageExtraEntity withContentType(final AttachmentFileUtils.FileType contentType) {
		this.contentType = contentType;
		return this;
	}

	public MediaMessageExtraEntity withSize(final long size) {
		this.size = size;
		return this;
	}

	public String getExtension() {
		return extension;
	}

	public MediaMessageExtraEntity withExtension(String extension) {
		this.extension = extension;
		return this;
	}

	public String getEspFileId() {
		return espFileId;
	}

	public MediaMessageExtraEntity withEspFileId(String espFileId) {
		this.espFileId = espFileId;
		return this;
	}

	public Long getExtraValue() {
		return extraValue;
	}

	public MediaMessageExtraEntity withServerUrl(final String serverUrl) {
		this.serverUrl = serverUrl;
		return this;
	}

	public void setExtraValue(Long extraValue) {
		this.extraValue = extraValue;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(this.url);
		dest.writeString(this.downloadUrl);
		dest.writeString(this.fileName);
		// Writes the ordinal, or -1 for null, which the Parcel constructor turns back into null.
		dest.writeInt((this.type == null) ? -1 : this.type.ordinal());
		dest.writeSerializable(this.file);
		dest.writeString(this.localPath);
		dest.writeString(this.info);
		dest.writeString(this.serverUrl);
		dest.writeLong(this.size);
		dest.writeInt((this.contentType != null) ? this.contentType.ordinal() : -1);
		dest.writeString(this.extension);
		dest.writeString(this.espFileId);
		// Written last, so it must be read last in the Parcel constructor.
		dest.writeParcelable(this.constraint, flags);
	}

	public ConstraintEntry getConstraint() {
		return constraint;
	}

	public MediaMessageExtraEntity withConstraint(ConstraintEntry constraint) {
		this.constraint = constraint;
		return this;
	}
}
