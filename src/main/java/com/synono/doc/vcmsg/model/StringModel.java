package com.synono.doc.vcmsg.model;

/**
 * A single string wrapped as a message body, so that a list of strings (target types, STT
 * sequence ids) can be carried as a repeated message field.
 */
public class StringModel extends MsgBody {
	private String string;

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}
}
