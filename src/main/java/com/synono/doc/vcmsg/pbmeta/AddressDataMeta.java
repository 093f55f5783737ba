/*
 * Registers six address-record entries, numbered 1 to 6 in call order, all flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class AddressDataMeta extends ProtoBufMetaBase {

	public AddressDataMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("channelId", 2, true, String.class));
		// Integer.TYPE is the class of primitive int, so these entries describe int values rather
		// than Integer objects.
		addMetaFieldInfo(new ProtoBufFieldInfo("connectionType", 3, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("ipVersion", 4, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("clientIp", 5, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("clientPort", 6, true, Integer.TYPE));
	}

}
