/*
 * Registers four entries, all flagged true: two booleans at numbers 1 and 4 and, between them, two
 * lists whose StringModel element type is given as the fifth argument.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.StringModel;

import java.util.List;

public class MuteDataMeta extends ProtoBufMetaBase {

	public MuteDataMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("isUnMute", 1, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("successTypeList", 2, true, List.class, StringModel.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("failTypeList", 3, true, List.class, StringModel.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isAll", 4, true, Boolean.TYPE));
	}
}
