package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;
import com.lansabex.common.entry.io.EntryParserInfo;

import java.util.ArrayList;

public class ResponseGetPimsTodoGroupEntry extends Entry {

    public static class PimsTodoElementsTodosRelationVoEntry extends Entry {
        public String groupId;
        public String itemId;
        public String type;

    }

    public static class PimsTodoElementsTodosRecurrenceVoEntry extends Entry {
        public String begin;
        public String condition;
        public String count;
        public String endType;
        public String freq;
        public String freqInterval;
        public String lunarYn;
        public String until;

    }

    public static class PimsTodoElementsTodosCategorysVoEntry extends Entry {
        public int alignNo;
        public String clrCd;
        public String mctgrNm;
        public int mctgrSeq;

    }

    /**
     * Comment authors get their own class here, though its fields match the owner class exactly,
     * so the two types cannot be swapped.
     */
    public static class PimsTodoElementsTodosCommentsUserVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    public static class PimsTodoElementsTodosCommentsVoEntry extends Entry {
        public String contents;
        public String created;
        public String modified;
        public String todoCommentUid;
        public String type;
        public String typeValue;
        @EntryField(type = PimsTodoElementsTodosCommentsUserVoEntry.class)
        public PimsTodoElementsTodosCommentsUserVoEntry user;

    }

    public static class PimsTodoElementsTodosReminderVoEntry extends Entry {
        public String individualYn;
        public String method;
        public String registerEpid;
        public String reminderTime;
        public String reminderValue;

    }

    public static class PimsTodoElementsTodosAttachsVoEntry extends Entry {
        public String fileName;
        public String path;
        public String pathEcpt;
        /**
         * seq is a String in this attachment class, unlike the int seq in the other response
         * files, so code copying between them needs a conversion.
         */
        public String seq;
        public int size;

    }

    public static class PimsTodoElementsOwnerVoEntry extends Entry {
        public String displayName;
        public String email;
        public String empStatus;
        public String id;
        public String sourceType;

    }

    public static class PimsTodoElementsTodosVoEntry extends Entry {
        public ArrayList<String> approvalList;
        @EntryField(type = PimsTodoElementsTodosAttachsVoEntry.class)
        public ArrayList<PimsTodoElementsTodosAttachsVoEntry> attachs;
        @EntryField(type = PimsTodoElementsTodosCategorysVoEntry.class)
        public ArrayList<PimsTodoElementsTodosCategorysVoEntry> categorys;
        /**
         * Holds the value under the name class, a Java keyword, which is why the field has a
         * different name.
         */
        @EntryParserInfo(name = "class")
        public String classType;
        @EntryField(type = PimsTodoElementsTodosCommentsVoEntry.class)
        public ArrayList<PimsTodoElementsTodosCommentsVoEntry> comments;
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
        public String iCalUid;
        public String mailReceptionYn;
        public String mailTypeCode;
        public String modified;
        public String originalId;
        /**
         * Shares the owner class with the group element, so owner data has one type at both
         * levels.
         */
        @EntryField(type = PimsTodoElementsOwnerVoEntry.class)
        public PimsTodoElementsOwnerVoEntry owner;
        public String priority;
        /**
         * Named progress, not process, so code that reads the int from this class must use this
         * name.
         */
        public int progress;
        public String real;
        @EntryField(type = PimsTodoElementsTodosRecurrenceVoEntry.class)
        public PimsTodoElementsTodosRecurrenceVoEntry recurrence;
        public String recurrenceId;
        public String registTypeCd;
        @EntryField(type = PimsTodoElementsTodosRelationVoEntry.class)
        public PimsTodoElementsTodosRelationVoEntry relation;
        @EntryField(type = PimsTodoElementsTodosReminderVoEntry.class)
        public ArrayList<PimsTodoElementsTodosReminderVoEntry> reminders;
        public String responseStatus;
        /**
         * Spelled sendMailYn with a capital M. Java field names are case-sensitive, so this is a
         * different name from sendmailYn in the other files.
         */
        public String sendMailYn;
        public String startDate;
        public String status;
        public String subject;
        @EntryField(type = PimsTodoElementsTodosVoEntry.class)
        public ArrayList<PimsTodoElementsTodosVoEntry> todos;
        public String uid;

    }

    public static class PimsTodoElementsVoEntry extends Entry {
        @EntryParserInfo(name = "class")
        public String classType;
        public String created;
        public String defaultYn;
        public String modified;
        @EntryField(type = PimsTodoElementsOwnerVoEntry.class)
        public PimsTodoElementsOwnerVoEntry owner;
        public String registTypeCd;
        public String subject;
        public String syncUid;
        @EntryField(type = PimsTodoElementsTodosVoEntry.class)
        public PimsTodoElementsTodosVoEntry todos;
        public String uid;

    }

    @EntryField(type = PimsTodoElementsVoEntry.class)
    public ArrayList<PimsTodoElementsVoEntry> elements;
    /**
     * pageNumber is a String while pageSize and totalPages are int and totalElements is long, so
     * arithmetic on the page number needs a parse first.
     */
    public String pageNumber;
    public int pageSize;
    /**
     * long gives room for counts above the int maximum of 2147483647.
     */
    public long totalElements;
    public int totalPages;

}
