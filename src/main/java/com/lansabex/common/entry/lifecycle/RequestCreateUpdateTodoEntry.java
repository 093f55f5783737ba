package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

import java.util.ArrayList;

public class RequestCreateUpdateTodoEntry extends Entry {
    @EntryField(type = ResponseTodoAttachsVoEntry.class) public ArrayList<ResponseTodoAttachsVoEntry> attachs;
    /**
     * class is a reserved word in Java, so the field is named classType and the annotation
     * supplies the name class.
     */
    @EntryParserInfo(name = "class") public String classType;
    public String contents;
    public String contentsType;
    public String dueDate;
    public int priority;
    public int progress;
    public String sendMailYn;
    public String status;
    public String subject;

    public static class ResponseTodoAttachsVoEntry extends Entry {
        public String fileName;
        public String path;
        public boolean pathEcpt;
        public int seq;
        public int size;
    }
}
