/*
 * Abstract base that adds a text result code, a message and a numeric code to Entry for
 * subclasses.
 */
package com.lansabex.common.entry;

import com.lansabex.common.entry.io.Entry;

/**
 * Teams 공용으로 사용하는 Entry
 */
public abstract class TeamsEntry extends Entry {

    public String resultCode;
    public String message;
    public Integer code;
}
