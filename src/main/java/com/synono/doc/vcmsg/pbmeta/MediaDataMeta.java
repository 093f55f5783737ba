/*
 * Registers twelve entries for a media record, numbered 1 to 12 in call order and all flagged
 * true; values are primitive ints except for two booleans and one long.
 */
package com.synono.doc.vcmsg.pbmeta;

public class MediaDataMeta extends ProtoBufMetaBase {

	public MediaDataMeta() {
		addMetaFieldInfo(new ProtoBufFieldInfo("resolution", 1, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("audioStatus", 2, true, Integer.TYPE));
		// isRecvAudio and isRecvVideo, numbers 3 and 6, are the only boolean entries.
		addMetaFieldInfo(new ProtoBufFieldInfo("isRecvAudio", 3, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("audioSsrc", 4, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoStatus", 5, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("isRecvVideo", 6, true, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoSsrc", 7, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("screenShareSsrc", 8, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoOffReason", 9, true, Integer.TYPE));
		// layoutId is the only long entry; the three Ssrc entries, numbers 4, 7 and 8, are ints.
		addMetaFieldInfo(new ProtoBufFieldInfo("layoutId", 10, true, Long.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaLayer", 11, true, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("audioShareStatus", 12, true, Integer.TYPE));
	}
}
