package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

import java.util.ArrayList;

public class ResponseGetTodoEntry extends Entry {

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

    /**
     * alignNo and mctgrSeq are primitive ints and read as 0 when no value is set; the String
     * fields read as null.
     */
    public static class ResponseTodoCategorysVoEntry extends Entry {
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
         * The user type for comment authors is declared below and has the same fields as the owner
         * type.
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
        @EntryField(type = ResponseTodoAttachsVoEntry.class)
        public ArrayList<ResponseTodoAttachsVoEntry> attachs;
        @EntryField(type = ResponseTodoCategorysVoEntry.class)
        public ArrayList<ResponseTodoCategorysVoEntry> categorys;
        /**
         * The annotation's name is class, which Java cannot use as a field name because it is a
         * keyword.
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
        /**
         * Named progress here, while the outer class names its int process, so a value held in one
         * is not visible through the other.
         */
        public int progress;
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
        public ResponseTodoTodosVoEntry todos;
        public String uid;

    }

    /**
     * Owner and user share five fields but stay distinct types with no common subtype shown.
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

    /**
     * Each list field carries its element class in the annotation, because type erasure hides the
     * generic argument at runtime.
     */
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
