/*
 * Declares the web calls for slash commands: fetching the command list for a given chat room info
 * count, executing or sending a command from a SlashCommandRequest, and executing one from a raw
 * JSONObject; each result comes wrapped in a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

public interface SlashCommandService {

    WebResponse<SlashCommandResponseTeamsEntry> fetchSlashCommandList(long chatRoomInfoCount);

    WebResponse<SlashCommandBaseResponseTeamsEntry> executeSlashCommand(SlashCommandRequest slashCommandRequestEntry);

    WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommand(SlashCommandRequest slashCommandRequestEntry);

    WebResponse<SlashCommandBaseResponseTeamsEntry> executeSlashCommandJson(JSONObject jsonObject);

}
