/*
 * Registers two int entries, x as number 1 and y as number 2, both flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class DrawPointMeta extends ProtoBufMetaBase {

	public DrawPointMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("x", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("y", 2, true, Integer.TYPE));
	}
}
