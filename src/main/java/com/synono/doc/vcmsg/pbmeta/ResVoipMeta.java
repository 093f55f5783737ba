/*
 * Describes the field layout of a VoIP response message by registering each field, in the
 * constructor, with its name, field number, a boolean flag and Java type. List fields also pass
 * their element class, ActorData or VoipDeviceInfo. Numbers run 1 to 13 with none repeated.
 */
package com.synono.doc.vcmsg.pbmeta;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.VoipDeviceInfo;
import com.google.protobuf.ByteString;

import java.util.List;

public class ResVoipMeta extends ProtoBufMetaBase {

    public ResVoipMeta() {
        addMetaFieldInfo(new ProtoBufFieldInfo("roomNo", 1, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("reqUserId", 2, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("forcedUserId", 3, true, String.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("videoForceOn", 4, true, boolean.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("audioForceOn", 5, true, boolean.class));
        // Collection fields pass List.class followed by the element class.
        addMetaFieldInfo(new ProtoBufFieldInfo("voipparticipantlist", 6, true, List.class, ActorData.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("deviceInfoList", 7, true, List.class, VoipDeviceInfo.class));
        // rejectType, isUnMuteAll and micLock are the only fields registered with false as the
        // third argument.
        addMetaFieldInfo(new ProtoBufFieldInfo("rejectType", 8, false, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("isUnMuteAll", 9, false, int.class));
        // Raw snapshot bytes as a protobuf ByteString, with their size kept as the separate int
        // field 11.
        addMetaFieldInfo(new ProtoBufFieldInfo("snapshotData", 10, true, ByteString.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("snapshotSize", 11, true, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("micLock", 12, false, int.class));
        addMetaFieldInfo(new ProtoBufFieldInfo("bucketMessage", 13, true, String.class));
    }
}
