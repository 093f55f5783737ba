/*
 * Describes custom card data as a tree of nested entries. The top level holds titles, timing and
 * status strings plus a table; the table holds an index and two lists of inputs; each input holds
 * columns, and each column may hold an action. Every level exposes plain getters and setters with
 * no checks, and most nested fields carry EntryField so their element or field type is named.
 */
package com.lansabex.common.entry.messaging;

import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.io.EntryField;

import java.util.ArrayList;

public class NcustomDataEntry extends Entry {

	public String qustid;				// 설문아이디
	public String title;				// 제목
	/**
	 * content starts as a non-null string, while every other field here starts null.
	 */
	public String content = "";               // 내용
	public String style;
	public String status;
	public String startTime;

	public String beforeStartTime;
	public String infoImgUrl;
	public String infoType;
	public String channelId;
	public String quitType;
	public String eventType;
	public String srvid;
	public String endtime;
	/**
	 * Unlike the other list fields in this file, this one has no EntryField annotation.
	 */
	public ArrayList<String> mostvotelist;

	/**
	 * The one table below this data node; it stays null until set.
	 */
	@EntryField(type = NcustomTableJsonEntry.class)
	public NcustomTableJsonEntry table;

	public String getContent() {
		return content;
	}

	public String getInfoImgUrl() {
		return infoImgUrl;
	}

	public String getInfoType() {
		return infoType;
	}

	public String getStyle() {
		return style;
	}

	public NcustomTableJsonEntry getTable() {
		return table;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInfoImgUrl(String infoImgUrl) {
		this.infoImgUrl = infoImgUrl;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setTable(NcustomTableJsonEntry table) {
		this.table = table;
	}

	/**
	 * Table level of the tree: a viewer id, type and alignment string, one index, and two lists of
	 * input rows.
	 */
	public static class NcustomTableJsonEntry extends Entry {

		public String viewerID;
		public String type;
		public String alignAll;
		@EntryField(type = NcustomIndexJsonEntry.class)
		public NcustomIndexJsonEntry index;

		/**
		 * quickInput and input share the element type NcustomInputJsonEntry and are both null
		 * until assigned.
		 */
		@EntryField(type = NcustomInputJsonEntry.class)
		public ArrayList<NcustomInputJsonEntry> quickInput;
		@EntryField(type = NcustomInputJsonEntry.class)
		public ArrayList<NcustomInputJsonEntry> input;

		public NcustomIndexJsonEntry getIndex() {
			return index;
		}

		public String getType() {
			return type;
		}

		public void setIndex(NcustomIndexJsonEntry index) {
			this.index = index;
		}

		public void setType(String type) {
			this.type = type;
		}

	}

	/**
	 * One input row: a hint, a key and its list of columns.
	 */
	public static class NcustomInputJsonEntry extends Entry {

		public String hint;
		public String key;

		/**
		 * Columns are NcustomInputColsJsonEntry items, named for the untyped runtime list through
		 * EntryField.
		 */
		@EntryField(type = NcustomInputColsJsonEntry.class)
		public ArrayList<NcustomInputColsJsonEntry> cols;

		public String getHint() {
			return hint;
		}

		public String getKey() {
			return key;
		}

		public void setHint(String hint) {
			this.hint = hint;
		}

		public void setKey(String key) {
			this.key = key;
		}

	}

	/**
	 * One column: device type, span, alignment and content, all kept as strings with no parsing,
	 * plus an optional image URL and action.
	 */
	public static class NcustomInputColsJsonEntry extends Entry {

		public String dvcType;
		public String rowSpan;
		public String content;
		public String align;
		public String colSpan;

		@EntryField(type = NcustomInputActionJsonEntry.class)
		public NcustomInputActionJsonEntry action;

		public String imgurl;

		public NcustomInputActionJsonEntry getAction() {
			return action;
		}

		public String getContent() {
			return content;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setAction(NcustomInputActionJsonEntry action) {
			this.action = action;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

	}

	/**
	 * Holds position data as two strings, cur and total, with no numeric parsing or range check.
	 */
	public static class NcustomIndexJsonEntry extends Entry {

		public String cur;
		public String total;

		public String getCur() {
			return cur;
		}

		public String getTotal() {
			return total;
		}

		public void setCur(String cur) {
			this.cur = cur;
		}

		public void setTotal(String total) {
			this.total = total;
		}

	}
}
