/*
 * Registers four server fields numbered 1 to 4: ip as String, port and protocolType as int,
 * isIternal as boolean.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ServerMeta extends ProtoBufMetaBase {

    public ServerMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("ip", 1, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("port", 2, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("isIternal", 3, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("protocolType", 4, true, int.class));
    }
}
