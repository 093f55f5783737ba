/*
 * Gives the ReqVoip field table: twenty-eight entries numbered 1 to 28. Entries 1 through 12 are
 * flagged true and 13 onward false. Most are boolean or int switches, plus a few ids, paths and
 * one participant list.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;

import java.util.List;

public class ReqVoipMeta extends ProtoBufMetaBase
{
	public ReqVoipMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("useVideo",		1,		true,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoOn",		2,		true,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("audioOn",		3,		true,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("switchMine",	4,		true,	boolean.class));
		// The name string is used exactly as written, including the mixed case in "ChairMan".
		addMetaFieldInfo(new ProtoBufFieldInfo("isForcedByChairMan", 5, true,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("userId",		6,		true,  	String.class));
		// deviceType is int here but String in RegisterReqMeta and ReqFileTransferMeta, so each
		// table's type stands on its own.
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceType",	7,		true,  	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceId",		8,		true,  	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("cameraId",		9,		true,  	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("cameraRotation", 10,	true,	int.class));
		// A list of ActorData, which ProtoBufMetaDef also registers. The all-lower-case name is
		// the string this entry carries.
		addMetaFieldInfo(new ProtoBufFieldInfo("voipparticipantlist", 11,	true,	List.class, ActorData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoOffReason", 12,	true,	int.class));
		// From field 13 onward every entry is flagged false, which marks the split between the
		// first twelve entries and the later ones.
		addMetaFieldInfo(new ProtoBufFieldInfo("initCapturer",  13,		false,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isSpeakerEnable",  14,	false,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isPauseReceivingAudio",  15,      false,  boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("rejectType",  16,	false,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isAgcEnable",  	  17,      false,  boolean.class));
		// micLock and ignoreMicLock (21) are both int rather than boolean.
		addMetaFieldInfo(new ProtoBufFieldInfo("micLock",  	 	  18,		false,  int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("telNumber",  	  19,      false,  String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("disconnectUserId", 	 20,		false,  String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("ignoreMicLock",  	 21,		false,  int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isEchoCancelEnable",  22,		false,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isVideoPref",  	      23,		false,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isAiNoiseCancelEnable", 24,		false,  boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("useVirtualBackground",  25,		false,  boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("virtualBackgroundType", 26,		false,  int.class));
		// Field 27 is a String path, while its neighbours 25, 26 and 28 are boolean or int
		// settings.
		addMetaFieldInfo(new ProtoBufFieldInfo("virtualBackgroundImagePath", 	 27,		false,  String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("useVideoMirror",  	 28,		false,  boolean.class));
	}
}
