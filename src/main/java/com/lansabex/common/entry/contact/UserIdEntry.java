/*
 * Carries one numeric userId; same shape as TeamsUserIdEntry but extends Entry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class UserIdEntry extends Entry {

    public long userId;

}
