package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

public class ResponseUpdatePimsTodoGroupEntry extends Entry {

    public static class PimsTodoOwner extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    /**
     * The annotation gives the name class, a Java keyword, so the field uses classType instead.
     */
    @EntryParserInfo(name = "class")
    public String classType;
    public String defaultYn;
    @EntryField(type = PimsTodoOwner.class)
    public PimsTodoOwner owner;
    public String registTypeCd;
    public String subject;
    public String uid;

}
