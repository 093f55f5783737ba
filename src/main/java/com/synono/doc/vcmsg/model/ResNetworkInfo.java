/*
 * Reports network and media statistics as a mutable MsgBody: upload and download bandwidth, packet
 * loss rates as floats, audio and video jitter on the download side, and two frame-rate values.
 * The class stores whatever numbers it is given, with no units, ranges or conversions applied
 * here.
 */
package com.synono.doc.vcmsg.model;

public class ResNetworkInfo extends MsgBody{
	
	private int bandwidthUpload;
	private float lostPacketRateUpload;
	/**
	 * The d in download is lower case, so the accessors are getBandwidthdownload and
	 * setBandwidthdownload, unlike the upload pair.
	 */
	private int bandwidthdownload;
	private float lostPacketRateDownload;
	/**
	 * videoFramePerSec and fps are separate fields with separate accessors, so setting one leaves
	 * the other unchanged.
	 */
	private int videoFramePerSec;
	private int videoJitterDownload;
	private int audioJitterDownload;
	private int fps;
	
	public int getAudioJitterDownload() {
		return audioJitterDownload;
	}	
	public int getBandwidthUpload() {
		return bandwidthUpload;
	}	
	public int getBandwidthdownload() {
		return bandwidthdownload;
	}	
	public int getFps() {
		return fps;
	}
	public float getLostPacketRateDownload() {
		return lostPacketRateDownload;
	}
	public float getLostPacketRateUpload() {
		return lostPacketRateUpload;
	}
	public int getVideoFramePerSec() {
		return videoFramePerSec;
	}
	public int getVideoJitterDownload() {
		return videoJitterDownload;
	}
	public void setAudioJitterDownload(int audioJitterDownload) {
		this.audioJitterDownload = audioJitterDownload;
	}	
	public void setBandwidthUpload(int bandwidthUpload) {
		this.bandwidthUpload = bandwidthUpload;
	}
	public void setBandwidthdownload(int bandwidthdownload) {
		this.bandwidthdownload = bandwidthdownload;
	}	
	
	public void setFps(int fps) {
		this.fps = fps;
	}
	public void setLostPacketRateDownload(float lostPacketRateDownload) {
		this.lostPacketRateDownload = lostPacketRateDownload;
	}
	public void setLostPacketRateUpload(float lostPacketRateUpload) {
		this.lostPacketRateUpload = lostPacketRateUpload;
	}
	public void setVideoFramePerSec(int videoFramePerSec) {
		this.videoFramePerSec = videoFramePerSec;
	}
	public void setVideoJitterDownload(int videoJitterDownload) {
		this.videoJitterDownload = videoJitterDownload;
	}
}
