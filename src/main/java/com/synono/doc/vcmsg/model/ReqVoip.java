/*
 * Collects the options of a VoIP call request as a mutable MsgBody. It holds the user, telephone
 * number, disconnect target and device identities, the camera and media switches, the audio
 * processing toggles, numeric codes such as micLock, rejectType and videoOffReason, and a
 * participant list. Getters and setters only read and write their own field, so combinations such
 * as useVirtualBackground set with a null image path are not checked here. Boolean accessors use
 * the get and set prefixes even where the field already starts with is, for example getIsAgcEnable
 * and setIsAgcEnable.
 */
package com.synono.doc.vcmsg.model;

import java.util.List;

public class ReqVoip extends MsgBody{

	private String userId;
	private String telNumber;
	private boolean initCapturer;
	/**
	 * micLock and ignoreMicLock are int codes rather than booleans, and their values pass through
	 * unchanged.
	 */
	private int micLock;
	private int ignoreMicLock;
	private boolean useVideo;
	private int cameraId;
	private boolean useVideoMirror;
	private boolean videoOn;
	private boolean audioOn;
	private boolean switchMine;
	private boolean isForcedByChairMan;
	private boolean isPauseReceivingAudio;
	private boolean useVirtualBackground;
	/**
	 * virtualBackgroundType and virtualBackgroundImagePath are stored independently of
	 * useVirtualBackground, so a reader has to check the flag before relying on them.
	 */
	private int virtualBackgroundType;
	private String virtualBackgroundImagePath;
	private String disconnectUserId;
	private boolean isVideoPref;
	private String deviceId;
	
	
	/**
	 * deviceType is an int code kept apart from the deviceId string above, and nothing here links
	 * the two.
	 */
	private int deviceType;
	private boolean isSpeakerEnable;
	private boolean isAgcEnable;
	private boolean isEchoCancelEnable;
	private boolean isAiNoiseCancelEnable;
	private int rejectType;
	private int videoOffReason;
	/**
	 * cameraRotation is stored as a plain int with no range check, so any rotation value a caller
	 * sets is kept as is.
	 */
	private int cameraRotation;
	
	/**
	 * The field name is all lower case, so its accessors are getVoipparticipantlist and
	 * setVoipparticipantlist. The list passed in is stored and returned without copying, so edits
	 * made to it are shared with the caller.
	 */
	private List<ActorData> voipparticipantlist;
	
	
	public boolean getAudioOn() {
		return audioOn;
	}
	public int getCameraId() {
		return cameraId;
	}
	public int getCameraRotation() {
		return cameraRotation;
	}
	public String getDeviceId() {
		return deviceId;
	}

	public int getDeviceType() {
		return deviceType;
	}
	public String getDisconnectUserId() {
		return disconnectUserId;
	}
	public int getIgnoreMicLock() {
		return ignoreMicLock;
	}
	public boolean getInitCapturer() {
		return initCapturer;
	}
	public boolean getIsAgcEnable() {
		return isAgcEnable;
	}
	public boolean getIsAiNoiseCancelEnable() {
		return isAiNoiseCancelEnable;
	}
	public boolean getIsEchoCancelEnable() {
		return isEchoCancelEnable;
	}
	public boolean getIsForcedByChairMan() {
		return isForcedByChairMan;
	}
	public boolean getIsPauseReceivingAudio() {
		return isPauseReceivingAudio;
	}
	public boolean getIsSpeakerEnable() {
		return isSpeakerEnable;
	}
	public boolean getIsVideoPref() {
		return isVideoPref;
	}

	public int getMicLock() {
		return micLock;
	}
	public int getRejectType() {
		return rejectType;
	}
	public boolean getSwitchMine() {
		return switchMine;
	}
	public String getTelNumber() {
		return telNumber;
	}

	public boolean getUseVideo() {
		return useVideo;
	}
	public boolean getUseVideoMirror() {
		return useVideoMirror;
	}
	public boolean getUseVirtualBackground() {
		return useVirtualBackground;
	}
	public String getUserId() {
		return userId;
	}
	public int getVideoOffReason() {
		return videoOffReason;
	}

	public boolean getVideoOn() {
		return videoOn;
	}
	public String getVirtualBackgroundImagePath() {
		return virtualBackgroundImagePath;
	}
	public int getVirtualBackgroundType() {
		return virtualBackgroundType;
	}
	public List<ActorData> getVoipparticipantlist() {
		return voipparticipantlist;
	}
	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}
	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}
	public void setCameraRotation(int cameraRotation) {
		this.cameraRotation = cameraRotation;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDisconnectUserId(String disconnectUserId) {
		this.disconnectUserId = disconnectUserId;
	}

	public void setIgnoreMicLock(int ignoreMicLock) {
		this.ignoreMicLock = ignoreMicLock;
	}

	public void setInitCapturer(boolean initCapturer) {
		this.initCapturer = initCapturer;
	}

	public void setIsAgcEnable(boolean isAgcEnable) {
		this.isAgcEnable = isAgcEnable;
	}

	public void setIsAiNoiseCancelEnable(boolean isAiNoiseCancelEnable) {
		this.isAiNoiseCancelEnable = isAiNoiseCancelEnable;
	}

	public void setIsEchoCancelEnable(boolean isEchoCancelEnable) {
		this.isEchoCancelEnable = isEchoCancelEnable;
	}
	public void setIsForcedByChairMan(boolean isForcedByChairMan) {
		this.isForcedByChairMan = isForcedByChairMan;
	}
	
	public void setIsPauseReceivingAudio(boolean isPauseReceivingAudio) {
		this.isPauseReceivingAudio = isPauseReceivingAudio;
	}
	public void setIsSpeakerEnable(boolean isSpeakerEnable) {
		this.isSpeakerEnable = isSpeakerEnable;
	}
	public void setIsVideoPref(boolean isVideoPref) {
		this.isVideoPref = isVideoPref;
	}
	public void setMicLock(int micLock) {
		this.micLock = micLock;
	}

	public void setRejectType(int rejectType) {
		this.rejectType = rejectType;
	}
	
	public void setSwitchMine(boolean switchMine) {
		this.switchMine = switchMine;
	}

	public void setTelNumber(String telNumber) {
		this.telNumber = telNumber;
	}
	public void setUseVideo(boolean useVideo) {
		this.useVideo = useVideo;
	}
	public void setUseVideoMirror(boolean useVideoMirror) {
		this.useVideoMirror = useVideoMirror;
	}
	public void setUseVirtualBackground(boolean useVirtualBackground) {
		this.useVirtualBackground = useVirtualBackground;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setVideoOffReason(int videoOffReason) {
		this.videoOffReason = videoOffReason;
	}
	public void setVideoOn(boolean videoOn) {
		this.videoOn = videoOn;
	}
	public void setVirtualBackgroundImagePath(String virtualBackgroundImagePath) {
		this.virtualBackgroundImagePath = virtualBackgroundImagePath;
	}
	public void setVirtualBackgroundType(int virtualBackgroundType) {
		this.virtualBackgroundType = virtualBackgroundType;
	}
	/**
	 * The parameter is spelled voipParticipantList, but it assigns the all-lower-case field, which
	 * is the name the getter reads.
	 */
	public void setVoipparticipantlist(List<ActorData> voipParticipantList) {
		this.voipparticipantlist = voipParticipantList;
	}
}
