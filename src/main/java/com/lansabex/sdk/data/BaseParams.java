/*
 * Holds the connection settings that the ServiceSettings getters serve: a service id, an actor id,
 * two keys, two server lists, and the media-path and encryption options. Each setter stores its
 * argument as given and each getter returns the stored value, so the object is filled in first and
 * then read by whatever consumes ServiceSettings. ConnectParams and FileParams extend it and add
 * call and file-upload values on top of these same fields.
 */
package com.lansabex.sdk.data;

import java.util.ArrayList;

import unnamed.MediaPathType;
import unnamed.FrontManager;
import unnamed.ServiceSettings;

public class BaseParams implements ServiceSettings
{
    /** 접속 정보 */
    private String                      serviceId                   = null;
    /**
     * Starts at 1 and changes only through setDefaultNetworkType.
     */
    private int                         defaultNetworkType          = 1;
    /**
     * The actor id and the two keys below start as empty strings, while serviceId starts as null,
     * so a caller that reads before any setter runs gets "" for these but null for the service id.
     */
    private String                      actorId                     = "";
    private String                      frontManagerAuthKey         = "";
    private String                      joinAuthOtp                 = "";
    // 접속할 서버 정보
    private ArrayList<FrontManager>     publicFrontManagerList      = new ArrayList<FrontManager>();
    /**
     * Both server lists start empty and non-null. The getters hand out these same list objects, so
     * adding to a returned list changes the settings. A setter swaps in whatever list it is given,
     * null included.
     */
    private ArrayList<FrontManager>     privateFrontManagerList     = new ArrayList<FrontManager>();

    // 서브미디어 관련 설정
    private int                         p2pPolicyCode               = 0;
    /**
     * Automatic media-path switching is on by default and the starting path is P2P, while
     * p2pPolicyCode above starts at 0.
     */
    private boolean                     mediaPathAutoSwitchable     = true;
    private MediaPathType               defaultMediaPath            = MediaPathType.MEDIA_PATH_TYPE_P2P;

    /**
     * Encryption starts off and encryptMode starts at 0. The two are stored independently, so each
     * must be set on its own.
     */
    private boolean                     useEncryption               = false;
    private int                         encryptMode                 = 0;

    @Override
    public String getActorId()
    {
        return actorId;
    }

    @Override
    public MediaPathType getDefaultMediaPath()
    {
        return defaultMediaPath;
    }

    @Override
    public int getDefaultNetworkType()
    {
        return defaultNetworkType;
    }

    @Override
    public int getEncryptMode() {
        return encryptMode;
    }

    @Override
    public String getFrontManagerAuthKey()
    {
        return frontManagerAuthKey;
    }

    @Override
    public String getJoinAuthOtp()
    {
        return joinAuthOtp;
    }

    @Override
    public int getP2pPolicyCode()
    {
        return p2pPolicyCode;
    }

    @Override
    public ArrayList<FrontManager> getPrivateFrontManagerList()
    {
        // Returns the live list rather than a copy, so changes made through it are seen by every
        // later reader.
        return privateFrontManagerList;
    }

    @Override
    public ArrayList<FrontManager> getPublicFrontManagerList()
    {
        return publicFrontManagerList;
    }

    @Override
    public String getServiceId()
    {
        return serviceId;
    }

    @Override
    public boolean isMediaPathAutoSwitchable()
    {
        return mediaPathAutoSwitchable;
    }

    @Override
    public boolean isUseEncryption()
    {
        return useEncryption;
    }

    public void setActorId(String actorId)
    {
        this.actorId = actorId;
    }

    public void setDefaultMediaPath(MediaPathType defaultMediaPath)
    {
        this.defaultMediaPath = defaultMediaPath;
    }

    public void setDefaultNetworkType(int defaultNetworkType)
    {
        this.defaultNetworkType = defaultNetworkType;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setFrontManagerAuthKey(String frontManagerAuthKey)
    {
        this.frontManagerAuthKey = frontManagerAuthKey;
    }

    public void setJoinAuthOtp(String joinAuthOtp)
    {
        this.joinAuthOtp = joinAuthOtp;
    }

    public void setMediaPathAutoSwitchable(boolean mediaPathAutoSwitchable)
    {
        this.mediaPathAutoSwitchable = mediaPathAutoSwitchable;
    }

    public void setP2pPolicyCode(int p2pPolicyCode)
    {
        this.p2pPolicyCode = p2pPolicyCode;
    }

    public void setPrivateFrontManagerList(ArrayList<FrontManager> privateFrontManagerList)
    {
        // Keeps the caller's list itself, so later changes the caller makes to that list show up
        // here, and passing null makes the getter return null.
        this.privateFrontManagerList = privateFrontManagerList;
    }

    public void setPublicFrontManagerList(ArrayList<FrontManager> publicFrontManagerList)
    {
        this.publicFrontManagerList = publicFrontManagerList;
    }

    public void setServiceId(String serviceId)
    {
        this.serviceId = serviceId;
    }

    public void setUseEncryption(boolean useEncryption)
    {
        this.useEncryption = useEncryption;
    }
}
