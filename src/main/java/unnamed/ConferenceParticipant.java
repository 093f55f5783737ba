package unnamed;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.AddressData;
import com.synono.doc.vcmsg.model.MediaData;

/**
 * One participant of a conference as the engine layer sees it: actor and session ids, device,
 * addresses, media SSRCs and the audio/video state. MemberInfo is the implementation.
 */
public interface ConferenceParticipant {

    AddressData getPrivateAddr();

    void setVideoSize(int videoSize);

    void setResolution(int resolution);

    int getMediaLayer();

    void setStatus(int status);

    void setAudioOn(boolean audioOn);

    void setVideoStatus(int videoStatus);

    void updateActorData(ActorData actorData);

    int getVideoMode();

    void setRecvAudio(boolean recvAudio);

    MediaData toMediaData();

    String getActorId();

    String getActorType();

    int getStatus();

    void setVideoMode(int videoMode);

    int getSessionId();

    String getDeviceType();

    int getResolution();

    int getAudioSsrc();

    void setRecvVideo(boolean recvVideo);

    int getVideoOffReason();

    AddressData getInternalPublicAddr();

    long getLayoutId();

    void setVideoOffReason(int videoOffReason);

    int getVideoSsrc();

    boolean isAudioOn();

    void setMediaLayer(int mediaLayer);

    void setLayoutId(long layoutId);

    AddressData getExternalPublicAddr();

    boolean isRecvVideo();

    int getScreenShareSsrc();

    void setAudioShareActive(boolean audioShareActive);

    int getVideoStatus();

    /** The engine surface that shows this member's video, 0 when none. */
    long getSurfaceId();

    void setSurfaceId(long surfaceId);

    int getNetworkLevel();

    void setNetworkLevel(int networkLevel);

    void setCurrentLayer(int currentLayer);
}
