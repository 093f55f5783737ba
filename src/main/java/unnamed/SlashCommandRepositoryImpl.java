/*
 * Exposes slash-command operations as blocking calls on the messaging module. Each method waits
 * for the module's request, wraps the HTTP text result in a new WebResponse, and on any exception
 * records the exception's message as a network error instead of throwing. The singleton comes from
 * a lazily initialised holder class. The three post methods also log the failure under TAG.
 */
package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import org.json.JSONObject;

public class SlashCommandRepositoryImpl implements SlashCommandApi {
  public static final String TAG = "za5";

  /**
   * The class loader initialises Holder on first access, so the one instance is built lazily
   * without locking.
   */
  public static SlashCommandApi getInstance() {
    return SlashCommandRepositoryImpl.Holder.INSTANCE;
  }

  public static class Holder {
    public static final SlashCommandRepositoryImpl INSTANCE =
        new SlashCommandRepositoryImpl();
  }

  /**
   * Here botId goes in the second argument position with 0 after it, whereas the post methods
   * below pass -1 second.
   */
  @Override
  public WebResponse<SlashCommandResponseTeamsEntry> fetchSlashCommandResponse(long botId) {
    WebResponse<SlashCommandResponseTeamsEntry> webVosEntry = new WebResponse<>();
    ChatroomService4 msger = ModuleManager
            .getInstance().getMessagingModule();
    try {
      BlueHttpTextResponseEntry slashCommandResponseTeamsEntryBlueHttpTextResponseEntry = msger.requestGetCommandList(null, botId, 0).get();
      webVosEntry.setBlueHttpTextResponseEntry(slashCommandResponseTeamsEntryBlueHttpTextResponseEntry);
    } catch (Exception ex) {
      webVosEntry.setNetworkError(ex.getMessage());
    }
    return webVosEntry;
  }

  /**
   * Posts a typed slash-command request; the returned wrapper is never null, and callers tell
   * failure from success by its error state.
   */
  @Override
  public WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommand(SlashCommandRequest slashCommandRequest) {
    WebResponse<SlashCommandBaseResponseTeamsEntry> webVosEntry = new WebResponse<>();

    ChatroomService4 msger = ModuleManager
            .getInstance().getMessagingModule();
    try {
      BlueHttpTextResponseEntry slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry =
              msger.postSlashCommand(null, -1, slashCommandRequest).get();
      webVosEntry.setBlueHttpTextResponseEntry(slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry);
    } catch (Exception ex) {
      // The log carries the exception's string form including its class, while the response keeps
      // only getMessage, which can be null.
      Logger2.logError("POST SLASH COMMAND : " + ex, TAG);
      webVosEntry.setNetworkError(ex.getMessage());
    }
    return webVosEntry;
  }

  /**
   * Sends a raw JSON object through the module's integrate-message-action request instead of a
   * typed request; result and error handling match sendSlashCommand.
   */
  @Override
  public WebResponse<SlashCommandBaseResponseTeamsEntry> sendSlashCommandJson(JSONObject slashCmd) {
    WebResponse<SlashCommandBaseResponseTeamsEntry> webVosEntry = new WebResponse<>();
    ChatroomService4 msger = ModuleManager
            .getInstance().getMessagingModule();
    try {
      BlueHttpTextResponseEntry slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry =
              msger.postIntegrateMessageAction(null, -1, slashCmd).get();
      webVosEntry.setBlueHttpTextResponseEntry(slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry);
    } catch (Exception ex) {
      Logger2.logError("POST SLASH COMMAND : " + ex, TAG);
      webVosEntry.setNetworkError(ex.getMessage());
    }
    return webVosEntry;
  }

  /**
   * Follows the same flow as sendSlashCommand but goes through the module's slash-command action
   * request.
   */
  @Override
  public WebResponse<SlashCommandBaseResponseTeamsEntry> requestSlashCommand(SlashCommandRequest slashCommandRequest) {
    WebResponse<SlashCommandBaseResponseTeamsEntry> webVosEntry = new WebResponse<>();
    ChatroomService4 msger = ModuleManager
            .getInstance().getMessagingModule();
    try {
      BlueHttpTextResponseEntry slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry =
              msger.postSlashCommandAction(null, -1, slashCommandRequest).get();
      webVosEntry.setBlueHttpTextResponseEntry(slashCommandBaseResponseTeamsEntryBlueHttpTextResponseEntry);
    } catch (Exception ex) {
      Logger2.logError("POST SLASH COMMAND : " + ex, TAG);
      webVosEntry.setNetworkError(ex.getMessage());
    }
    return webVosEntry;
  }
}
