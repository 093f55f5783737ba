/*
 * Mutable per-participant state filled from an ActorData record. The constructor and
 * updateActorData copy identity, session, address, device and actor-type values, and they pass the
 * media values to applyMediaData, which turns integer audio flags into booleans. toMediaData turns
 * them back into a new MediaData. Status, video mode, surface, network level and layer exist only
 * here and change only through their setters. All fields are public, so the setters are not the
 * only way to write them.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.AddressData;
import com.synono.doc.vcmsg.model.MediaData;

public class MemberInfo implements ConferenceParticipant {
	public int sessionId;
	public String deviceType;
	public AddressData externalPublicAddr;
	public AddressData internalPublicAddr;
	public AddressData privateAddr;
	public int resolution;
	public String actorType;
	/**
	 * Not part of the ActorData or MediaData mapping, so actor updates keep whatever setStatus
	 * last stored.
	 */
	public int status;
	public int videoSsrc;
	public int audioSsrc;
	public int screenShareSsrc;
	/**
	 * True only when the MediaData audio status is exactly 1.
	 */
	public boolean audioOn;
	public int videoStatus;
	public int videoOffReason;
	public String actorId;
	public boolean recvAudio;
	public boolean recvVideo;
	public int mediaLayer;
	public long layoutId;
	/**
	 * Only setVideoMode writes this; neither updateActorData nor toMediaData reads or writes it.
	 */
	public int videoMode;
	public boolean audioShareActive;

	/**
	 * These starting values remain whenever ActorData has no media info, because applyMediaData
	 * then returns early. actorData must be non-null, or updateActorData throws
	 * NullPointerException.
	 */
	public MemberInfo(ActorData actorData) {
		actorId = "";
		status = 0;
		resolution = 0;
		videoSsrc = 0;
		audioSsrc = 0;
		screenShareSsrc = 0;
		mediaLayer = 0;
		videoMode = 0;
		audioShareActive = false;
		layoutId = 0;
		recvAudio = false;
		recvVideo = false;
		audioOn = false;
		videoStatus = 0;
		videoOffReason = 0;
		updateActorData(actorData);
	}

	@Override
	public AddressData getPrivateAddr() {
		return privateAddr;
	}

	@Override
	public void setVideoSize(int videoSize) {

	}

	@Override
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	@Override
	public int getMediaLayer() {
		return mediaLayer;
	}

	public boolean isAudioShareActive() {
		return audioShareActive;
	}

	public boolean isRecvAudio() {
		return recvAudio;
	}

	public void setActorType(String actorType) {
		this.actorType = actorType;
	}

	public void setAudioSsrc(int audioSsrc) {
		this.audioSsrc = audioSsrc;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setExternalPublicAddr(AddressData externalPublicAddr) {
		this.externalPublicAddr = externalPublicAddr;
	}

	public void setInternalPublicAddr(AddressData internalPublicAddr) {
		this.internalPublicAddr = internalPublicAddr;
	}

	public void setPrivateAddr(AddressData privateAddr) {
		this.privateAddr = privateAddr;
	}

	public void setScreenShareSsrc(int screenShareSsrc) {
		this.screenShareSsrc = screenShareSsrc;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	public void setActorId(String actorId) {
		this.actorId = actorId;
	}

	public void setVideoSsrc(int videoSsrc) {
		this.videoSsrc = videoSsrc;
	}

	public void applyMediaData(MediaData mediaData) {
		// A missing MediaData leaves every media field unchanged and does not clear it.
		if (mediaData == null) {
			return;
		}

		setAudioSsrc(mediaData.getAudioSsrc());
		// Any status other than 1 becomes false, so a status of 2 comes back as 0 from
		// toMediaData.
		setAudioOn(mediaData.getAudioStatus() == 1);
		setResolution(mediaData.getResolution());
		setScreenShareSsrc(mediaData.getScreenShareSsrc());
		setVideoOffReason(mediaData.getVideoOffReason());
		setVideoSsrc(mediaData.getVideoSsrc());
		setVideoStatus(mediaData.getVideoStatus());
		setMediaLayer(mediaData.getMediaLayer());
		setRecvAudio(mediaData.getIsRecvAudio());
		setRecvVideo(mediaData.getIsRecvVideo());
		setLayoutId(mediaData.getLayoutId());
		// Same rule as audio: only a share status of 1 counts as active.
		setAudioShareActive(mediaData.getAudioShareStatus() == 1);
	}

	@Override
	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public void setAudioOn(boolean audioOn) {
		this.audioOn = audioOn;
	}

	@Override
	public void setVideoStatus(int videoStatus) {
		this.videoStatus = videoStatus;
	}

	/**
	 * Overwrites identity, session, addresses, device type and actor type on every call, but
	 * changes media fields only when getMediaInfo is non-null. Status, videoMode, surfaceId,
	 * networkLevel and currentLayer are never touched here.
	 */
	@Override
	public void updateActorData(ActorData actorData) {
		setActorId(actorData.getActorId());
		setSessionId(actorData.getSessionId());
		applyMediaData(actorData.getMediaInfo());
		setExternalPublicAddr(actorData.getExternalPublicAddr());
		setInternalPublicAddr(actorData.getInternalPublicAddr());
		setPrivateAddr(actorData.getPrivateAddr());
		setDeviceType(actorData.getDeviceType());
		setActorType(actorData.getActorType());
	}

	@Override
	public int getVideoMode() {
		return videoMode;
	}

	@Override
	public void setRecvAudio(boolean recvAudio) {
		this.recvAudio = recvAudio;
	}

	/**
	 * Builds a fresh MediaData from the current fields, the reverse of applyMediaData; the audio
	 * and audio-share booleans become 1 or 0.
	 */
	@Override
	public MediaData toMediaData() {
		MediaData mediaData = new MediaData();
		mediaData.setAudioSsrc(getAudioSsrc());
		mediaData.setAudioStatus(isAudioOn() ? 1 : 0);
		mediaData.setMediaLayer(getMediaLayer());
		mediaData.setLayoutId(getLayoutId());
		mediaData.setScreenShareSsrc(getScreenShareSsrc());
		mediaData.setResolution(getResolution());
		mediaData.setVideoSsrc(getVideoSsrc());
		mediaData.setVideoOffReason(getVideoOffReason());
		mediaData.setVideoStatus(getVideoStatus());
		mediaData.setIsRecvVideo(isRecvVideo());
		mediaData.setIsRecvAudio(isRecvAudio());
		mediaData.setAudioShareStatus(isAudioShareActive() ? 1 : 0);
		return mediaData;
	}

	@Override
	public String getActorId() {
		return actorId;
	}

	@Override
	public String getActorType() {
		return actorType;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public void setVideoMode(int videoMode) {
		this.videoMode = videoMode;
	}

	@Override
	public int getSessionId() {
		return sessionId;
	}

	@Override
	public String getDeviceType() {
		return deviceType;
	}

	@Override
	public int getResolution() {
		return resolution;
	}

	@Override
	public int getAudioSsrc() {
		return audioSsrc;
	}

	@Override
	public void setRecvVideo(boolean recvVideo) {
		this.recvVideo = recvVideo;
	}

	@Override
	public int getVideoOffReason() {
		return videoOffReason;
	}

	@Override
	public AddressData getInternalPublicAddr() {
		return internalPublicAddr;
	}

	@Override
	public long getLayoutId() {
		return layoutId;
	}

	@Override
	public void setVideoOffReason(int videoOffReason) {
		this.videoOffReason = videoOffReason;
	}

	@Override
	public int getVideoSsrc() {
		return videoSsrc;
	}

	@Override
	public boolean isAudioOn() {
		return audioOn;
	}

	@Override
	public void setMediaLayer(int mediaLayer) {
		this.mediaLayer = mediaLayer;
	}

	/**
	 * Covers identity, status and the main media values only; session, addresses, resolution,
	 * receive flags, layer, layout and surface fields are left out.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[Member Info]");
		sb.append(" actorId : ").append(actorId);
		sb.append(", deviceType : ").append(deviceType);
		sb.append(", actorType : ").append(actorType);
		sb.append(", Status : ").append(status);
		sb.append(", audio : ").append(audioOn);
		sb.append(", video : ").append(videoStatus);
		sb.append(", aSsrc : ").append(audioSsrc);
		sb.append(", vSsrc : ").append(videoSsrc);
		sb.append(", sSsrc : ").append(screenShareSsrc);
		sb.append(", videoOffReason : ").append(videoOffReason);
		return sb.toString();
	}

	@Override
	public void setLayoutId(long layoutId) {
		this.layoutId = layoutId;
	}

	@Override
	public AddressData getExternalPublicAddr() {
		return externalPublicAddr;
	}

	@Override
	public boolean isRecvVideo() {
		return recvVideo;
	}

	@Override
	public int getScreenShareSsrc() {
		return screenShareSsrc;
	}

	@Override
	public void setAudioShareActive(boolean audioShareActive) {
		this.audioShareActive = audioShareActive;
	}

	@Override
	public int getVideoStatus() {
		return videoStatus;
	}

	/**
	 * Held outside the ActorData and MediaData mapping, so updateActorData and toMediaData leave
	 * them alone.
	 */
	public long surfaceId;
	public int networkLevel;
	public int currentLayer;

	@Override
	public long getSurfaceId() { return surfaceId; }
	@Override
	public void setSurfaceId(long surfaceId) { this.surfaceId = surfaceId; }
	@Override
	public int getNetworkLevel() { return networkLevel; }
	@Override
	public void setNetworkLevel(int networkLevel) { this.networkLevel = networkLevel; }
	@Override
	public void setCurrentLayer(int currentLayer) { this.currentLayer = currentLayer; }

}
