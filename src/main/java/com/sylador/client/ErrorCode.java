/*
 * Error kinds with codes 0 to 2. Each constant also stores the VarIntCodec encoding of its code,
 * built once when the enum loads.
 */
package com.sylador.client;

public enum ErrorCode {
    UNKNOWN_SESSION_ID(0), INVALID_AGENT_TYPE(1), TIMEOUT(2);

    private final int code;
    private final byte[] bytes;

    private ErrorCode(int code) {
        this.code = code;
        bytes = VarIntCodec.getInstance().encodeVarInt(code);
    }

    public int getCode() {
        return code;
    }
}
