/*
 * Registers three entries, all flagged true: two ints, layoutId and mediaId, then the string
 * userId as number 3.
 */
package com.synono.doc.vcmsg.pbmeta;

public class LayoutInfoMeta extends ProtoBufMetaBase {

	public LayoutInfoMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("layoutId", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaId", 2, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("userId", 3, true, String.class));
	}
}
