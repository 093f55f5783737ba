/*
 * Registration result holding deviceServerID and userID as boxed Longs, both null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class RegisterResponseEntry extends Entry {
    public Long deviceServerID;
    public Long userID;
}
