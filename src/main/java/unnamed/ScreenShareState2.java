/*
 * Holds screen-share state that is read and written through the ScreenShareState interface.
 * setShareData copies a ScreenShareData snapshot into the fields, and clear restores the defaults
 * set at declaration. Accessor names and field names do not pair one to one, so the field each
 * accessor touches is noted on the fields below.
 */
package unnamed;

import android.text.TextUtils;

import com.synono.doc.vcmsg.model.ScreenShareData;

public class ScreenShareState2 implements ScreenShareState
{
    /**
     * Written by setRemoteControllerId and setShareData; read by getSharerId.
     */
    public String screenShareId = null;
    public int status = 0;
    public boolean pause = false;
    /**
     * Written by setShareMode and read by getShareType; setPause resets it to 1.
     */
    public int networkStatus = 1;
    /**
     * Written by setAudioShare and read by isSharing.
     */
    public boolean remoteControlHold;
    /**
     * Written by setControllable and read by isAudioShare.
     */
    public boolean audioShare;
    /**
     * Written by setSharerName and read by getRemoteControllerId.
     */
    public String remoteControllerId;
    /**
     * Written only by setShareData and returned by getSharerName.
     */
    public String screenShareRequesterId;
    /**
     * Returned by getMode.
     */
    public int offReason = 1;

    @Override
    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    public String getSharerId()
    {
        return this.screenShareId;
    }

    @Override
    public int getMode()
    {
        return this.offReason;
    }

    @Override
    public void clear()
    {
        this.screenShareId = null;
        this.status = 0;
        this.pause = false;
        this.networkStatus = 1;
        this.audioShare = false;
        this.remoteControllerId = null;
        this.remoteControlHold = false;
        this.screenShareRequesterId = null;
        this.offReason = 1;
    }

    @Override
    public String getSharerName()
    {
        return this.screenShareRequesterId;
    }

    @Override
    public void setSharerName(String sharerId)
    {
        this.remoteControllerId = sharerId;
    }

    @Override
    public void setShareMode(int mode)
    {
        this.networkStatus = mode;
    }

    @Override
    public void setAudioShare(boolean shareHold)
    {
        this.remoteControlHold = shareHold;
    }

    @Override
    public String getRemoteControllerId()
    {
        return this.remoteControllerId;
    }

    @Override
    public int getStatus()
    {
        return this.status;
    }

    @Override
    public void setRemoteControllerId(String controllerId)
    {
        this.screenShareId = controllerId;
    }

    @Override
    public void setControllable(boolean value)
    {
        this.audioShare = value;
    }

    @Override
    public boolean isAudioShare()
    {
        return this.audioShare;
    }

    @Override
    public boolean isPause()
    {
        return this.pause;
    }

    @Override
    public void setShareData(ScreenShareData data)
    {
        this.setStatus(data.getStatus());
        this.screenShareId = data.getScreenShareId();
        this.pause = data.getIsPause();
        this.networkStatus = data.getNetworkStatus();
        this.audioShare = data.getShareSoundOn();
        this.offReason = data.getOffReason();
        // An empty controller id keeps the previous value, and the hold flag is only ever set to
        // true here, never cleared, so clear is what resets both.
        if (!TextUtils.isEmpty(data.getRemoteControllerId())) {
            this.setSharerName(data.getRemoteControllerId());
        }

        if (data.getRemoteControlHold()) {
            this.setAudioShare(data.getRemoteControlHold());
        }

        this.screenShareRequesterId = data.getScreenShareRequesterId();
    }

    @Override
    public int getShareType()
    {
        return this.networkStatus;
    }

    @Override
    public boolean isSharing()
    {
        return this.remoteControlHold;
    }

    @Override
    public void setPause(boolean pause)
    {
        this.pause = pause;
        // Pausing, or resuming, also puts the share type back to its default of 1.
        this.networkStatus = 1;
    }
}
