/*
 * Names who asked for drawing mode, once as a single user id and once as a list of ids; the two
 * fields are independent, so either can be set without the other.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class DrawingMode extends MsgBody {

    private String requestUserId;
    private List<String> requestUserIdList;
    
    public String getRequestUserId() {
        return requestUserId;
    }
    public List<String> getRequestUserIdList() {
        return requestUserIdList;
    }
    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }
    public void setRequestUserIdList(List<String> requestUserIdList) {
        this.requestUserIdList = requestUserIdList;
    }
    
    
}
