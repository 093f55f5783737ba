/*
 * Holds one participant's media state as a message body: a long layout id, two receive flags,
 * audio and video status and stream ids, a resolution, a video-off reason and a media layer. Each
 * getter returns its field and each setter overwrites it with no range or consistency check, so an
 * unset int reads as 0 and an unset flag as false.
 */
package com.synono.doc.vcmsg.model;

public class MediaData extends MsgBody {
	private long layoutId;
	
	/**
	 * The accessors are named getIsRecvAudio and setIsRecvAudio, so JavaBeans introspection sees
	 * this property as isRecvAudio, and the same holds for isRecvVideo; rename a getter and its
	 * setter together.
	 */
	private boolean isRecvAudio;
	private boolean isRecvVideo;

	private int audioStatus;
	private int audioShareStatus;
	/**
	 * Audio, video and screen-share stream ids are three independent int fields; no setter copies
	 * or clears one when another changes.
	 */
	private int audioSsrc;
	
	private int videoStatus;
	private int videoSsrc;
	private int screenShareSsrc;
	
	private int resolution;
	
	/**
	 * Stored as given; nothing here clears it when videoStatus changes, so an earlier reason stays
	 * until setVideoOffReason is called again.
	 */
	private int videoOffReason;
	
	private int mediaLayer;
	
	
	
	
	/**
	 * @get
	 */
	public int getAudioShareStatus() {
		return audioShareStatus;
	}
	/**
	 * @get
	 */
	public int getAudioSsrc() {
		return audioSsrc;
	}
	/**
	 * @get
	 */
	public int getAudioStatus() {
		return audioStatus;
	}
	/**
	 * @get
	 */
	public boolean getIsRecvAudio() {
		return isRecvAudio;
	}
	/**
	 * @get
	 */
	public boolean getIsRecvVideo() {
		return isRecvVideo;
	}
	/**
	 * @get
	 */
	public long getLayoutId() {
		return layoutId;
	}
	/**
	 * @get
	 */
	public int getMediaLayer(){
		return mediaLayer;
	}
	/**
	 * @get
	 */
	public int getResolution() {
		return resolution;
	}
	/**
	 * @get
	 */
	public int getScreenShareSsrc() {
		return screenShareSsrc;
	}
	/**
	 * @get
	 */
	public int getVideoOffReason() {
		return videoOffReason;
	}
	/**
	 * @get
	 */
	public int getVideoSsrc() {
		return videoSsrc;
	}
	/**
	 * @get
	 */
	public int getVideoStatus() {
		return videoStatus;
	}
	
	
	
	
	/**
	 * @set
	 */
	public void setAudioShareStatus(int audioShareStatus) {
		this.audioShareStatus = audioShareStatus;
	}
	/**
	 * @set
	 */
	public void setAudioSsrc(int audioSsrc) {
		this.audioSsrc = audioSsrc;
	}
	/**
	 * @set
	 */
	public void setAudioStatus(int audioStatus) {
		this.audioStatus = audioStatus;
	}
	/**
	 * @set
	 */
	public void setIsRecvAudio(boolean isRecvAudio) {
		this.isRecvAudio = isRecvAudio;
	}
	/**
	 * @set
	 */
	public void setIsRecvVideo(boolean isRecvVideo) {
		this.isRecvVideo = isRecvVideo;
	}
	/**
	 * @set
	 */
	public void setLayoutId(long layoutId) {
		this.layoutId = layoutId;
	}
	/**
	 * @set
	 */
	public void setMediaLayer(int mediaLayer){
		this.mediaLayer = mediaLayer;
	}
	/**
	 * @set
	 */
	public void setResolution(int resolution) {
		this.resolution = resolution;
	}
	/**
	 * @set
	 */
	public void setScreenShareSsrc(int screenShareSsrc) {
		this.screenShareSsrc = screenShareSsrc;
	}
	/**
	 * @set
	 */
	public void setVideoOffReason(int videoOffReason) {
		this.videoOffReason = videoOffReason;
	}
	/**
	 * @set
	 */
	public void setVideoSsrc(int videoSsrc) {
		this.videoSsrc = videoSsrc;
	}
	/**
	 * @set
	 */
	public void setVideoStatus(int videoStatus) {
		this.videoStatus = videoStatus;
	}

}
