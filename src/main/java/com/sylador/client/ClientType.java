/*
 * Client kinds, each with a fixed numeric code from 1 to 4 that does not depend on ordinal.
 */
package com.sylador.client;

public enum ClientType {
    WEB(1), MOBILE(2), DESKTOP(3), REST(4);

    private int code;

    ClientType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
