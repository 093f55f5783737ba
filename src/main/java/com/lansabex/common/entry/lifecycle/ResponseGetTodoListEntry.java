package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

import java.util.ArrayList;

public class ResponseGetTodoListEntry extends Entry {

    /**
     * Scoped to this outer class, so it is distinct from the same-named relation classes in the
     * other files.
     */
    public static class ResponseTodoListRelationVoEntry extends Entry {
        public String groupId;
        public String itemId;
        public String type;

    }

    public static class ResponseTodoListRecurrenceVoEntry extends Entry {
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
     * Two int fields start at 0 when the object is built, so an absent order or sequence is
     * indistinguishable from 0.
     */
    public static class ResponseTodoListCategorysVoEntry extends Entry {
        public int alignNo;
        public String clrCd;
        public String mctgrNm;
        public int mctgrSeq;

    }

    public static class ResponseTodoListCommentsVoEntry extends Entry {
        public String contents;
        public String created;
        public String modified;
        public String todoCommentUid;
        public String type;
        public String typeValue;
        /**
         * Comment authors use the user class declared below, which has the same fields as the
         * owner class.
         */
        @EntryField(type = ResponseTodoListUserVoEntry.class)
        public ResponseTodoListUserVoEntry user;

    }

    public static class ResponseTodoListAttachsVoEntry extends Entry {
        public String fileName;
        public String path;
        public String pathEcpt;
        public int seq;
        public int size;

    }

    public static class ResponseTodoListReminderVoEntry extends Entry {
        public String individualYn;
        public String method;
        public String registerEpid;
        public String reminderTime;
        public String reminderValue;

    }

    public static class ResponseTodoListTodosVoEntry extends Entry {
        public ArrayList<String> approvalList;
        @EntryField(type = ResponseTodoListAttachsVoEntry.class)
        public ArrayList<ResponseTodoListAttachsVoEntry> attachs;
        @EntryField(type = ResponseTodoListCategorysVoEntry.class)
        public ArrayList<ResponseTodoListCategorysVoEntry> categorys;
        /**
         * class is a Java keyword, so the annotation names the value while the field itself is
         * called classType.
         */
        @EntryParserInfo(name = "class")
        public String classType;
        @EntryField(type = ResponseTodoListCommentsVoEntry.class)
        public ArrayList<ResponseTodoListCommentsVoEntry> comments;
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
        @EntryField(type = ResponseTodoListOwnerVoEntry.class)
        public ResponseTodoListOwnerVoEntry owner;
        public String priority;
        /**
         * Named progress in this class but process in the element class, so code moving data
         * between levels must map the name.
         */
        public int progress;
        public String real;
        @EntryField(type = ResponseTodoListRecurrenceVoEntry.class)
        public ResponseTodoListRecurrenceVoEntry recurrence;
        public String recurrenceId;
        public String registTypeCd;
        @EntryField(type = ResponseTodoListRelationVoEntry.class)
        public ResponseTodoListRelationVoEntry relation;
        @EntryField(type = ResponseTodoListReminderVoEntry.class)
        public ArrayList<ResponseTodoListReminderVoEntry> reminders;
        public String responseStatus;
        /**
         * Capital-M sendMailYn here versus sendmailYn in the element class; Java treats these as
         * different names.
         */
        public String sendMailYn;
        public String startDate;
        public String status;
        public String subject;
        /**
         * Recursive list: each child may carry further children of this class.
         */
        @EntryField(type = ResponseTodoListTodosVoEntry.class)
        public ArrayList<ResponseTodoListTodosVoEntry> todos;
        public String uid;

    }

    public static class ResponseTodoListOwnerVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    public static class ResponseTodoListUserVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    public static class ResponseTodoListElementsVoEntry extends Entry {
        public ArrayList<String> approvalList;
        @EntryField(type = ResponseTodoListAttachsVoEntry.class)
        public ArrayList<ResponseTodoListAttachsVoEntry> attachs;
        @EntryField(type = ResponseTodoListCategorysVoEntry.class)
        public ArrayList<ResponseTodoListCategorysVoEntry> categorys;
        @EntryParserInfo(name = "class")
        public String classType;
        @EntryField(type = ResponseTodoListCommentsVoEntry.class)
        public ArrayList<ResponseTodoListCommentsVoEntry> comments;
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
        @EntryField(type = ResponseTodoListOwnerVoEntry.class)
        public ResponseTodoListOwnerVoEntry owner;
        /**
         * Paging values live on each element here, not on the outer object, so reading them
         * requires at least one element. With an empty list, only pageNumber remains.
         */
        public int pageSize;
        public String priority;
        public int process;
        public String real;
        @EntryField(type = ResponseTodoListRecurrenceVoEntry.class)
        public ResponseTodoListRecurrenceVoEntry recurrence;
        public String recurrenceId;
        public String registTypeCd;
        @EntryField(type = ResponseTodoListRelationVoEntry.class)
        public ResponseTodoListRelationVoEntry relation;
        @EntryField(type = ResponseTodoListReminderVoEntry.class)
        public ArrayList<ResponseTodoListReminderVoEntry> reminders;
        public String responseStatus;
        public String sendmailYn;
        public String startDate;
        public String status;
        public String subject;
        public String todayTodoYN;
        @EntryField(type = ResponseTodoListTodosVoEntry.class)
        public ArrayList<ResponseTodoListTodosVoEntry> todos;
        public int totalElements;
        public int totalPages;
        public String uid;

    }

    /**
     * The annotation supplies the element class for this list, which Java's generic erasure hides
     * at runtime.
     */
    @EntryField(type = ResponseTodoListElementsVoEntry.class)
    public ArrayList<ResponseTodoListElementsVoEntry> elements;
    public int pageNumber;

}
