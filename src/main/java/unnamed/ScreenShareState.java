/*
 * Contract for mutable screen-share state that implementations hold and callers read or change. It
 * covers who is sharing, whether the share is paused or carries audio, its status, mode and type,
 * the remote controller id, controllability and the attached ScreenShareData, along with a clear
 * operation.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ScreenShareData;

public interface ScreenShareState {
    void setSharerName(String userName);

    String getSharerName();

    String getSharerId();

    boolean isPause();

    int getMode();

    void setStatus(int status);

    String getRemoteControllerId();

    void setControllable(boolean controllable);

    int getStatus();

    boolean isSharing();

    boolean isAudioShare();

    void setRemoteControllerId(String remoteControllerId);

    void setAudioShare(boolean audioShare);

    void setPause(boolean pause);

    void setShareData(ScreenShareData shareData);

    int getShareType();

    void setShareMode(int shareMode);

    void clear();
}
