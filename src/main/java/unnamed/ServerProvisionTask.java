/*
 * Stores server settings from the response to a provisioning request. When the response carries an
 * object, afterRequest writes the expiry date and network location. It then walks the primary and
 * secondary server lists and maps each numeric type code to a ServerEndpoint, and saveAddress
 * writes that endpoint's address and port keys into TeamsPolicyProvider. Only after every entry is
 * stored does it clear the HTTP and message-server address caches and update the current message
 * server. beforeRequest only logs and returns null.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GLDServerResponseTeamsEntry;
import com.lansabex.common.entry.lifecycle.TeamsGLDServerInner;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.core.network.tcp.MessageServerAddressMgr;

public class ServerProvisionTask extends AbstractTeamsBlueHttpTextTask {
    public final String logTag;
    /**
     * Assigned in afterRequest before the loops run, because saveAddress writes through it and
     * needs it set first.
     */
    public TeamsPolicyProvider settings;

    public ServerProvisionTask(BlueHttpTextRequestEntry entry) {
        super(entry);
        
        // Taken from the class name and passed as the tag to every debug log here.
        logTag = ServerProvisionTask.class.getSimpleName();
    }

    
    /**
     * Logs the endpoint label, address and port, then writes the address under the endpoint's
     * address key and the port under its port key.
     */
    public final void saveAddress(ServerEndpoint svrType, String addr, Integer port) {
        Logger2.logDebug(svrType.getLabel() + addr + " : " + port, logTag);
        settings.put(svrType.getAddress(), addr);
        settings.put(svrType.getPort(), port);
    }
    
    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        // Logged under the same tag as the matching line in beforeRequest.
        Logger2.logVerbose("API = /prov [Response Time = ","ApiTimeTest");
        // With no response object, nothing is saved and the caches and current server are left as
        // they were.
        if (entry.getHttpResponseObject() != null) {
            // The cast assumes the response object is a GLDServerResponseTeamsEntry; any other
            // type throws ClassCastException.
            GLDServerResponseTeamsEntry response = (GLDServerResponseTeamsEntry) entry.getHttpResponseObject();
            Logger2.logDebug("Server expire date : " + response.expdate, logTag);
            
            // Fetched here and kept in the field so that saveAddress can use it for every server
            // entry below.
            settings = TeamsPolicyProvider.getInstance();
            settings.put(ConfigKey.SERVER_EXPIRE_DATE, response.expdate);
            settings.put(ConfigKey.GLD_CONNECT_NETWORK_LOCATION, response.location);
            
            // For example, an entry with code 2, address a and port p writes a under P_MESSAGE's
            // address key and p under its port key. Codes with no case, such as 5, 7, 9, 10 or
            // anything above 20, are skipped without a log.
            for (TeamsGLDServerInner svr : response.primary) {
                switch (svr.svr_typ_cd) {
                    case 1:
                        saveAddress(ServerEndpoint.P_APP_PROXY, svr.svr_addr, svr.svr_port);
                        break;
                    case 2:
                        saveAddress(ServerEndpoint.P_MESSAGE, svr.svr_addr, svr.svr_port);
                        break;
                    case 3:
                        saveAddress(ServerEndpoint.P_FILE, svr.svr_addr, svr.svr_port);
                        break;
                    case 4:
                        saveAddress(ServerEndpoint.P_MESSAGE_WIFI, svr.svr_addr, svr.svr_port);
                        break;
                    case 6:
                        saveAddress(ServerEndpoint.P_FILE_NEW, svr.svr_addr, svr.svr_port);
                        break;
                    case 8:
                        saveAddress(ServerEndpoint.P_ATTACH_VIEWER, svr.svr_addr, svr.svr_port);
                        break;
                    case 11:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_1, svr.svr_addr, svr.svr_port);
                        break;
                    case 12:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_2, svr.svr_addr, svr.svr_port);
                        break;
                    case 13:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_3, svr.svr_addr, svr.svr_port);
                        break;
                    case 14:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_4, svr.svr_addr, svr.svr_port);
                        break;
                    case 15:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_5, svr.svr_addr, svr.svr_port);
                        break;
                    case 16:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_6, svr.svr_addr, svr.svr_port);
                        break;
                    case 17:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_7, svr.svr_addr, svr.svr_port);
                        break;
                    case 18:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_8, svr.svr_addr, svr.svr_port);
                        break;
                    case 19:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_9, svr.svr_addr, svr.svr_port);
                        break;
                    case 20:
                        saveAddress(ServerEndpoint.P_PUSH_ADDRESS_10, svr.svr_addr, svr.svr_port);
                        break;
                }
            }
            
            // Uses the same code table as the primary list but maps to the S_ endpoints instead of
            // the P_ ones. When one list holds two entries with the same code, the later entry is
            // written last.
            for (TeamsGLDServerInner svr : response.secondary) {
                switch (svr.svr_typ_cd) {
                    case 1:
                        saveAddress(ServerEndpoint.S_APP_PROXY, svr.svr_addr, svr.svr_port);
                        break;
                    case 2:
                        saveAddress(ServerEndpoint.S_MESSAGE, svr.svr_addr, svr.svr_port);
                        break;
                    case 3:
                        saveAddress(ServerEndpoint.S_FILE, svr.svr_addr, svr.svr_port);
                        break;
                    case 4:
                        saveAddress(ServerEndpoint.S_MESSAGE_WIFI, svr.svr_addr, svr.svr_port);
                        break;
                    case 6:
                        saveAddress(ServerEndpoint.S_FILE_NEW, svr.svr_addr, svr.svr_port);
                        break;
                    case 8:
                        saveAddress(ServerEndpoint.S_ATTACH_VIEWER, svr.svr_addr, svr.svr_port);
                        break;
                    case 11:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_1, svr.svr_addr, svr.svr_port);
                        break;
                    case 12:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_2, svr.svr_addr, svr.svr_port);
                        break;
                    case 13:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_3, svr.svr_addr, svr.svr_port);
                        break;
                    case 14:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_4, svr.svr_addr, svr.svr_port);
                        break;
                    case 15:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_5, svr.svr_addr, svr.svr_port);
                        break;
                    case 16:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_6, svr.svr_addr, svr.svr_port);
                        break;
                    case 17:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_7, svr.svr_addr, svr.svr_port);
                        break;
                    case 18:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_8, svr.svr_addr, svr.svr_port);
                        break;
                    case 19:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_9, svr.svr_addr, svr.svr_port);
                        break;
                    case 20:
                        saveAddress(ServerEndpoint.S_PUSH_ADDRESS_10, svr.svr_addr, svr.svr_port);
                        break;
                }
            }
            
            // Placed after both loops, so the caches are cleared and the current server updated
            // only once all the new addresses and ports are stored.
            TeamsHttpServerWhat.clearCache();
            MessageServerAddressMgr.clearCache();
            MessageServerAddressMgr.getInstance().updateCurrentServer();
        }
    }

    @Override
    public String beforeRequest() {
        // Only logs the request marker; null is the value it hands back.
        Logger2.logVerbose("API = /prov [Request Time = ","ApiTimeTest");
        return null;
    }

}
