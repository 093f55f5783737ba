/*
 * Registers two int entries for a resolution change request, numbered 1 and 2 and both flagged
 * true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ChangeResolutionReqMeta extends ProtoBufMetaBase {

	public ChangeResolutionReqMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("resolution", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaLayer", 2, true, Integer.TYPE));
	}
}
