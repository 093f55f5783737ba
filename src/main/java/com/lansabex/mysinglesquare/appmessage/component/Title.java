/*
 * Header data for a message: icon, divider flag, link and text. Getters clean values on read: the
 * link goes through TextRuleUtil.validateUrl and the text is cut with a limit of 60. isEmpty looks
 * at the raw fields instead.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class Title {

	private String titleIcon;

	private boolean titleDivider;

    private String titleLink;

    private String titleText;

	public String getTitleIcon() {
		return this.titleIcon;
	}

	public String getTitleLink() {
		return TextRuleUtil.validateUrl(this.titleLink);
	}

	public String getTitleText() {
		return TextRuleUtil.substring(this.titleText, 60);
	}

    /**
     * A divider alone makes the title non-empty, even with no text, link or icon.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.titleText) && TextUtils.isEmpty(this.titleLink) && TextUtils.isEmpty(this.titleIcon) && !this.titleDivider;
    }

    public boolean isTitleDivider() {
		return this.titleDivider;
	}

	public void setTitleDivider(boolean titleDivider) {
		this.titleDivider = titleDivider;
	}

	public void setTitleIcon(String titleIcon) {
		this.titleIcon = titleIcon;
	}

	public void setTitleLink(String titleLink) {
		this.titleLink = titleLink;
	}

	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}

}
