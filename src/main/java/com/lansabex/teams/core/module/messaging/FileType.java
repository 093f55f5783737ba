/*
 * Lists the media attachment kinds, each with a numeric code and a lowercase type name. The two
 * static lookups turn an incoming code or type-name string into a constant, and both return
 * UNKNOWN when nothing matches.
 */
package com.lansabex.teams.core.module.messaging;

import android.text.TextUtils;

import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public enum FileType {

	IMAGE(101, SSMGPB.MsgType.MEDIA, "image"),
	VIDEO(102, SSMGPB.MsgType.MEDIA, "video"),

	AUDIO(104, SSMGPB.MsgType.MEDIA, "audio"),
	CONTACT(105, SSMGPB.MsgType.MEDIA, "contact"),
	STICON(107, SSMGPB.MsgType.MEDIA, "emoticon"),
	DOCUMENT(108, SSMGPB.MsgType.MEDIA, "doc"),
	FILE(109, SSMGPB.MsgType.MEDIA, "file"),
	ICS(110, SSMGPB.MsgType.MEDIA, "ics"),

	UNKNOWN(999, SSMGPB.MsgType.MEDIA, "unknown");

	public final int code;
	public final String typeName;

	FileType(int code, SSMGPB.MsgType protoType, String typeName) {
		this.code = code;
		this.typeName = typeName;
	}

	/**
	 * Linear scan by code, so a code with no constant, such as 103, maps to UNKNOWN.
	 */
	public static FileType fromCode(int code) {
		for (FileType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Null or empty input returns UNKNOWN without scanning. Otherwise the match is exact and
	 * case-sensitive, so "image" gives IMAGE but "Image" gives UNKNOWN.
	 */
	public static FileType fromTypeName(final String typeName) {
		if (TextUtils.isEmpty(typeName)) {
			return FileType.UNKNOWN;
		}
		for (FileType type : values()) {
			if (typeName.equals(type.typeName)) {
				return type;
			}
		}
		return FileType.UNKNOWN;
	}

	public int getCode() {
		return code;
	}

	public String getTypeName() {
		return typeName;
	}
}
