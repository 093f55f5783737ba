/*
 * Registers four entries for a video status notice; actorId and status, numbers 1 and 2, are
 * flagged true, while resolution and offReason, numbers 3 and 4, are flagged false.
 */
package com.synono.doc.vcmsg.pbmeta;

public class NotifyChangeVideoStatusMeta extends ProtoBufMetaBase {

	public NotifyChangeVideoStatusMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("status", 2, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("resolution", 3, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("offReason", 4, false, Integer.TYPE));
	}
}
