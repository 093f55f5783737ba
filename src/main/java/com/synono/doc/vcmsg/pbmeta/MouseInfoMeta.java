/*
 * Registers seven entries, all flagged true: five int entries numbered 1 to 5, then two ByteString
 * entries.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.google.protobuf.ByteString;

public class MouseInfoMeta extends ProtoBufMetaBase {

	public MouseInfoMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("x", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("y", 2, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("cursorType", 3, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("hotSpotX", 4, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("hotSpotY", 5, true, Integer.TYPE));
		// ByteString is the protobuf library's immutable byte sequence, so these two entries carry
		// raw bytes rather than text.
		addMetaFieldInfo(new ProtoBufFieldInfo("bitColor", 6, true, ByteString.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("bitMask", 7, true, ByteString.class));
	}
}
