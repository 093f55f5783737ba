/*
 * HTTP task that, when the server-list response arrives, stores its expiry date and each listed
 * server's address and port in PolicyManager, then resets cached server lookups. afterRequest
 * walks the primary list and then the secondary list. For each entry it maps the numeric type code
 * to the matching P_ or S_ endpoint of ServerEndpoint2 and passes it to saveServerAddress, which
 * writes that endpoint's address and port keys. Once both lists are stored, the HTTP server and
 * message server caches are cleared and the message server manager updates its current server.
 * Nothing is stored when the response holds no parsed object.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GLDServerInner;
import com.lansabex.common.entry.lifecycle.GLDServerResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;

public class ServerListTask extends AbstractBlueHttpTextTask {

    /**
     * Tag attached to every debug log line this task writes.
     */
    public final String tag = ServerListTask.class.getSimpleName();

    /**
     * The constructor leaves this null; afterRequest assigns it before its loops.
     * saveServerAddress dereferences it, so calling that method before afterRequest has run would
     * hit a null store.
     */
    public PolicyManager preferences;

    public ServerListTask(BlueHttpTextRequestEntry entry) {
        super(entry);
    }

    /**
     * Writes two entries per endpoint: the address under the endpoint's address key and the port
     * under its port key. A later save for the same endpoint replaces both. If a type code appears
     * twice in one list, the last entry wins.
     */
    public final void saveServerAddress(ServerEndpoint2 endPoint, String addr, Integer port) {

        Logger2.logDebug(endPoint.getLabel() + addr + " : " + port, tag);
        preferences.put(endPoint.getAddress(), addr);
        preferences.put(endPoint.getPort(), port);
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /prov" + " [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /prov" + " [Response Time = ", "ApiTimeTest");
        // With no parsed response object, nothing is written and no cache is reset, so whatever
        // addresses were saved earlier stay in effect.
        if (blueHttpTextResponseEntry.getHttpResponseObject() != null) {
            GLDServerResponseEntry serverResponseEntry
                    = (GLDServerResponseEntry) blueHttpTextResponseEntry.getHttpResponseObject();

            Logger2.logDebug("Server expire date : " + serverResponseEntry.expdate, tag);

            // Assigned before either loop so that every saveServerAddress call below has a store
            // to write to.
            preferences = PolicyManager.getInstance();
            // The expiry date is stored before any address. It stays saved even if processing a
            // later entry throws.
            preferences.put(ConfigKey.SERVER_EXPIRE_DATE, serverResponseEntry.expdate);

            // Primary entries always go to P_ endpoints. Iterating a null list throws, so the
            // response must carry a primary list, even an empty one, for the rest to run.
            for (final GLDServerInner primaryServerEntry : serverResponseEntry.primary) {

                // Codes 1 to 4, 6 and 8 map to their own endpoints. Codes 11 to 20 map in order
                // onto push addresses 1 to 10, so code 14 stores push address 4.
                switch (primaryServerEntry.svr_typ_cd) {
                    case 1:
                        // 앱 프록시 서버 address
                        saveServerAddress(ServerEndpoint2.P_APP_PROXY,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 2:
                        // 메시지 서버 address
                        saveServerAddress(ServerEndpoint2.P_MESSAGE,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 3:
                        // 멀티미디어 서버 address
                        saveServerAddress(ServerEndpoint2.P_FILE,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 4:
                        // Meesage WIFI_ADDRESS_1 address
                        saveServerAddress(ServerEndpoint2.P_MESSAGE_WIFI,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 6:
                        // 새 멀티미디어 서버 address
                        saveServerAddress(ServerEndpoint2.P_FILE_NEW,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 8:
                        // Attach Viewer Address
                        saveServerAddress(ServerEndpoint2.P_ATTACH_VIEWER,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 11:
                        // PUSH 서버 address 1
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_1,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 12:
                        // PUSH 서버 address 2
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_2,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 13:
                        // PUSH 서버 address 3
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_3,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 14:
                        // PUSH 서버 address 4
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_4,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 15:
                        // PUSH 서버 address 5
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_5,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 16:
                        // PUSH 서버 address 6
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_6,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 17:
                        // PUSH 서버 address 7
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_7,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 18:
                        // PUSH 서버 address 8
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_8,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 19:
                        // PUSH 서버 address 9
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_9,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    case 20:
                        // PUSH 서버 address 10
                        saveServerAddress(ServerEndpoint2.P_PUSH_ADDRESS_10,
                                primaryServerEntry.svr_addr, primaryServerEntry.svr_port);
                        break;
                    // Any other code, such as 5, 7, 9, 10 or anything above 20, is skipped without
                    // storing or logging.
                    default:
                        break;
                }
            }

            // Runs only after the whole primary list is stored and uses the same code table, but
            // writes to the S_ endpoints. A null secondary list would throw here, after the
            // primary entries were already saved but before the caches below are reset.
            for (final GLDServerInner secondaryServerEntry : serverResponseEntry.secondary) {
                // Code 2 here stores S_MESSAGE, while code 2 in the primary list stored P_MESSAGE.
                switch (secondaryServerEntry.svr_typ_cd) {
                    case 1:
                        // 앱 프록시 서버 address
                        saveServerAddress(ServerEndpoint2.S_APP_PROXY,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 2:
                        // 메시지 서버 address
                        saveServerAddress(ServerEndpoint2.S_MESSAGE,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 3:
                        // 멀티미디어 서버 address
                        saveServerAddress(ServerEndpoint2.S_FILE,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 4:
                        // Meesage WIFI_ADDRESS_1 address
                        saveServerAddress(ServerEndpoint2.S_MESSAGE_WIFI,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 6:
                        // 새 멀티미디어 서버 address
                        saveServerAddress(ServerEndpoint2.S_FILE_NEW,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 8:
                        // Attach Viewer Address
                        saveServerAddress(ServerEndpoint2.S_ATTACH_VIEWER,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 11:
                        // PUSH 서버 address 1
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_1,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 12:
                        // PUSH 서버 address 2
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_2,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 13:
                        // PUSH 서버 address 3
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_3,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 14:
                        // PUSH 서버 address 4
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_4,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 15:
                        // PUSH 서버 address 5
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_5,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 16:
                        // PUSH 서버 address 6
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_6,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 17:
                        // PUSH 서버 address 7
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_7,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 18:
                        // PUSH 서버 address 8
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_8,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 19:
                        // PUSH 서버 address 9
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_9,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    case 20:
                        // PUSH 서버 address 10
                        saveServerAddress(ServerEndpoint2.S_PUSH_ADDRESS_10,
                                secondaryServerEntry.svr_addr, secondaryServerEntry.svr_port);
                        break;
                    // Unlisted codes are dropped here exactly as in the primary loop.
                    default:
                        break;
                }
            }
            // Caches are cleared only once both lists are fully written, so anything rebuilt
            // afterwards sees the complete new set rather than a partial one.
            HttpServerWhat.clearCache();
            MessageServerAddressMgr.clearCache();
            // Called after both clears, so the current-server update does not start from the
            // cached data just discarded.
            MessageServerAddressMgr.getInstance().updateCurrentServer();
        }
    }
}
