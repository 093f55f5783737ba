/*
 * Implements the slash-command service as a singleton held in a nested holder class. Each of the
 * four request methods fetches the messaging module from ModuleRegistry, makes one module request,
 * calls get() on it, and wraps the text response in a new WebResponse. Any exception from the
 * request or from get() is caught and stored as a network error message, so callers inspect the
 * WebResponse instead of catching; an exception while fetching the module itself is not caught.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

public class SlashCommandClient implements SlashCommandService {

    public final static String TAG = "ab5";

    /**
     * The holder class is initialised once by the JVM on first use, so every call returns the same
     * instance.
     */
    public static SlashCommandService getInstance() {
        return SlashCommandClient.SingletonHolder.instance;
    }

    @Override
    public WebResponse<SlashCommandResponseTeamsEntry> fetchSlashCommandList(long orgId) {
        WebResponse<SlashCommandResponseTeamsEntry> wr = new WebResponse<>();
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();

        try {
            BlueHttpTextResponseEntry result = module.requestGetCommandList(null, orgId, 0).get();
            wr.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            // Unlike the three post methods, this one stores the error without logging it;
            // e.getMessage() may be null and is passed on as is.
            wr.setNetworkError(e.getMessage());
        }

        return wr;
    }

    @Override
    public WebResponse<SlashCommandBaseResponseTeamsEntry> executeSlashCommand(SlashCommandRequest slashCommandRequest) {
        WebResponse<SlashCommandBaseResponseTeamsEntry> wr = new WebResponse<>();
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();

        try {
            // The three post methods differ only in the module call: postSlashCommand here,
            // postIntegrateMessageAction for a JSON body, postSlashCommandAction for sending.
            BlueHttpTextResponseEntry result = module.postSlashCommand(null, -1, slashCommandRequest).get();
            wr.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            Logger2.logError("POST SLASH COMMAND : " + e, TAG);
            wr.setNetworkError(e.getMessage());
        }

        return wr;
    }

    @Override
    public WebResponse<SlashCommandBaseResponseTeamsEntry> executeSlashCommandJson(JSONObject json) {
        WebResponse<SlashCommandBaseResponseTeamsEntry> wr = new WebResponse<>();
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();

        try {
            BlueHttpTextResponseEntry result = module.postIntegrateMessageAction(null, -1, json).get();
            wr.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            Logger2.logError("POST SLASH COMMAND : " + e, TAG);
            wr.setNetworkError(e.getMessage());
        }

        return wr;
    }

    @Override
    public WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommand(SlashCommandRequest slashCommandRequest) {
        WebResponse<SlashCommandBaseResponseTeamsEntry> wr = new WebResponse<>();
        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();

        try {
            BlueHttpTextResponseEntry result = module.postSlashCommandAction(null, -1, slashCommandRequest).get();
            wr.setBlueHttpTextResponseEntry(result);
        } catch (Exception e) {
            Logger2.logError("POST SLASH COMMAND : " + e, TAG);
            wr.setNetworkError(e.getMessage());
        }

        return wr;
    }

    public static class SingletonHolder {
        public static final SlashCommandClient instance = new SlashCommandClient();
    }
}
