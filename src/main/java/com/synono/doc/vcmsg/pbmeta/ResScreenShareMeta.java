/*
 * Gives the ResScreenShare field table: twelve entries numbered 1 to 12. Only width and height are
 * flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ResScreenShareMeta extends ProtoBufMetaBase
{
	public ResScreenShareMeta()
	{
		super();
		addMetaFieldInfo(new ProtoBufFieldInfo("width",					1,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("height",				2,	true,		int.class));
		// From here on every entry is flagged false. Most are int state values, and userId,
		// ssDocId and remoteController are Strings.
		addMetaFieldInfo(new ProtoBufFieldInfo("userId",				3,	false,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("ssDocId",				4,	false,       String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("drawingMode",			5, false,      	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("screenSharingStatus",	6, false,      	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("shareSound",			7, false,      	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("pauseScreenSharing",	8, false,      	int.class));
		// remoteController is a String while remoteControlHold at 10 is int, so the two take
		// different value types.
		addMetaFieldInfo(new ProtoBufFieldInfo("remoteController",		9, false,      	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("remoteControlHold",		10,	false,      int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("recording",				11,	false,      int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("networkStatus",			12,	false,      int.class));
	}
}
