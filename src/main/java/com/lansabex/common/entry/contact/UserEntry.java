/*
 * Carries one numeric userID, which reads as 0 when unset.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class UserEntry extends Entry {

    public long userID;

}
