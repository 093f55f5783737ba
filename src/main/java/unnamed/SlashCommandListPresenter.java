/*
 * Loads the slash commands for a channel on a background executor and hands them to a weakly held
 * view as two lists: app entries and sub-command entries. onStateChanged queues loadAppCommands,
 * which calls either the primary or the fallback API and passes the response to publishCommands. A
 * network error produces no update. A non-success code or missing body produces only the
 * market-install entry. A successful empty result adds that entry when shouldShowMarketItem allows
 * it. updateLists is called on the executor thread.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.slashcommand.SlashCommandResponseTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashCommandResultTeamsEntry;
import com.lansabex.common.entry.slashcommand.SlashSubCommandTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SlashCommandListPresenter extends BackgroundExecutorBase implements StateListener {
    public static final String TAG = "k26";
    public final SlashCommandApi primaryApi;
    public final SlashCommandService fallbackApi;
    /**
     * Held weakly so the presenter does not keep a closed view alive; updates are dropped once the
     * view is collected.
     */
    public final WeakReference<SlashCommandListView> viewRef;

    public SlashCommandListPresenter(SlashCommandListView view) {
        viewRef = new WeakReference<>(view);
        primaryApi = SlashCommandRepositoryImpl.getInstance();
        fallbackApi = SlashCommandClient.getInstance();
    }

    private void loadAppCommands(long channelId, boolean canUsePrimaryApi) {
        // Non-positive channel ids are ignored without calling either API.
        if (channelId <= 0) return;

        WebResponse<SlashCommandResponseTeamsEntry> response =
                canUsePrimaryApi ? primaryApi.fetchSlashCommandResponse(channelId) : fallbackApi.fetchSlashCommandList(channelId);

        publishCommands(canUsePrimaryApi, response);
    }

    /**
     * Builds the market-install entry with type 2, sort order and group -1, and empty app fields.
     * App entries use type 0 and sub-commands use type 1.
     */
    public MessageItem createMarketInstallItem() {
        return new MessageItem()
                .setType(2)
                .setSortOrder(-1)
                .setGroupId(-1)
                .setProfileImageUrl("")
                .setAppVersion("")
                .setAppId("")
                .setAppName("")
                .setCommand(CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.goto_app_market))
                .setDescription(CommonUtils.getStringSafe(CommonApplication.getAppContext(),R.string.no_app_sub_desc));
    }

    public final SlashCommandListView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * With the primary API only the app-directory gate matters. With the fallback API, external
     * users and non-regular members never see the entry.
     */
    public final boolean shouldShowMarketItem(boolean canUsePrimaryApi) {
        if (canUsePrimaryApi) {
            return FeatureGate.usesAppDirectory();
        }
        return !CommonUtils2.isExternalUser() &&
                !CommonUtils2.isNonRegularMember() &&
                FeatureGate.usesAppDirectory();
    }

    public final void publishCommands(boolean canUsePrimaryApi, WebResponse<SlashCommandResponseTeamsEntry> response) {
        if (!response.isNetworkError()) {
            if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                ArrayList<SlashCommandResultTeamsEntry> result = response.getResponseBody().result;
                Logger2.logWarning("requestAppCommandListWorker : result - " + result.size(), TAG);

                ArrayList<MessageItem> messages = new ArrayList<>();
                ArrayList<MessageItem> subCommands = new ArrayList<>();
                // Starts at 1 and advances once for each result entry, even when the app entry is
                // invalid, so each app's sub-commands share its number. For example, the second
                // app and its sub-commands all get sort order and group 2.
                int appId = 1;
                for (SlashCommandResultTeamsEntry slashCommandAppTeamsEntry : result) {
                    MessageItem appItem = new MessageItem()
                            .setType(0)
                            .setSortOrder(appId)
                            .setGroupId(appId)
                            .setProfileImageUrl(slashCommandAppTeamsEntry.teamsProfileImageUrl)
                            .setAppVersion(slashCommandAppTeamsEntry.appVersion)
                            .setAppId(slashCommandAppTeamsEntry.appId)
                            .setAppName(slashCommandAppTeamsEntry.localName)
                            .setDescription(slashCommandAppTeamsEntry.description);
                    // The command name is used when it is non-empty; otherwise the app's local
                    // name is used.
                    if (!TextUtils.isEmpty(slashCommandAppTeamsEntry.commandName)) {
                        appItem.setCommand(slashCommandAppTeamsEntry.commandName);
                    } else {
                        appItem.setCommand(slashCommandAppTeamsEntry.localName);
                    }

                    // An invalid app entry is dropped, but its sub-commands are still processed
                    // below.
                    if (appItem.isValid()) {
                        messages.add(appItem);
                    }

                    // Assumes subCommands is non-null for every entry.
                    if (!slashCommandAppTeamsEntry.subCommands.isEmpty()) {
                        for (SlashSubCommandTeamsEntry subCommand : slashCommandAppTeamsEntry.subCommands) {
                            MessageItem subItem = new MessageItem()
                                    .setType(1)
                                    .setSortOrder(appId)
                                    .setGroupId(appId)
                                    .setCommand(subCommand.command + " ")
                                    .setDescription(subCommand.description)
                                    .setSampleQuery(subCommand.sampleQuery)
                                    .setAppVersion(slashCommandAppTeamsEntry.appVersion)
                                    .setAppId(slashCommandAppTeamsEntry.appId);
                            // Sub-items show the command name as their app name when it is
                            // present, following the same preference as the app entry.
                            if (!TextUtils.isEmpty(slashCommandAppTeamsEntry.commandName)) {
                                subItem.setAppName(slashCommandAppTeamsEntry.commandName);
                            } else {
                                subItem.setAppName(slashCommandAppTeamsEntry.localName);
                            }

                            if (subItem.isValid()) {
                                Logger2.logWarning("requestAppCommandListWorker : result -" + result, TAG);
                                subCommands.add(subItem);
                            }
                        }
                    }
                    appId++;
                }

                // The market entry is added only when the server returned no entries at all. If
                // there are entries that all fail validation, the app list stays empty and has no
                // market entry.
                if (result.size() == 0 && shouldShowMarketItem(canUsePrimaryApi)) {
                    messages.add(createMarketInstallItem());
                }

                SlashCommandListView view = getView();
                if (view != null) {
                    view.updateLists(messages, subCommands);
                }
            }else {
                // On a non-success code or missing body the market entry is shown without
                // consulting shouldShowMarketItem.
                ArrayList<MessageItem> messages = new ArrayList<>();
                ArrayList<MessageItem> subCommands = new ArrayList<>();

                messages.add(createMarketInstallItem());

                SlashCommandListView view = getView();
                if (view != null) {
                    view.updateLists(messages, subCommands);
                }
            }
        }
    }

    @Override
    public void onStateChanged(boolean canUsePrimaryApi, long channelId) {
        // Every state change queues a new load, and loads already queued are not cancelled.
        getExecutor().execute(() -> loadAppCommands(channelId, canUsePrimaryApi));
    }
}
