/*
 * Gson target for a text with an initial length and labels for a view button and a hide button. It
 * has no setters, so values come only from JSON, and initlength stays 0 when its key is absent.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import com.google.gson.annotations.SerializedName;

public class MoreText {

	@SerializedName("text")
	private String text;

	@SerializedName("initlength")
	private int initlength;

	@SerializedName("btn_view_text")
	private String btnViewText;

	@SerializedName("btn_hide_text")
	private String btnHideText;

	public String getBtnHideText() {
		return this.btnHideText;
	}

	public String getBtnViewText() {
		return this.btnViewText;
	}

	public int getInitlength() {
		return this.initlength;
	}

	public String getText() {
		return this.text;
	}

}
