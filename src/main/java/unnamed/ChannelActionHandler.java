package unnamed;

import com.lansabex.common.entry.slashcommand.SlashCommandBaseResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandRequest;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Sends the slash commands that a bot message's action buttons carry (ChannelAppActionHelper)
 * to the slash command service. The bot's answer arrives as a channel message; a failed request
 * is reported on the channel screen.
 */
public class ChannelActionHandler implements SlashCommandListener {

    public static final String TAG = ChannelActionHandler.class.getSimpleName();

    /**
     * One worker, so the commands of a screen go out in the order they were clicked.
     */
    public static final Executor executor = Executors.newSingleThreadExecutor();

    public final ChannelClickListener clickListener;
    public final WeakReference<ChannelDrawerView4> viewRef;
    public final SlashCommandService slashCommandService = SlashCommandClient.getInstance();

    public ChannelActionHandler(ChannelClickListener clickListener, WeakReference<ChannelDrawerView4> viewRef) {
        this.clickListener = clickListener;
        this.viewRef = viewRef;
    }

    @Override
    public void onSlashCommand(long roomId, SlashCommandRequest command) {
        executor.execute(() -> executeCommand(command));
    }

    private void executeCommand(SlashCommandRequest command) {
        // A button of an app's message is an action on that message (as in chat rooms), not a typed command.
        WebResponse<SlashCommandBaseResponseTeamsEntry> response = slashCommandService.sendSlashCommand(command);
        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            Logger2.logError("slash command failed: " + command.appName, TAG);
            ChannelDrawerView4 view = viewRef.get();
            if (view != null) {
                view.showError(R.string.app_command_not_valid);
            }
        }
    }
}
