/*
 * Wraps a ReqSwitchMediaPath in a MessageTask with the value 782 and the given callback, starts
 * not completed, and does nothing in onMessageResult.
 */
package unnamed;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.ReqSwitchMediaPath;

public class SwitchMediaPathRequest extends MessageTask
{
	public SwitchMediaPathRequest(ReqSwitchMediaPath reqMsg, MessageCallback3 callback)
	{
		super(782, reqMsg, callback);
		completed = false;
	}

	@Override
	public void onMessageResult(MessageTask message, int retCode, MsgBody msgBody)
	{
	}
}
