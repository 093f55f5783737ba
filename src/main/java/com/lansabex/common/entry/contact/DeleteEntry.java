/*
 * Deletion record naming a code type, with a user id and a group id.
 */
package com.lansabex.common.entry.contact;

import com.lansabex.common.entry.io.Entry;

public class DeleteEntry extends Entry {

    public String codeType;
    public String userID;
    public String groupID;
}
