/*
 * Describes an actor record as a field table: the constructor registers ten entries through the
 * inherited addMetaFieldInfo, each with a name, a number, a flag and a value type.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.AddressData;
import com.synono.doc.vcmsg.model.MediaData;

public class ActorDataMeta extends ProtoBufMetaBase {

	public ActorDataMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("actorId", 1, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("sessionId", 2, true, Integer.TYPE));
		// Numbers 3 to 5 all use AddressData as their type.
		addMetaFieldInfo(new ProtoBufFieldInfo("internalPublicAddr", 3, true, AddressData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("externalPublicAddr", 4, true, AddressData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("privateAddr", 5, true, AddressData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaInfo", 6, true, MediaData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceType", 7, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("actorType", 8, true, String.class));
		// Only these two entries pass false; entries 1 to 8 pass true.
		addMetaFieldInfo(new ProtoBufFieldInfo("networkLevel", 9, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("currentLayer", 10, false, Integer.TYPE));
	}
}
