/*
 * Author data for an attachment, built by Attachment.getAuthor from flat JSON fields; the getters
 * apply display rules while isEmpty tests the raw values.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class Author {

    private String authorName;
    private String authorLink;
    private String authorIcon;

    public String getAuthorIcon() {
        return authorIcon;
    }

    public String getAuthorLink() {
        return TextRuleUtil.validateUrl(authorLink);
    }

    /**
     * Ellipsizes with TextRuleUtil, then caps at 60 characters, so the returned name can differ
     * from the stored one.
     */
    public String getAuthorName() {
        String result = authorName;
        result = TextRuleUtil.ellipsize(result);
        result = TextRuleUtil.substring(result, 60);

        return result;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(authorName) &&
                TextUtils.isEmpty(authorLink) &&
                TextUtils.isEmpty(authorIcon);
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setAuthorLink(String authorLink) {
        this.authorLink = authorLink;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

}
