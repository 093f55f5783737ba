/*
 * Gives the RegisterReq field table: sixteen entries numbered 1 to 16 without gaps. Each entry
 * carries a name string, a field number, a boolean flag and a Java type.
 */
package com.synono.doc.vcmsg.pbmeta;

/**
 * Meta field table definition for class '<code>RegisterReqMeta</code>'
 * 
 */
public class RegisterReqMeta extends ProtoBufMetaBase
{
	public RegisterReqMeta()
	{
		super();
		
		// Names are plain strings, so renaming a field in the model is not caught by the compiler
		// here. The flag is true for serviceId, actorId, featureCode, the OS and SDK entries,
		// rsaPublicKey and deviceType.
		addMetaFieldInfo(new ProtoBufFieldInfo("serviceId",				1,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("channelId",				2,	false,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("actorId",				3,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("featureCode",			4,	true,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("osName",				5,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("osVersion",				6,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("sdkVersion",			7,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("rsaPublicKey",			8,	true,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("downloadPath",			9,	false,		String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("connectType",			10,	false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("p2pPolicyCode",			11,	false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("defaultMediaPathType",	12,	false,		int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaPathAutoSwitchable", 13,false,		boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("uPnpEnable",			14,	false,		boolean.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("aesEncryptionMode",		15,	false,      int.class));
		// deviceType is typed String in this table but int in ReqVoipMeta, so the two entries are
		// independent.
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceType",            16,    true,       String.class));
	}
}
