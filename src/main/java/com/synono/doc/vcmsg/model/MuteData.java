package com.synono.doc.vcmsg.model;

import java.util.List;

/**
 * Describes a mute or unmute result as a message body: whether it applied to everyone, which
 * direction it went, and lists of StringModel entries that succeeded and failed.
 */
public class MuteData extends MsgBody {
	private boolean isAll;
	private boolean isUnMute;
	/**
	 * Both lists are stored and returned by reference with no copy, so changes made through a
	 * getter or by the setter's caller show up here; either list is null if never set.
	 */
	private List<StringModel> successTypeList;
	private List<StringModel> failTypeList;
	/**
	 * @get
	 */
	public List<StringModel> getFailTypeList() {
		return failTypeList;
	}
	/**
	 * @get
	 */
	public boolean getIsAll() {
		return isAll;
	}
	/**
	 * @get
	 */
	public boolean getIsUnMute() {
		return isUnMute;
	}
	/**
	 * @get
	 */
	public List<StringModel> getSuccessTypeList() {
		return successTypeList;
	}
	/**
	 * @set
	 */
	public void setFailTypeList(List<StringModel> failTypeList) {
		this.failTypeList = failTypeList;
	}
	/**
	 * @set
	 */
	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}
	/**
	 * @set
	 */
	public void setIsUnMute(boolean isUnMute) {
		this.isUnMute = isUnMute;
	}
	/**
	 * @set
	 */
	public void setSuccessTypeList(List<StringModel> successTypeList) {
		this.successTypeList = successTypeList;
	}

	
	
}
