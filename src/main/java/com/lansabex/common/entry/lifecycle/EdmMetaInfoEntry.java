/*
 * Pairs a chat room id with a file URL, both as strings.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class EdmMetaInfoEntry extends Entry {

    public String chatroomId;
    public String efssFileUrl;
}
