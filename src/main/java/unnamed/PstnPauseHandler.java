/*
 * Sends and receives a PSTN state as a JSON bucket message under the key KEY_PSTN_STATE. On
 * receipt, state 2 marks the sending member as host, shows a toast naming them and pauses audio
 * recording. Any other state clears that member's host flag, and state 1 also pauses recording,
 * with no toast. Malformed JSON is logged and otherwise ignored.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PSTN 상태를 버킷 메시지로 주고받는 처리
 */
public class PstnPauseHandler {

    public static final String TAG = "ay";

    public static void handleBucketMessage(String userId, String body) {
        try {
            JSONObject jsonBody = new JSONObject(body);
            // Messages without the state key are skipped, so other bucket payloads pass through
            // untouched.
            if (jsonBody.has("KEY_PSTN_STATE")) {
                recvPauseAudio(userId, jsonBody);
            }
        } catch (JSONException je) {
            TestLog.logInfo("handleBucketMessage JSONException", TAG);
        }
    }

    public static void recvPauseAudio(final String uid, final JSONObject body) {
        try {
            int pstnState = body.getInt("KEY_PSTN_STATE");

            ChatMemberManager out= ChatMemberManager.getInstance();
            ConfMember member = out.getMember(uid);
            if(member != null){
                // An unknown sender skips the host update, but the pause below still runs.
                member.setHost(pstnState == 2);
            }

            if (pstnState == 1) {
                com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().pauseAudioRecord();
            } else if (pstnState == 2) {
                String pstnMessage = CommonApplication.getAppContext().getString(R.string.vchat_pause_by_pstn, ConfMember.displayNameOf(member, false));
                ToastUtil.showToastSafely(CommonApplication.getAppContext(), pstnMessage);
                com.lansabex.mysinglesquare.main.call.CallEventListener.getInstance().pauseAudioRecord();
            }
        } catch (JSONException je) {
            TestLog.logInfo("recvPauseAudio JSONException", TAG);
        }
    }

    /**
     * PSTN 상태를 버킷 메시지로 전송한다.
     *
     * @param position PSTN 상태 값
     */
    public static void sendPauseAudio(final int position) {
        try {
            JSONObject object = new JSONObject();
            object.put("KEY_PSTN_STATE", position);
            // This serializes a payload such as {"KEY_PSTN_STATE":2} and sends it on the channel
            // singleton; the third argument repeats the key.
            Channel.getInstance().sendBucketMessage(object.toString(), null, "KEY_PSTN_STATE");
        } catch (JSONException je) {
            TestLog.logInfo("sendPauseAudio JSONException", TAG);
        }
    }

}
