/*
 * Gives the ResRecord field table: three entries, all flagged false.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ResRecordMeta extends ProtoBufMetaBase
{
	public ResRecordMeta()
	{
		super();
	
		addMetaFieldInfo(new ProtoBufFieldInfo("recordState",	1,	false,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("recordError",	2,	false,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("userId",		3,	false,	String.class));
	}
}
