/*
 * Kinds of header value that ProtocolMapping assigns to each header field.
 */
package com.sylador.client;

public enum ValueType {
    UNESCAPED_BYTES, BYTES, STRING, INT
}
