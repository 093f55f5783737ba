package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandRequest;

/**
 * Called for a slash command issued in the chat room given by roomId.
 */
public interface SlashCommandListener {
    void onSlashCommand(long roomId, SlashCommandRequest command);
}
