/*
 * Holds a VoIP response as a mutable MsgBody. It carries the requesting user, the room number,
 * participant and device lists, forced audio and video switches with the forced user, mic lock and
 * unmute-all codes, a reject type, a bucket message and an optional snapshot image. The accessors
 * only read and write their own field. The snapshot is a protobuf ByteString, which is immutable,
 * so sharing it between callers cannot change its bytes.
 */
package com.synono.doc.vcmsg.model;

import com.google.protobuf.ByteString;

import java.util.List;

public class ResVoip extends MsgBody{

	private String bucketMessage;
	private String reqUserId;
	private int roomNo;
	/**
	 * Both lists are stored and returned by reference and are null until set.
	 */
	private List<ActorData> voipparticipantlist;
	private List<VoipDeviceInfo> deviceInfoList;
	private boolean audioForceOn;
	private boolean videoForceOn;
	private String forcedUserId;
	private int micLock;
	/**
	 * isUnMuteAll is an int code despite the is prefix, so its getter returns int.
	 */
	private int isUnMuteAll;
	/**
	 * snapshotSize is set separately from snapshotData. Nothing here derives it from
	 * snapshotData.size(), so a caller that sets one must also set the other to keep them
	 * matching.
	 */
	private int snapshotSize;
	private ByteString snapshotData;
	private int rejectType;
	
	public boolean getAudioForceOn() {
		return audioForceOn;
	}
	public String getBucketMessage() {
		return bucketMessage;
	}
	public List<VoipDeviceInfo> getDeviceInfoList() {
		return deviceInfoList;
	}
	public String getForcedUserId() {
		return forcedUserId;
	}
	public int getIsUnMuteAll() {
		return isUnMuteAll;
	}
	public int getMicLock() { return micLock; }
	public int getRejectType() {
		return rejectType;
	}	
	public String getReqUserId() {
		return reqUserId;
	}
	public int getRoomNo() {
		return roomNo;
	}
	public ByteString getSnapshotData() {
		return snapshotData;
	}	
	public int getSnapshotSize() {
		return snapshotSize;
	}
	public boolean getVideoForceOn() {
		return videoForceOn;
	}
	public List<ActorData> getVoipparticipantlist() {
		return voipparticipantlist;
	}
	public void setAudioForceOn(boolean audioForceOn) {
		this.audioForceOn = audioForceOn;
	}
	public void setBucketMessage(String bucketMessage) {
		this.bucketMessage = bucketMessage;
	}
	public void setDeviceInfoList(List<VoipDeviceInfo> deviceInfoList) {
		this.deviceInfoList = deviceInfoList;
	}
	public void setForcedUserId(String forcedUserId) {
		this.forcedUserId = forcedUserId;
	}
	public void setIsUnMuteAll(int isUnMuteAll) {
		this.isUnMuteAll = isUnMuteAll;
	}
	public void setMicLock(int micLock) { this.micLock = micLock; }
	public void setRejectType(int rejectType) {
		this.rejectType = rejectType;
	}
	public void setReqUserId(String reqUserId) {
		this.reqUserId = reqUserId;
	}
	public void setRoomNo(int roomNo) {
		this.roomNo = roomNo;
	}
	public void setSnapshotData(ByteString snapshotData) {
		this.snapshotData = snapshotData;
	}
	public void setSnapshotSize(int snapshotSize) {
		this.snapshotSize = snapshotSize;
	}

	public void setVideoForceOn(boolean videoForceOn) {
		this.videoForceOn = videoForceOn;
	}
	
	public void setVoipparticipantlist(List<ActorData> voipParticipantList) {
		this.voipparticipantlist = voipParticipantList;
	}
}
