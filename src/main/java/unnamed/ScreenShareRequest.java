/*
 * Wraps a ReqScreenShare in a MessageTask with the value 712 and no callback, starts not
 * completed, and ignores results.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqScreenShare;

public class ScreenShareRequest extends MessageTask
{
	public ScreenShareRequest(ReqScreenShare reqMsg)
	{
		super(712, reqMsg, null);
		completed = false;
	}

	@Override
	public void onMessageResult(MessageTask message, int retCode, MsgBody msgBody)
	{
	}
}
