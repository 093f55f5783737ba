/*
 * Registers the 28 entries of a join request, numbered 1 to 28 in call order; the blank lines
 * split them into groups of 16, 9 and 3. Entries are strings, ints and booleans only, with no
 * lists or nested types.
 */
package com.synono.doc.vcmsg.pbmeta;

public class JoinReqMeta extends ProtoBufMetaBase {

	public JoinReqMeta() {
		// The first six entries, all strings, are flagged true.
		addMetaFieldInfo(new ProtoBufFieldInfo("serviceId", 1, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("channelId", 2, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("userId", 3, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("pin", 4, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("downloadPath", 5, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceType", 6, true, String.class));
		// Entries 7 to 12 switch to false; the flag does not follow number order, since entries 13
		// to 16 return to true.
		addMetaFieldInfo(new ProtoBufFieldInfo("enableCamera", 7, false, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("maxResolution", 8, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoOffReason", 9, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("deviceUniqueId", 10, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("rsaPublicKey", 11, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("connectType", 12, false, Integer.TYPE));
		// osName through sdkVersion, numbers 13 to 16, are the last entries flagged true; every
		// entry after them passes false.
		addMetaFieldInfo(new ProtoBufFieldInfo("osName", 13, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("osVersion", 14, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("modelName", 15, true, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("sdkVersion", 16, true, String.class));

		// Entries 17 to 25 mix strings, ints and booleans, all flagged false.
		addMetaFieldInfo(new ProtoBufFieldInfo("proxyIP", 17, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("proxyPort", 18, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("proxyPacURL", 19, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("proxyUserId", 20, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("proxyPassWord", 21, false, String.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("p2pPolicyCode", 22, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("featureCode", 23, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("defaultMediaPathType", 24, false, Integer.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("mediaPathAutoSwitchable", 25, false, Boolean.TYPE));

		// The last three entries, 26 to 28, are two booleans and one int, also flagged false.
		addMetaFieldInfo(new ProtoBufFieldInfo("uPnpEnable", 26, false, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("runningOnVDI", 27, false, Boolean.TYPE));
		addMetaFieldInfo(new ProtoBufFieldInfo("aesEncryptionMode", 28, false, Integer.TYPE));
	}
}
