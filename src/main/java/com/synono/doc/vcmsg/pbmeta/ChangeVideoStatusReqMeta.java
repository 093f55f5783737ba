/*
 * Registers six entries for a video status change request; only status, number 1, is flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ChangeVideoStatusReqMeta extends ProtoBufMetaBase {

	public ChangeVideoStatusReqMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("status", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("resolution", 2, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("offReason", 3, false, Integer.TYPE));
		// layoutId is the one primitive long entry here, and isNotifyRemote below is the one
		// boolean.
		addMetaFieldInfo(new ProtoBufFieldInfo("layoutId", 4, false, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("cameraId", 5, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isNotifyRemote", 6, false, Boolean.TYPE));
	}
}
