/*
 * Carries one numeric userId; note the lowercase d, unlike userID in TeamsUserEntry.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsUserIdEntry extends TeamsEntry {
    public long userId;
}
