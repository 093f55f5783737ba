/*
 * Exposes one shared client that fetches a named string value through the inherited listener and
 * converts it with the inherited result parser.
 */
package unnamed;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

public final class PrimitiveDataClient extends EmmResultParser {
	/**
	 * The holder class is initialized on the first getInstance call, so the instance is created
	 * lazily and once, under the JVM's class initialization lock.
	 */
	public static final class SingletonHolder {
		public static final PrimitiveDataClient INSTANCE = new PrimitiveDataClient();

		public static PrimitiveDataClient getInstance() {
			return SingletonHolder.INSTANCE;
		}
	}

	public static PrimitiveDataClient getInstance() {
		return SingletonHolder.getInstance();
	}

	public PrimitiveDataClient() {
	}

	public String getPrimitiveString(String key, boolean shallWeBroadcastPrimitiveData) throws EMMAgentLibException {
		try {
			// A RemoteException from the remote call is reported and then rethrown wrapped in
			// EMMAgentLibException; the parsed result is cast to String.
			return (String) parseResult(listener.getStatusWithFlag(key, shallWeBroadcastPrimitiveData), "PrimitiveData");
		} catch (RemoteException e) {
			ExceptionUtil.reportThrowable(e);
			throw new EMMAgentLibException(e);
		}
	}
}
