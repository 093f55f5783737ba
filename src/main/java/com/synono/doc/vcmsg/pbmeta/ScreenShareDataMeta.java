/*
 * Registers the nine screen share state fields, numbered 1 to 9, each with true as the third
 * argument.
 */
package com.synono.doc.vcmsg.pbmeta;

public class ScreenShareDataMeta extends ProtoBufMetaBase {

    public ScreenShareDataMeta() {
        // screenShareId, remoteControllerId and screenShareRequesterId are Strings; status,
        // networkStatus and offReason are ints; the rest are booleans.
        addMetaFieldInfo(new ProtoBufFieldInfo("status", 1, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("screenShareId", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("isPause", 3, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("networkStatus", 4, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("offReason", 5, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("shareSoundOn", 6, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("remoteControllerId", 7, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("remoteControlHold", 8, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("screenShareRequesterId", 9, true, String.class));
    }
}
