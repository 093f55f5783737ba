/*
 * Models poll answers as a list of question elements. Each element lists its example entries, and
 * each example can carry one response object with the answer. Every member is a public field with
 * no methods.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class ResponsePollEntry extends Entry {

    public static class ResponsePollResponseVoEntry extends Entry {
        public String rspsExmpId;
        public String srvyRspsCn;

    }

    public static class ResponsePollExampleVoEntry extends Entry {
        public String crud;
        @EntryField(type = ResponsePollResponseVoEntry.class)
        public ResponsePollResponseVoEntry responseVO;
        public String rspsExmpAlignNo;
        public String rspsExmpCn;
        public String rspsExmpId;

    }

    public static class ResponsePollElementsEntry extends Entry {
        @EntryField(type = ResponsePollExampleVoEntry.class)
        public ArrayList<ResponsePollExampleVoEntry> exampleVOs;
        public String qustId;

    }

    @EntryField(type = ResponsePollElementsEntry.class)
    public ArrayList<ResponsePollElementsEntry> elements;

}
