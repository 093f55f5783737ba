/*
 * Gson-mapped item holding optional left and right Actions and a text. postExecution passes appId
 * and attId to each Action present and then keeps both ids on the item.
 */
package com.lansabex.mysinglesquare.appmessage.component;

import com.google.gson.annotations.SerializedName;

public class PageItem {

	@SerializedName("left")
	private Action leftItem;

	@SerializedName("right")
	private Action rightItem;

	@SerializedName("text")
	private String text;

	public String appId;

	public String attId;

	public Action getLeftItem() {
		return leftItem;
	}

	public Action getRightItem() {
		return rightItem;
	}

	public String getText() {
		return text;
	}

	/**
	 * Ignores text, so an item that has text but no Actions counts as empty.
	 */
	public boolean isEmpty() {
		return leftItem == null && rightItem == null;
	}

	/**
	 * Null sides are skipped, so an item with only one Action still gets both ids stored.
	 */
	public void postExecution(String appId, String attId) {
		if (getLeftItem() != null) {
			getLeftItem().postExcution(appId, attId);
		}

		if (getRightItem() != null) {
			getRightItem().postExcution(appId, attId);
		}

		this.appId = appId;
		this.attId = attId;
	}
}
