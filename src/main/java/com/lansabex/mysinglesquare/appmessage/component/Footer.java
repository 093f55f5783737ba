/*
 * Carries a message footer: text, icon, timestamp and link. The text and link getters pass their
 * values through TextRuleUtil on read, while isEmpty tests the raw stored fields.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.appmessage.util.TextRuleUtil;

public class Footer {

	private String footer;

	private String footerIcon;

	private Long footerTs;

	private String footerUrl;

	/**
	 * Null stays null; other text is ellipsized first, and the result is then cut with a limit of
	 * 60.
	 */
	public String getFooter() {
		return (this.footer == null) ? null : TextRuleUtil.substring(TextRuleUtil.ellipsize(this.footer), 60);
	}

	public String getFooterIcon() {
		return this.footerIcon;
	}

	public Long getFooterTs() {
		return this.footerTs;
	}

	public String getFooterUrl() {
		return TextRuleUtil.validateUrl(this.footerUrl);
	}

    /**
     * True only when all four fields are unset; for the three text fields an empty string counts
     * the same as null.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(this.footer) && TextUtils.isEmpty(this.footerUrl) && TextUtils.isEmpty(this.footerIcon) && (this.footerTs == null);
    }

    public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setFooterIcon(String footerIcon) {
		this.footerIcon = footerIcon;
	}

	public void setFooterTs(Long footerTs) {
		this.footerTs = footerTs;
	}

	public void setFooterUrl(String footerUrl) {
		this.footerUrl = footerUrl;
	}

}
