/*
 * Body content of an attachment, filled by Attachment.getBody, with its text, thumbnail and image
 * settings.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

@SuppressWarnings("unused")
public class Body {

    private String bodyText;
    private String thumbUrl;
    private String thumbType;
    private String imageUrl;
    private String imageAlign;

    /**
     * Caps the text at 3300 characters through TextRuleUtil.substring; the stored value stays
     * unchanged.
     */
    public String getBodyText() {
        return TextRuleUtil.substring(bodyText, 3300);
    }

    public String getImageAlign() {
        return imageAlign;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Converts the stored string to an Align through Align.getAlignType on every call.
     */
    public Align getThumbType(){
        return Align.getAlignType(thumbType);
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * thumbType and imageAlign only modify other content, so a body with just these set still
     * counts as empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(bodyText)
                && TextUtils.isEmpty(thumbUrl)
                && TextUtils.isEmpty(imageUrl);
    }

    public void setBodyText(String bodyText) {
        this.bodyText = bodyText;
    }

    public void setImageAlign(String imageAlign) {
        this.imageAlign = imageAlign;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbType(String thumbType) {
        this.thumbType = thumbType;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

}
