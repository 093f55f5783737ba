/*
 * Extends SylaDorMessage by also setting its field map and snapshot and recovery flags; setOffset
 * stores into seq and setLimit into epoch.
 */
package com.sylador.client;

import java.util.List;
import java.util.Map;

public class ExtendedMessage extends SylaDorMessage {
    public ExtendedMessage(String subject, String content, List fields, String replyTo, Map fieldsMap, boolean snapshot, boolean recovery) {
        super(subject, content, fields, replyTo);

        this.fieldMap = fieldsMap;
        this.snapshot = snapshot;
        this.recovery = recovery;
    }

    public void setOffset(int seq) {
        this.seq = seq;
    }

    public void setLimit(int epoch) {
        this.epoch = epoch;
    }
}
