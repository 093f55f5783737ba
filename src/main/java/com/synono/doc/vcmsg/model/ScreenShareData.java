/*
 * Describes the state of one screen share: its id, the requester, pause and sound switches, the
 * remote-control holder, network status, a status code and an off reason. Values are stored and
 * returned unchanged.
 */
package com.synono.doc.vcmsg.model;

public class ScreenShareData extends MsgBody{

	private String screenShareId;
	private String screenShareRequesterId;

	/**
	 * Read through getIsPause but written through setPause, so code that pairs accessors by name
	 * must use both names.
	 */
	private boolean isPause;
	private boolean remoteControlHold;
	/**
	 * remoteControllerId is held apart from the remoteControlHold flag, and either can change
	 * without the other.
	 */
	private String remoteControllerId;
	private boolean shareSoundOn;
	private int networkStatus;
	private int status;
	private int offReason;
	
	public boolean getIsPause() {
		return isPause;
	}
	public int getNetworkStatus() {
		return networkStatus;
	}	
	public int getOffReason() {
		return offReason;
	}		
	public boolean getRemoteControlHold() {
		return remoteControlHold;
	}
	public String getRemoteControllerId() {
		return remoteControllerId;
	}

	public String getScreenShareId() {
		return screenShareId;
	}
	public String getScreenShareRequesterId() {
		return screenShareRequesterId;
	}
	public boolean getShareSoundOn() {
		return shareSoundOn;
	}
	public int getStatus() {
		return status;
	}
	public void setNetworkStatus(int networkStatus) {
		this.networkStatus = networkStatus;
	}	
	public void setOffReason(int offReason) {
		this.offReason = offReason;
	}		
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	public void setRemoteControlHold(boolean remoteControlHold) {
		this.remoteControlHold = remoteControlHold;
	}
	public void setRemoteControllerId(String remoteControllerId) {
		this.remoteControllerId = remoteControllerId;
	}

	public void setScreenShareId(String screenShareId) {
		this.screenShareId = screenShareId;
	}
	public void setScreenShareRequesterId(String screenShareRequesterId) {
		this.screenShareRequesterId = screenShareRequesterId;
	}
	public void setShareSoundOn(boolean shareSoundOn) {
		this.shareSoundOn = shareSoundOn;
	}
	public void setStatus(int status) {
		this.status = status;
	}	
}
