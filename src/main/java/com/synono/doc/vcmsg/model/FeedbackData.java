/*
 * Pairs a kind string with an SttFeedbackData payload; both are null until set, and nothing here
 * checks that they agree.
 */
package com.synono.doc.vcmsg.model;

public class FeedbackData extends MsgBody {

    private String kind;
    private SttFeedbackData stt;
    
    public String getKind() {
        return kind;
    }
    public SttFeedbackData getStt() {
        return stt;
    }
    public void setKind(String kind) {
        this.kind = kind;
    }
    public void setStt(SttFeedbackData stt) {
        this.stt = stt;
    }
    
}
