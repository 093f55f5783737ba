package com.synono.doc.vcmsg.pbmeta;

/**
 * The single string of a StringModel, field 1. The string lists of MuteData, ChangeAudioStatusReq
 * and SttFeedbackData are repeated StringModel messages.
 */
public class StringModelMeta extends ProtoBufMetaBase {

	public StringModelMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("string", 1, true, String.class));
	}
}
