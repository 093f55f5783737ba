/*
 * Gives the ReqDrawData field table: six entries, with only drawingSeq flagged false.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.DrawData;

import java.util.List;

public class ReqDrawDataMeta extends ProtoBufMetaBase
{
	public ReqDrawDataMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("docId",			1,	true,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("pageNo",		2,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("toPresenter",	3,	true,	int.class));
		
		// DrawData is also registered in ProtoBufMetaDef, so the list elements have their own meta
		// table to look up.
		addMetaFieldInfo(new ProtoBufFieldInfo("drawDataList",	4,	true,	List.class, DrawData.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("drawingSeq",	5,	false,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("updateType",	6,	true,	int.class));
	}
}
