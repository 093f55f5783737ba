/*
 * Ties a user id to a layout id and a media id, both ints that read 0 until set; since
 * ChangeVideoStatusReq keeps its layout id as a long, values taken from there must fit the int
 * range here.
 */
package com.synono.doc.vcmsg.model;

public class LayoutInfo extends MsgBody {

    private int layoutId;
    private int mediaId;
    private String userId;
    
    public int getLayoutId() {
        return layoutId;
    }
    public int getMediaId() {
        return mediaId;
    }
    public String getUserId() {
        return userId;
    }
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }
    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
}
