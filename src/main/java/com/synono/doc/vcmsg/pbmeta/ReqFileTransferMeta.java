/*
 * Gives the ReqFileTransfer field table: twelve entries numbered 1 to 12, every one flagged true.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.google.protobuf.ByteString;

public class ReqFileTransferMeta extends ProtoBufMetaBase
{
	public ReqFileTransferMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("contentsId",	1,	true,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("filePath",		2,	true,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("otp",			3,	true,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceType",	4,	true,	String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("isUpload",		5,	true,	boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("codePage",		6,	true,	int.class));
		
		addMetaFieldInfo(new ProtoBufFieldInfo("uploadType",		7,	true,	int.class));
		// imgData is the only entry in these tables typed as protobuf's ByteString, so the image
		// bytes are carried as that type rather than as a String or a Java array.
		addMetaFieldInfo(new ProtoBufFieldInfo("imgData",		8,	true,	ByteString.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("imgSize",		9,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("pageNo",		10,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("fileFormat",	11,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("useEncryption",	12,	true,	boolean.class));
	}
}
