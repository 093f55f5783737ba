/*
 * A single entry of a section block, holding text, an optional link and a type, plus the ids
 * supplied by postExecution.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

public class BlockItem {

    private String text;
    private String link;
    private BlockItemType type;

    private String appId;
    private String attId;

    public String getLink() {
        return link;
    }

    public String getText() {
        return text;
    }

    public BlockItemType getType() {
        return type;
    }

    /**
     * An untyped item needs text and a link item needs a link; any other typed item is kept even
     * with empty text, so type text with text "" is not empty.
     */
    public boolean isEmpty(){
        if(type == null &&
                TextUtils.isEmpty(text)) {
            return true;
        } else if(BlockItemType.link == type &&
                TextUtils.isEmpty(link)) {
            return true;
        } else {
            return false;
        }
    }

    public void postExecution(String appId, String attId) {
        this.appId = appId;
        this.attId = attId;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setType(BlockItemType type) {
        this.type = type;
    }
}
