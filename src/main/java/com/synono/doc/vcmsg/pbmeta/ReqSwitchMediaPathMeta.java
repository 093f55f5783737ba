/*
 * Gives the ReqSwitchMediaPath field table: two int entries, both flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ReqSwitchMediaPathMeta extends ProtoBufMetaBase
{
	public ReqSwitchMediaPathMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("targetSsrc",	1,		true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("pathType",		2,		true,		int.class));
	}
}
