/*
 * Registers seven entries for an audio status change request; the three list entries use the
 * five-argument form, which adds the element type after List.class.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.StringModel;

import java.util.List;

public class ChangeAudioStatusReqMeta extends ProtoBufMetaBase {

	public ChangeAudioStatusReqMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("status", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isLocal", 2, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isForced", 3, true, Integer.TYPE));
		// Both actor lists take ActorData elements.
		addMetaFieldInfo(new ProtoBufFieldInfo("targetList", 4, true, List.class, ActorData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("exclusionList", 5, true, List.class, ActorData.class));
		// This is the only entry flagged false, and its elements are StringModel rather than
		// ActorData.
		addMetaFieldInfo(new ProtoBufFieldInfo("targetTypeList", 6, false, List.class, StringModel.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("bucketMessage", 7, true, String.class));
	}
}
