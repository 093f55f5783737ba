package com.synono.doc.vcmsg.model;

/**
 * The proxy request body that ProtoBufMetaDef registers among the engine's messages.
 */
public class ReqProxy extends MsgBody {
}
