package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

public class ResponseCreatePimsTodoGroupEntry extends Entry {
    public String Uid;
    public String created;
    public String defaultYn;
    public String modified;
    /**
     * Null until set; unlike the chip drawer getters, nothing here substitutes an empty owner.
     */
    @EntryField(type = PimsTodoOwner.class) public PimsTodoOwner owner;
    public String registTypeCd;
    public String strClass;
    public String subject;
    public String syncUid;

    public static class PimsTodoOwner extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;
    }
}
