/*
 * Maps each message kind to two keys: its own integer code and, where one is given, a matching
 * SSMGPB.MsgType protobuf constant. The static lookups translate either a stored code or a wire
 * protocol number into a constant, and both fall back to UNDEFINED.
 */
package com.lansabex.teams.core.module.messaging;

import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;

public enum MessageType {

	SYSTEM(0, SSMGPB.MsgType.NOTI),
	TEXT(1, SSMGPB.MsgType.TEXT),
	MEDIA(100, SSMGPB.MsgType.MEDIA),
	CUSTOM(200, SSMGPB.MsgType.CUSTOM),
	RECALL(500, SSMGPB.MsgType.RECALL),
	RTF(600, SSMGPB.MsgType.RTF),
	NCUSTOM(800, SSMGPB.MsgType.NCUSTOM),
	VCHAT(900, SSMGPB.MsgType.VCHAT),
	APP(1100, SSMGPB.MsgType.APP),
	FILE(1300, SSMGPB.MsgType.FILE),
	UPDATED_TEXT(1401, SSMGPB.MsgType.UPDATED_TEXT),
	UPDATED_APP(1402, SSMGPB.MsgType.UPDATED_APP),
	UPDATED_RTF(1403, SSMGPB.MsgType.UPDATED_RTF),
	DELETED_PARENT(1404, SSMGPB.MsgType.DELETED_PARENT),
	DELETED_FILE(1405, SSMGPB.MsgType.DELETED_FILE),
	ADAPTIVE_CARD(1406, SSMGPB.MsgType.ADAPTIVE_CARD),
	UPDATED_ADAPTIVE_CARD(1407, SSMGPB.MsgType.UPDATED_ADAPTIVE_CARD),
	MULTI(1408, SSMGPB.MsgType.MULTI),
	PAD_EFSS(1409, SSMGPB.MsgType.PAD_EFSS),
	UPDATED_PAD_EFSS(1410, SSMGPB.MsgType.UPDATED_PAD_EFSS),
	/**
	 * Built through the one-argument constructor, so its protoType is null and fromProtoNumber can
	 * return it only as the fallback.
	 */
	UNDEFINED(9999);

	public final int code;
	public final SSMGPB.MsgType protoType;

	/**
	 * Delegates with a null protoType, which fromProtoNumber skips during matching.
	 */
	MessageType(int code) {
		this(code, null);
	}

	MessageType(int code, SSMGPB.MsgType protoType) {
		this.code = code;
		this.protoType = protoType;
	}

	/**
	 * Returns the first constant in declaration order whose code matches, so 1300 gives FILE and
	 * 1300's neighbour 1301 gives UNDEFINED.
	 */
	public static MessageType fromCode(int code) {
		for (MessageType messageType : MessageType.values()) {
			if (messageType.code == code) {
				return messageType;
			}
		}
		return UNDEFINED;
	}

	/**
	 * Compares the protobuf enum number of each non-null protoType with the argument. The number
	 * space differs from the local codes, so do not pass a value from getCode here.
	 */
	public static MessageType fromProtoNumber(int protoNumber) {
		for (MessageType messageType : MessageType.values()) {
			SSMGPB.MsgType type = messageType.protoType;
			if (type != null && type.getNumber() == protoNumber) {
				return messageType;
			}
		}
		return UNDEFINED;
	}

	public int getCode() {
		return code;
	}

	public SSMGPB.MsgType getProtoType() {
		return protoType;
	}

}
