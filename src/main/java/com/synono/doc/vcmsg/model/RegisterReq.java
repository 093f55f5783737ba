package com.synono.doc.vcmsg.model;

/**
 * Gathers what a client sends to register: channel, actor and service ids, device and OS details,
 * a download path, an RSA public key as a string, and numeric connection, media-path, encryption,
 * feature and peer-to-peer policy settings. All members are plain fields with getters and setters
 * that assign without validation, so a missing string stays null and a missing int stays 0.
 */
public class RegisterReq extends MsgBody {
	
	private String channelId;
	private String actorId;
	private String serviceId;
	private String deviceType;
	private String sdkVersion;
	private String osName;
	private String osVersion;
	private String downloadPath;
	/**
	 * The key is kept as a String, so whatever text encoding the caller used is passed through
	 * unchanged; nothing here parses it.
	 */
	private String rsaPublicKey;

	/**
	 * The accessors getUPnpEnable and setUPnpEnable make JavaBeans introspection name this
	 * property UPnpEnable, because a name whose first two letters are upper case keeps its case; a
	 * tool keyed on uPnpEnable would not match it.
	 */
	private boolean uPnpEnable;
	private int connectType;
	/**
	 * defaultMediaPathType and mediaPathAutoSwitchable are independent; setting the flag does not
	 * change the stored default path value.
	 */
	private int defaultMediaPathType;
	private boolean mediaPathAutoSwitchable;
	/**
	 * aesEncryptionMode, featureCode and p2pPolicyCode are raw ints; no enum or bit mask is
	 * applied here, so any int the caller sets is kept as is.
	 */
	private int aesEncryptionMode;
	private int featureCode;
	private int p2pPolicyCode;
	
	/**
	 * @get
	 */
	public String getActorId() {
		return actorId;
	}
	
	/**
	 * @get
	 */
	public int getAesEncryptionMode() {
		return aesEncryptionMode;
	}
	
	/**
	 * @get
	 */
	public String getChannelId() {
		return channelId;
	}
	
	/**
	 * @get
	 */
	public int getConnectType() {
		return connectType;
	}
	
	/**
	 * @get
	 */
	public int getDefaultMediaPathType() {
		return defaultMediaPathType;
	}
	
	/**
	 * @get
	 */
	public String getDeviceType() {
		return deviceType;
	}
	
	/**
	 * @get
	 */
	public String getDownloadPath() {
		return downloadPath;
	}
	/**
	 * @get
	 */
	public int getFeatureCode() {
		return featureCode;
	}
	/**
	 * @get
	 */
	public boolean getMediaPathAutoSwitchable() {
		return mediaPathAutoSwitchable;
	}
	/**
	 * @get
	 */
	public String getOsName() {
		return osName;
	}
	/**
	 * @get
	 */
	public String getOsVersion() {
		return osVersion;
	}
	/**
	 * @get
	 */
	public int getP2pPolicyCode() {
		return p2pPolicyCode;
	}
	/**
	 * @get
	 */
	public String getRsaPublicKey() {
		return rsaPublicKey;
	}
	/**
	 * @get
	 */
	public String getSdkVersion() {
		return sdkVersion;
	}
	/**
	 * @get
	 */
	public String getServiceId() {
		return serviceId;
	}
	/**
	 * @get
	 */
	public boolean getUPnpEnable() {
		return uPnpEnable;
	}
	/**
	 * @set
	 */
	public void setActorId(String actorId) {
		this.actorId = actorId;
	}
	/**
	 * @set
	 */
	public void setAesEncryptionMode(int aesEncryptionMode) {
		this.aesEncryptionMode = aesEncryptionMode;
	}
	/**
	 * @set
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	/**
	 * @set
	 */
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
	/**
	 * @set
	 */
	public void setDefaultMediaPathType(int defaultMediaPathType) {
		this.defaultMediaPathType = defaultMediaPathType;
	}
	/**
	 * @set
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	/**
	 * @set
	 */
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	/**
	 * @set
	 */
	public void setFeatureCode(int featureCode) {
		this.featureCode = featureCode;
	}
	/**
	 * @set
	 */
	public void setMediaPathAutoSwitchable(boolean mediaPathAutoSwitchable) {
		this.mediaPathAutoSwitchable = mediaPathAutoSwitchable;
	}
	/**
	 * @set
	 */
	public void setOsName(String osName) {
		this.osName = osName;
	}
	/**
	 * @set
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
	/**
	 * @set
	 */
	public void setP2pPolicyCode(int p2pPolicyCode) {
		this.p2pPolicyCode = p2pPolicyCode;
	}
	/**
	 * @set
	 */
	public void setRsaPublicKey(String rsaPublicKey) {
		this.rsaPublicKey = rsaPublicKey;
	}
	/**
	 * @set
	 */
	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}
	/**
	 * @set
	 */
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	/**
	 * @set
	 */
	public void setUPnpEnable(boolean uPnpEnable) {
		this.uPnpEnable = uPnpEnable;
	}
	
	
	 
}
