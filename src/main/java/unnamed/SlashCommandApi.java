/*
 * Declares the HTTP calls for slash commands. Commands can be sent as a request entry or as raw
 * JSON, or requested, each returning the base teams response. A command's response is fetched
 * separately by its numeric id.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

/**
 * HTTP 연동
 *
 */
public interface SlashCommandApi {

    WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommand(
            SlashCommandRequest sSendRequestEntry);

    WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommandJson(
            JSONObject sSendRequest);

    WebResponse<SlashCommandBaseResponseTeamsEntry> requestSlashCommand(
            SlashCommandRequest sReqeustEntry);


    /**
     * This call alone takes a numeric id and returns the full response entry type rather than the
     * base one.
     */
    WebResponse<SlashCommandResponseTeamsEntry> fetchSlashCommandResponse(
            long sCommandId);

}
