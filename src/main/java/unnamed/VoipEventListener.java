/*
 * Declares the callbacks for voice call session events. Eleven of the twelve carry an int
 * sessionId identifying the session. Six of them deliver a ResVoip for responses: modify, call,
 * status, hold, invite and cancel. Join, leave and active-talker changes deliver their own Notify
 * model. The interface also inherits whatever BaseEventListener declares.
 */
package unnamed;

import com.synono.doc.vcmsg.model.NotifyChangeActiveTalkers;
import com.synono.doc.vcmsg.model.NotifyJoin;
import com.synono.doc.vcmsg.model.NotifyLeave;
import com.synono.doc.vcmsg.model.ResVoip;

public interface VoipEventListener extends BaseEventListener {

    public void onError(int sessionId);
    public void onTimeout(int sessionId);
    public void onModifyResponse(int sessionId, ResVoip resVoip);
    public void onLeave(int sessionId, NotifyLeave notifyLeave);
    public void onJoin(int sessionId, NotifyJoin notifyJoin);
    /**
     * This is the only callback with no session id or payload.
     */
    public void onHeartbeat();
    public void onCallResponse(int sessionId, ResVoip resVoip);
    public void onStatusResponse(int sessionId, ResVoip resVoip);
    public void onHoldResponse(int sessionId, ResVoip resVoip);
    public void onInviteResponse(int sessionId, ResVoip resVoip);
    public void onCancelResponse(int sessionId, ResVoip resVoip);
    public void onChangeActiveTalkers(int sessionId, NotifyChangeActiveTalkers notifyChangeActiveTalkers);

}
