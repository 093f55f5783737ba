/*
 * Declares the event callbacks that a call listener implements, on top of those in
 * BaseEventListener. Every callback takes an int as its first argument, and most pair it with a
 * model object that describes the change, such as a join, a leave, an audio or video status, or a
 * media path. None of the sixteen methods has a default body, so an implementer must supply all of
 * them.
 */
package unnamed;

import com.synono.doc.vcmsg.model.ActorData;
import com.synono.doc.vcmsg.model.NotifyActorDisconnectAlarm;
import com.synono.doc.vcmsg.model.NotifyChangeAudioStatus;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.NotifyChangeResolution;
import com.synono.doc.vcmsg.model.NotifyChangeVideoStatus;
import com.synono.doc.vcmsg.model.NotifyFeedbackData;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.NotifyReceiveBucketMessage;
import com.synono.doc.vcmsg.model.NotifyRemoveActor;
import com.synono.doc.vcmsg.model.ResNetworkInfo;

public abstract interface CallEventListener extends BaseEventListener {
    void onActorDisconnectAlarm(int paramInt, NotifyActorDisconnectAlarm paramNotifyActorDisconnectAlarm);

    void onFeedbackReceived(int paramInt, NotifyFeedbackData paramNotifyFeedbackData);

    void onResolutionChanged(int paramInt, NotifyChangeResolution paramNotifyChangeResolution);

    void onLeave(int paramInt, NotifyLeave paramNotifyLeave);

    void onJoin(int paramInt, NotifyJoin paramNotifyJoin);

    void onBucketMessageReceived(int paramInt, NotifyReceiveBucketMessage paramNotifyReceiveBucketMessage);

    void onActorRemoved(int paramInt, NotifyRemoveActor paramNotifyRemoveActor);

    void onNetworkInfoReceived(int paramInt, ResNetworkInfo paramResNetworkInfo);

    /**
     * This callback and onReconnecting carry only the int, with no model object describing the
     * change.
     */
    void onConnectionStateChanged(int paramInt);

    void onReconnecting(int paramInt);

    void onAudioStatusChanged(int paramInt, NotifyChangeAudioStatus paramNotifyChangeAudioStatus);

    void onVideoStatusChanged(int paramInt, NotifyChangeVideoStatus paramNotifyChangeVideoStatus);

    /**
     * This callback also carries only the int.
     */
    void onP2PConnectionEvent(int paramInt);

    /**
     * This is the only callback that receives ActorData instead of a Notify or Res message type.
     */
    void onActorUpdated(int paramInt, ActorData paramActorData);

    void onMediaPathChanged(int paramInt, NotifyChangeMediaPath paramNotifyChangeMediaPath);

    /**
     * This is the only callback whose second argument is an int rather than a model object.
     */
    void onNotifyError3(int errorCode, int errorType);
}
