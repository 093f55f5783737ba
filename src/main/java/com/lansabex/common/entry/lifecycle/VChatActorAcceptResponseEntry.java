/*
 * Holds two strings, vcAuthYn and sttConnectionYn, both null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class VChatActorAcceptResponseEntry extends Entry {
    public String vcAuthYn;
    public String sttConnectionYn;
}
