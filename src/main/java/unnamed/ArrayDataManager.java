/*
 * Reads the "ArrayData" entry from a policy value obtained through the inherited listener and
 * returns it as a list of maps; callers normally reach it through the instance held by the nested
 * holder.
 */
package unnamed;

import android.os.RemoteException;

import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.List;
import java.util.Map;

public final class ArrayDataManager extends EmmResultParser {
    public ArrayDataManager() {
    }

    public static ArrayDataManager getInstance() {
        return SingletonHolder.get();
    }

    public List<Map<String, Object>> getArrayData() throws EMMAgentLibException {
        try {
            return (List) parseResult(listener.getPolicyValue(null), "ArrayData");
        } catch (RemoteException e) {
            // The failure is reported before being rethrown as EMMAgentLibException.
            ExceptionUtil.reportThrowable(e);
            throw new EMMAgentLibException(e);
        }
    }

    public static final class SingletonHolder {
        public static final ArrayDataManager INSTANCE = new ArrayDataManager();

        public static ArrayDataManager get() {
            return INSTANCE;
        }
    }
}
