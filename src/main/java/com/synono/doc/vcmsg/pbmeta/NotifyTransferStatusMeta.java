/*
 * Registers fifteen entries for a transfer status notice, numbered 1 to 15 in call order and all
 * flagged true. The values are six ints, three booleans, two strings, two longs and two ByteString
 * entries.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.google.protobuf.ByteString;

public class NotifyTransferStatusMeta extends ProtoBufMetaBase {

	public NotifyTransferStatusMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("isUpload", 1, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("status", 2, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("progress", 3, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("documentId", 4, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("page", 5, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("contentsType", 6, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("fileName", 7, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("uploadKey", 8, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isLastPage", 9, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("errorCode", 10, true, Integer.TYPE));
		// currentSize and totalSize are the only long entries, so they can describe values beyond
		// the int limit of about 2.1 billion.
		addMetaFieldInfo(new ProtoBufFieldInfo("currentSize", 11, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("totalSize", 12, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("useEncryption", 13, true, Boolean.TYPE));
		// encryptKey and initializationVector are ByteString entries, holding raw bytes rather
		// than strings.
		addMetaFieldInfo(new ProtoBufFieldInfo("encryptKey", 14, true, ByteString.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("initializationVector", 15, true, ByteString.class));
	}
}
