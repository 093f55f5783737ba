/*
 * Gives the ReqScreenShare field table: seventeen entries, with 1 through 10 flagged true and 11
 * through 17 flagged false.
 */
package com.synono.doc.vcmsg.pbmeta;

import java.util.List;

public class ReqScreenShareMeta extends ProtoBufMetaBase
{
	public ReqScreenShareMeta()
	{
		super();
		addMetaFieldInfo(new ProtoBufFieldInfo("screenNo",			1,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("maxFps",			2,	true,		int.class));
		// windowId is typed long, the only long entry among these tables, so its values may exceed
		// the int range used by the other ids.
		addMetaFieldInfo(new ProtoBufFieldInfo("windowId",			3,	true,		long.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("ssrc",				4,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("x",					5,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("y",					6,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("width",				7,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("height",			8,	true,		int.class));
		
		addMetaFieldInfo(new ProtoBufFieldInfo("userId",			9,	true,       String.class));
		
		// A list of int, like exWindows in ReqAppShareMeta, but flagged true here while that one
		// is false.
		addMetaFieldInfo(new ProtoBufFieldInfo("exWindows",			10,	true,       List.class, int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("drawingMode",		11, false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("networkStatus",		12, false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("useMagnification",	13, false,		boolean.class));	
		addMetaFieldInfo(new ProtoBufFieldInfo("useGdiAeroMode",	14, false,		boolean.class));
		// Field numbers keep rising by one through 17 despite the uneven spacing; each number has
		// to stay unique within this table.
		addMetaFieldInfo(new ProtoBufFieldInfo("appGroupId",	   	 15, false,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("useVirtualDevice", 16, false,		boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("notifyServer", 		17, false,		boolean.class));
	}
}
