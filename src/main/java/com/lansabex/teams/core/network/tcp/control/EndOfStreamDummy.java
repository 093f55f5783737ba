/*
 * An empty protobuf message type that serializes to zero bytes and returns null from every dynamic
 * call; the response handler uses its instances as end-of-stream markers.
 */
package com.lansabex.teams.core.network.tcp.control;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;

public class EndOfStreamDummy extends GeneratedMessageLite {

    @Override
    public int getSerializedSize() {
        return 0;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
    }

    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        return null;
    }

}
