package unnamed;

import com.synono.doc.vcmsg.model.ActorData;

import java.util.List;

/**
 * The conference (call) service of the CPaaS core: register and join a channel, leave it, the
 * member list and the local member, resolution changes, media path switching, bucket messages and
 * STT feedback. ConferenceManager is the implementation; CPaasCore holds the instance.
 */
public interface CallService {

    /** Device type of interpreter (IC manager) members: their audio is never silenced. */
    String DEVICE_TYPE_A = "ic-manager";

    /** Device type of the STT manager: it is never listed as a member, so its join and leave are ignored. */
    String DEVICE_TYPE_B = "stt-manager";

    void setStarted(boolean started);

    int requestChangeResolution2(int resolution);

    boolean isStarted();

    int resolutionToLayer(int resolution);

    void handleChangeNetworkConnection();

    boolean isConferenceActive();

    int requestServerStatus();

    IConferenceInfo getConferenceInfo();

    ConferenceParticipant findMember(String actorId);

    ConferenceParticipant getLoginMember();

    NetworkInfoListener getNetworkInfo();

    int sendBucketMessage(String srcMessage, List<ActorData> rcverList, String fcmText);

    int switchMediaPath(String actorId, MediaType2 mediaType, MediaPathType pathType);

    List<ConferenceParticipant> getMemberList();

    int requestRegister2(CallConfig callConfig, String channelId, String myActorId);

    int requestJoinChannel2(CallConfig callConfig, String channelId, String myActorId);

    int requestLeaveChannel3(boolean isRep);

    int sendSttFeedback(SttUtterance utterance);
}
