/*
 * Holds companyId as a long and companyName as a string, with companyType and userStatus as ints
 * that default to 0.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class UserProfileEntry extends Entry {
    public long companyId;
    public String companyName;
    public int companyType;
    public int userStatus;
}
