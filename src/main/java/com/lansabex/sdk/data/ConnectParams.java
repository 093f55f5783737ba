/*
 * Extends the BaseParams connection settings with the call options that CallConfig exposes: a
 * channel id, a default video resolution and audio path, foreground-service and permission
 * settings, an encryption key, and several feature flags. Like its base class, it is a plain
 * holder whose setters store values and whose getters return them unchanged, so it is filled in
 * before being passed on.
 */
package com.lansabex.sdk.data;

import unnamed.CallConfig;

/**
 * 접속 시 필요 매개변수
 */
public class ConnectParams extends BaseParams implements CallConfig
{
    /**
     * channelId starts as null, so a consumer that reads it before setChannelId sees null. The
     * numeric defaults below are returned as given until they are overwritten.
     */
    private String  channelId           = null;
    // 제어 정보
    private int     defaultResolution   = 180;
    private int     defaultAudioPath    = 0;

    private boolean enableForegroundService = true;

    /**
     * This is the default permission name, and setPermissionName can replace it.
     */
    private String permissionName = "com.lansabex.cpaas.permission.CHANNEL_MESSAGE";

    /**
     * The encryption key starts empty rather than null.
     */
    private String      encryptKey                  = "";

    private int     featureCode = 7;

    /**
     * The field shares its name with the getter isVideoPrefMode and is written through
     * setVideoPrefMode.
     */
    private boolean isVideoPrefMode = false;

    private boolean uPnpEnable = false;

    /**
     * useAudioManager defaults to true and useConnectivityService defaults to false. Their getters
     * carry the same names as the fields, with no is or get prefix.
     */
    private boolean useAudioManager = true;

    private boolean useConnectivityService = false;

    @Override
    public String getChannelId()
    {
        return channelId;
    }

    @Override
    public int getDefaultAudioPath()
    {
        return defaultAudioPath;
    }

    @Override
    public int getDefaultResolution()
    {
        return defaultResolution;
    }

    @Override
    public String getEncryptKey()
    {
        return encryptKey;
    }

    @Override
    public int getFeatureCode() {
        return featureCode;
    }

    @Override
    public String getPermissionName() {
        return permissionName;
    }

    @Override
    public boolean isEnableForegroundService() {
        return enableForegroundService;
    }

    @Override
    public boolean isVideoPrefMode() {
        return isVideoPrefMode;
    }

    @Override
    public boolean isuPnpEnable() {
        return uPnpEnable;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public void setDefaultAudioPath(int defaultAudioPath)
    {
        this.defaultAudioPath = defaultAudioPath;
    }

    public void setDefaultResolution(int defaultVideoResolution)
    {
        this.defaultResolution = defaultVideoResolution;
    }

    public void setEnableForegroundService(boolean enableForegroundService) {
        this.enableForegroundService = enableForegroundService;
    }

    public void setEncryptKey(String encryptKey)
    {
        this.encryptKey = encryptKey;
    }

    public void setFeatureCode(int featureCode) {
        this.featureCode = featureCode;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setUseAudioManager(boolean useAudioManager) {
        this.useAudioManager = useAudioManager;
    }

    public void setUseConnectivityService(boolean useConnectivityService) {
        this.useConnectivityService = useConnectivityService;
    }

    public void setVideoPrefMode(boolean videoPrefMode) {
        isVideoPrefMode = videoPrefMode;
    }

    public void setuPnpEnable(boolean uPnpEnable) {
        this.uPnpEnable = uPnpEnable;
    }

    @Override
    public boolean useAudioManager() {
        return useAudioManager;
    }

    @Override
    public boolean useConnectivityService() {
        return useConnectivityService;
    }
}
