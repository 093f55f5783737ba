/*
 * Gives the ReqAppShare field table: nine entries, all flagged false, covering screen, frame rate,
 * window area, window lists and a server flag.
 */
package com.synono.doc.vcmsg.pbmeta;

import java.util.List;

public class ReqAppShareMeta extends ProtoBufMetaBase
{
	public ReqAppShareMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("screenNo",	1,	false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("maxFps",	2,	false,		int.class));
		
		// 공유할 창 영역의 좌표값
		addMetaFieldInfo(new ProtoBufFieldInfo("x",			3,	false,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("y",			4,	false,	int.class));
		
		addMetaFieldInfo(new ProtoBufFieldInfo("width",		5,	false,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("height",	6,	false,	int.class));
		// The second class after List.class gives the element type, so inWindows and exWindows are
		// lists of int.
		addMetaFieldInfo(new ProtoBufFieldInfo("inWindows",	7,	false,	List.class, int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("exWindows",	8,	false,	List.class, int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("notifyServer",	9, false,	boolean.class));
	}
}
