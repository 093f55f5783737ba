/*
 * Bundles join parameters: channel, user and service ids with a pin, device and OS descriptors,
 * camera and media-path preferences, encryption settings with a public key string, and proxy
 * connection details. Each getter and setter passes one field straight through with no validation
 * or defaulting, so unset ints read 0, booleans false and strings null. Nothing here enforces that
 * related fields are supplied together.
 */
package com.synono.doc.vcmsg.model;

public class JoinReq extends MsgBody {
    
    /**
     * aesEncryptionMode is an int code rather than a flag, so any value can be stored; its meaning
     * is not defined in this class.
     */
    private int aesEncryptionMode;
    private String channelId;
    private int connectType;
    private int defaultMediaPathType;
    private String deviceType;
    private String deviceUniqueId;
    private String downloadPath;
    /**
     * enableCamera and videoOffReason are separate fields: setting enableCamera to false does not
     * fill in an off reason, which stays 0 until set.
     */
    private boolean enableCamera;
    /**
     * featureCode, maxResolution and p2pPolicyCode are plain ints stored without range checks, so
     * a value of 0 cannot be told apart from one never set.
     */
    private int featureCode;
    private int maxResolution;
    /**
     * mediaPathAutoSwitchable is independent of defaultMediaPathType; both can be set in any
     * combination, and the flag stays false unless set.
     */
    private boolean mediaPathAutoSwitchable;
    private String modelName;
    private String osName;
    private String osVersion;
    private int p2pPolicyCode;
    /**
     * pin is a String, so leading zeros survive: a pin of 0042 reads back as 0042, not 42.
     */
    private String pin;
    /**
     * The proxy settings span five fields: proxyIP, proxyPacURL, proxyUserId, proxyPassWord and
     * proxyPort. proxyPort is 0 until set, which is not a usable TCP port, so a request with
     * proxyIP set but no port carries 0.
     */
    private String proxyIP;
    private String proxyPacURL;
    /**
     * The proxy password is returned exactly as stored, with no masking or encoding in this class.
     */
    private String proxyPassWord;
    private int proxyPort;
    private String proxyUserId;
    /**
     * rsaPublicKey is opaque text; no format is checked here, and the getter returns the same
     * string that was set.
     */
    private String rsaPublicKey;
    /**
     * runningOnVDI and uPnpEnable both default to false; the latter's accessors are getUPnpEnable
     * and setUPnpEnable, with the leading u raised to upper case.
     */
    private boolean runningOnVDI;
    private String sdkVersion;
    private String serviceId;
    private boolean uPnpEnable;
    private String userId;
    private int videoOffReason;
    
    public int getAesEncryptionMode() {
        return aesEncryptionMode;
    }
    public String getChannelId() {
        return channelId;
    }
    public int getConnectType() {
        return connectType;
    }
    public int getDefaultMediaPathType() {
        return defaultMediaPathType;
    }
    public String getDeviceType() {
        return deviceType;
    }
    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }
    public String getDownloadPath() {
        return downloadPath;
    }
    public boolean getEnableCamera() {
        return enableCamera;
    }
    public int getFeatureCode() {
        return featureCode;
    }
    public int getMaxResolution() {
        return maxResolution;
    }
    public boolean getMediaPathAutoSwitchable() {
        return mediaPathAutoSwitchable;
    }
    public String getModelName() {
        return modelName;
    }
    public String getOsName() {
        return osName;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public int getP2pPolicyCode() {
        return p2pPolicyCode;
    }
    public String getPin() {
        return pin;
    }
    public String getProxyIP() {
        return proxyIP;
    }
    public String getProxyPacURL() {
        return proxyPacURL;
    }
    public String getProxyPassWord() {
        return proxyPassWord;
    }
    public int getProxyPort() {
        return proxyPort;
    }
    public String getProxyUserId() {
        return proxyUserId;
    }
    public String getRsaPublicKey() {
        return rsaPublicKey;
    }
    public boolean getRunningOnVDI() {
        return runningOnVDI;
    }
    public String getSdkVersion() {
        return sdkVersion;
    }
    public String getServiceId() {
        return serviceId;
    }
    public boolean getUPnpEnable() {
        return uPnpEnable;
    }
    public String getUserId() {
        return userId;
    }
    public int getVideoOffReason() {
        return videoOffReason;
    }
    public void setAesEncryptionMode(int aesEncryptionMode) {
        this.aesEncryptionMode = aesEncryptionMode;
    }
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }
    public void setDefaultMediaPathType(int defaultMediaPathType) {
        this.defaultMediaPathType = defaultMediaPathType;
    }
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
    public void setEnableCamera(boolean enableCamera) {
        this.enableCamera = enableCamera;
    }
    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }
    public void setMaxResolution(int maxResolution) {
        this.maxResolution = maxResolution;
    }
    public void setMediaPathAutoSwitchable(boolean mediaPathAutoSwitchable) {
        this.mediaPathAutoSwitchable = mediaPathAutoSwitchable;
    }
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    public void setOsName(String osName) {
        this.osName = osName;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public void setP2pPolicyCode(int p2pPolicyCode) {
        this.p2pPolicyCode = p2pPolicyCode;
    }
    public void setPin(String pin) {
        this.pin = pin;
    }
    public void setProxyIP(String proxyIP) {
        this.proxyIP = proxyIP;
    }
    public void setProxyPacURL(String proxyPacURL) {
        this.proxyPacURL = proxyPacURL;
    }
    public void setProxyPassWord(String proxyPassWord) {
        this.proxyPassWord = proxyPassWord;
    }
    public void setProxyPort(int proxyPort) {
        this.proxyPort = proxyPort;
    }
    public void setProxyUserId(String proxyUserId) {
        this.proxyUserId = proxyUserId;
    }
    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }
    public void setRunningOnVDI(boolean runningOnVDI) {
        this.runningOnVDI = runningOnVDI;
    }
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    public void setUPnpEnable(boolean uPnpEnable) {
        this.uPnpEnable = uPnpEnable;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setVideoOffReason(int videoOffReason) {
        this.videoOffReason = videoOffReason;
    }

}
