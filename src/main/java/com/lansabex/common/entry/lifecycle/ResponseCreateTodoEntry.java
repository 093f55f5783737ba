package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

import java.util.ArrayList;

public class ResponseCreateTodoEntry extends Entry {

    /**
     * Nested types are scoped to this outer class, so same-named classes in the other response
     * files are different types and cannot be assigned to one another.
     */
    public static class ResponseTodoRelationVoEntry extends Entry {
        public String groupId;
        public String itemId;
        public String type;

    }

    public static class ResponseTodoRecurrenceVoEntry extends Entry {
        public String begin;
        public String condition;
        public String count;
        public String endType;
        public String freq;
        public String freqInterval;
        public String lunarYn;
        public String until;

    }

    public static class ResponseTodoCategorysVoEntry extends Entry {
        /**
         * An int field starts at 0 when the object is built, so an absent value reads as 0, while
         * the String fields start as null.
         */
        public int alignNo;
        public String clrCd;
        public String mctgrNm;
        public int mctgrSeq;

    }

    public static class ResponseTodoCommentsVoEntry extends Entry {
        public String contents;
        public String created;
        public String modified;
        public String todoCommentUid;
        public String type;
        public String typeValue;
        /**
         * The annotation names the class of this nested object, and comments reuse the user type
         * declared further down in this class.
         */
        @EntryField(type = ResponseTodoUserVoEntry.class)
        public ResponseTodoUserVoEntry user;

    }

    public static class ResponseTodoAttachsVoEntry extends Entry {
        public String fileName;
        public String path;
        public String pathEcpt;
        public int seq;
        public int size;

    }

    public static class ResponseTodoReminderVoEntry extends Entry {
        public String individualYn;
        public String method;
        public String registerEpid;
        public String reminderTime;
        public String reminderValue;

    }

    public static class ResponseTodoTodosVoEntry extends Entry {
        public ArrayList<String> approvalList;
        /**
         * The type attribute gives the list's element class, which Java's type erasure removes
         * from ArrayList at runtime.
         */
        @EntryField(type = ResponseTodoAttachsVoEntry.class)
        public ArrayList<ResponseTodoAttachsVoEntry> attachs;
        @EntryField(type = ResponseTodoCategorysVoEntry.class)
        public ArrayList<ResponseTodoCategorysVoEntry> categorys;
        /**
         * Java reserves class as a keyword, so the field is named classType and the annotation
         * carries the name class.
         */
        @EntryParserInfo(name = "class")
        public String classType;
        @EntryField(type = ResponseTodoCommentsVoEntry.class)
        public ArrayList<ResponseTodoCommentsVoEntry> comments;
        public String contents;
        public String contentsCharset;
        public String contentsStorage;
        public String contentsType;
        public String created;
        public String dueDate;
        public String endDate;
        public String expect;
        public String groupId;
        public String groupName;
        public String iCalName;
        public String iCalUid;
        public String mailReceptionYn;
        public String mailTypeCode;
        public String modified;
        public String originalId;
        @EntryField(type = ResponseTodoOwnerVoEntry.class)
        public ResponseTodoOwnerVoEntry owner;
        public String priority;
        public int process;
        public String real;
        @EntryField(type = ResponseTodoRecurrenceVoEntry.class)
        public ResponseTodoRecurrenceVoEntry recurrence;
        public String recurrenceId;
        public String registTypeCd;
        @EntryField(type = ResponseTodoRelationVoEntry.class)
        public ResponseTodoRelationVoEntry relation;
        @EntryField(type = ResponseTodoReminderVoEntry.class)
        public ArrayList<ResponseTodoReminderVoEntry> reminders;
        public String responseStatus;
        public String sendmailYn;
        public String startDate;
        public String status;
        public String subject;
        /**
         * Self-referencing list: each child can hold further children of this same class, with no
         * depth limit in the type.
         */
        @EntryField(type = ResponseTodoTodosVoEntry.class)
        public ArrayList<ResponseTodoTodosVoEntry> todos;
        public String uid;

    }

    /**
     * Owner and user declare the same five fields but remain separate classes, so one cannot be
     * passed where the other is expected.
     */
    public static class ResponseTodoOwnerVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    public static class ResponseTodoUserVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    @EntryField(type = ResponseTodoAttachsVoEntry.class)
    public ArrayList<ResponseTodoAttachsVoEntry> attachs;
    public ArrayList<String> approvalList;
    @EntryField(type = ResponseTodoCategorysVoEntry.class)
    public ArrayList<ResponseTodoCategorysVoEntry> categorys;
    @EntryParserInfo(name = "class")
    public String classType;
    @EntryField(type = ResponseTodoCommentsVoEntry.class)
    public ArrayList<ResponseTodoCommentsVoEntry> comments;
    public String contents;
    public String contentsCharset;
    public String contentsStorage;
    public String contentsType;
    public String created;
    public String dueDate;
    public String endDate;
    public String expect;
    public String groupId;
    public String groupName;
    public String iCalName;
    public String iCalUid;
    public String mailReceptionYn;
    public String mailTypeCode;
    public String modified;
    public String originalId;
    @EntryField(type = ResponseTodoOwnerVoEntry.class)
    public ResponseTodoOwnerVoEntry owner;
    public String priority;
    public int process;
    public String real;
    @EntryField(type = ResponseTodoRecurrenceVoEntry.class)
    public ResponseTodoRecurrenceVoEntry recurrence;
    public String recurrenceId;
    public String registTypeCd;
    @EntryField(type = ResponseTodoRelationVoEntry.class)
    public ResponseTodoRelationVoEntry relation;
    @EntryField(type = ResponseTodoReminderVoEntry.class)
    public ArrayList<ResponseTodoReminderVoEntry> reminders;
    public String responseStatus;
    public String sendmailYn;
    public String startDate;
    public String status;
    public String subject;
    @EntryField(type = ResponseTodoTodosVoEntry.class)
    public ArrayList<ResponseTodoTodosVoEntry> todos;
    public String uid;

}
