/*
 * Gives the ResNetworkInfo field table: eight entries, all flagged true, holding jitter,
 * packet-loss, frame-rate and bandwidth figures.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ResNetworkInfoMeta extends ProtoBufMetaBase
{
	public ResNetworkInfoMeta()
	{
		super();
		
		addMetaFieldInfo(new ProtoBufFieldInfo("audioJitterDownload",		1,	true,	int.class)); 
		addMetaFieldInfo(new ProtoBufFieldInfo("videoJitterDownload",		2,	true,	int.class));
		// The two packet-loss rates are the only float entries; every other figure here is int.
		addMetaFieldInfo(new ProtoBufFieldInfo("lostPacketRateUpload",		3,	true,	float.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("lostPacketRateDownload",	4,	true,	float.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("videoFramePerSec",			5,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("bandwidthUpload",			6,	true,	int.class));
		// The string's lower-case "download" differs from "bandwidthUpload", and this string is
		// the name the entry carries.
		addMetaFieldInfo(new ProtoBufFieldInfo("bandwidthdownload",			7,	true,	int.class));
		addMetaFieldInfo(new ProtoBufFieldInfo("fps",	8,	true,	int.class));
	}
}
