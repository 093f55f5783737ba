/*
 * Message task wrapping a screen-share request. It starts marked not completed, and its result
 * callback ignores the outcome.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqScreenShare;

public class ScreenShareMessage extends MessageTask {

	public ScreenShareMessage(ReqScreenShare request) {
		super(714, request, null);
		completed = false;
	}

	@Override
	public void onMessageResult(MessageTask messageTask, int resultCode, MsgBody message) {

	}
}
