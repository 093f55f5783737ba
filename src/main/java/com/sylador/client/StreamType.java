/*
 * Stream kinds. Each constant caches the VarIntCodec encoding of its ordinal, so reordering the
 * constants changes what getBytes returns.
 */
package com.sylador.client;

public enum StreamType {
    PLAIN, IFRAME_SCRIPT_STREAM, XHR_STREAM, FLASH_STREAM, SOCKET_STREAM, XHR_STREAM_ANDROID, LONG_POLLING, HTML5, WEB_SOCKET;

    private final byte[] bytes = VarIntCodec.getInstance().encodeVarInt(ordinal());

    public byte[] getBytes() {
        return bytes;
    }
}
