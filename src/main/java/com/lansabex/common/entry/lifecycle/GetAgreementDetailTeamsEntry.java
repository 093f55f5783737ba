/*
 * Holds one agreement's id, version, type, title and contents with its applied time, plus a list
 * of revisions, each a version with its own applied time.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class GetAgreementDetailTeamsEntry extends TeamsEntry {

    public Integer agreementId;
    public Integer version;
    public Integer type;
    public String title;
    public String contents;

    /**
     * Primitive long, so an absent value reads as 0 rather than null, unlike the boxed Integer
     * fields.
     */
    public long appliedTimestamp;

    @EntryField(type = GetAgreementRevisonTeamsEntry.class)
    public ArrayList<GetAgreementRevisonTeamsEntry> revisions;


    public static class GetAgreementRevisonTeamsEntry extends TeamsEntry {
        public Integer version;
        public long appliedTimestamp;
    }
}
