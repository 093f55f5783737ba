/*
 * Bulk add-user result: string lists of user and blocked ids, plus requested, succeeded and
 * blocked counts.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

import java.util.ArrayList;

public class AddAllUserEntry extends Entry {

    public ArrayList<String> userIDList;
    public ArrayList<String> blockedUserIDList;
    
    public int requested;
    public int succeeded;
    public int blocked;    
}
