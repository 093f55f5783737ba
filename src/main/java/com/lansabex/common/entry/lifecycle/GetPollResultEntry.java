/*
 * Flat poll result record in which every field except exampleVOs is a String, so dates, counts and
 * flags all arrive as text.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetPollResultEntry extends Entry {
    public String anmsUseYn;
    public String closeAuthYn;
    public String cnvtRegrEpid;
    public String endAlamUseYn;
    /**
     * The element type is the nested PollExampleVoEntry of CreatePollEntry, so changing that class
     * also changes what this list holds.
     */
    @EntryField(type = CreatePollEntry.PollExampleVoEntry.class)
    public ArrayList<CreatePollEntry.PollExampleVoEntry> exampleVOs;
    public String midlRsltUseYn;
    public String qustCn;
    public String qustId;
    public String qustRspsTypeCd;
    public String regDt;
    public String regrEpid;
    public String regrUserId;
    public String rspndEmpNum;
    public String rspsExmpAddYn;
    public String srvyEndDt;
    public String srvyId;
    public String srvyStatsCd;
    public String srvyStatsCdByUtil;
    public String srvyStrtDt;
    public String srvyTtl;
}
