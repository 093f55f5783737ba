/*
 * Runs GcmManager2's availability check and posts a message to handler with what set to msgWhat
 * and the Boolean result as obj; nothing is posted when handler is null.
 */
package unnamed;

import android.os.Handler;

public class GcmRegistrationTask implements Runnable
{
	public Handler handler = null;
	public int msgWhat = -1;

	public GcmRegistrationTask(final Handler handler, final int msgWhat)
	{
		this.handler = handler;
		this.msgWhat = msgWhat;
	}

	@Override
	public void run()
	{
		boolean isSupported = false;
		if (GcmManager2.isPlayServicesAvailable())
		{
			isSupported = true;
		}
		else
		{
			if (Logger2.isDebugEnabled2())
			{
				Logger2.logDebug("This device is not supported.", "GcmRegistrationTask");
			}
		}

		if (handler != null)
		{
			handler.obtainMessage(msgWhat, 0, 0, Boolean.valueOf(isSupported)).sendToTarget();
		}
	}
}
