package com.lansabex.mysinglesquare.core.network.tcp.control;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLite;

public class EndOfStreamDummy extends GeneratedMessageLite {

    @Override
    public MessageLite getDefaultInstanceForType() {
        return null;
    }

    @Override
    public int getSerializedSize() {
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return false;
    }

    @Override
    public MessageLite.Builder newBuilderForType() {
        return null;
    }

    @Override
    public MessageLite.Builder toBuilder() {
        return null;
    }

    @Override
    public void writeTo(CodedOutputStream output) {
    }

}
