/*
 * Helpers for the workspace-creation screens: converting a server workspace response into a
 * ChannelInfoModel, looking up local client IDs, building an input filter for name fields, and
 * showing error, restore-profile and save-profile bottom sheets. toChannelInfoModel calls
 * getClientIds, so the channel must already exist in the local workspace-channel provider before
 * conversion. Each show method builds a MessageBottomSheetDialog, wires its buttons to the
 * matching on…Clicked handler, and shows it on the given FragmentManager. The click handlers
 * always dismiss first and only then pass results on to the caller's callback.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.WorkspaceResponseTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;

public class CreateWorkspaceUtils {

    /**
     * Receives the text accepted by the length filter on each edit.
     */
    public interface TextCallback {
        void onText(CharSequence text);
    }

    /**
     * Run when the user confirms restoring the profile.
     */
    public interface ActionCallback {
        void onAction();
    }

    /**
     * Receives the dialog's progress-visibility state when the user saves.
     */
    public interface BooleanCallback {
        void onResult(boolean value);
    }

    /**
     * Only the first entry of channelinfodetail is read, so the response must hold at least one
     * channel; an empty list throws on get(0).
     */
    public static ChannelInfoModel toChannelInfoModel(WorkspaceResponseTeamsEntry wsInfo) {
        ChannelInfoModel channelInfoModel = new ChannelInfoModel();
        channelInfoModel.setWorkspaceName(wsInfo.title);
        channelInfoModel.setWorkspaceIcon(wsInfo.icon);
        channelInfoModel.setWorkspaceIntroduction(wsInfo.introduction);
        channelInfoModel.setChannelWorkspaceColor(wsInfo.color);
        channelInfoModel.setServerChannelId(wsInfo.channelinfodetail.get(0).channelId);
        channelInfoModel.setWorkspaceOption(wsInfo.typeCode);
        channelInfoModel.setServerWorkspaceId(wsInfo.workspaceId.intValue());
        channelInfoModel.setChannelTitleName(wsInfo.channelinfodetail.get(0).title);
        channelInfoModel.setChannelIntroduction(wsInfo.channelinfodetail.get(0).introduction);
        // A missing or non-numeric type code is logged and falls back to 0.
        int channelTypeCode = 0;
        try {
            channelTypeCode = Integer.parseInt(wsInfo.channelinfodetail.get(0).typeCode);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), CreateWorkspaceTypeFragment.class.getSimpleName());
        }
        channelInfoModel.setChannelTypeCode(channelTypeCode);
        channelInfoModel.setChannelLastMessageId(wsInfo.channelinfodetail.get(0).lastMsgId);
        // A new channel starts with one unread message, no last-read message, and -1 as update
        // time and updater.
        channelInfoModel.setChannelUnreadMessageCount(1);
        // A null active-user count from the server becomes 0.
        int channelActiveMemberCount = wsInfo.channelinfodetail.get(0).activeUserCount == null ?
                0 : wsInfo.channelinfodetail.get(0).activeUserCount;
        channelInfoModel.setChannelActiveMemberCount(channelActiveMemberCount);
        channelInfoModel.setChannelLastReadMessageId(0);
        channelInfoModel.setChannelOptionList("");
        channelInfoModel.setChannelOwnerId(wsInfo.channelinfodetail.get(0).ownerUserId);
        channelInfoModel.setChannelStatus(0);
        channelInfoModel.setReadFlag(0);
        channelInfoModel.setChannelCreateTime(wsInfo.channelinfodetail.get(0).creationDateTime);
        channelInfoModel.setChannelCreateBy(wsInfo.channelinfodetail.get(0).createdBy);
        channelInfoModel.setChannelUpdateTime(-1L);
        channelInfoModel.setChannelUpdateBy(-1L);
        channelInfoModel.setChannelProfileUrl("");
        channelInfoModel.setChannelLastMessageTime(0L);
        channelInfoModel.setChannelOption("");
        channelInfoModel.setChannelEtc("");
        channelInfoModel.setLastMessageContent("");
        channelInfoModel.setLocalName(wsInfo.channelinfodetail.get(0).title);
        channelInfoModel.setIs_default(wsInfo.channelinfodetail.get(0).is_default);
        // A null isDeleted flag counts as not deleted.
        channelInfoModel.setIsDeleted(wsInfo.channelinfodetail.get(0).isDeleted != null && wsInfo.channelinfodetail.get(0).isDeleted);
        channelInfoModel.setChannelWorkspaceOwnerId(wsInfo.ownerUserId);
        channelInfoModel.setFavourite(wsInfo.channelinfodetail.get(0).favorite);
        // getClientIds returns an empty list when no local row matches, and then get(0) throws, so
        // the channel must already be stored locally; the server workspace ID is cut to int before
        // the lookup.
        ArrayList<Long> integers = getClientIds(wsInfo.workspaceId.intValue(), wsInfo.channelinfodetail.get(0).channelId);
        // Index 0 is the client channel ID and index 1 the client workspace ID, in the order
        // getClientIds adds them.
        channelInfoModel.setClientChannelId(integers.get(0));
        channelInfoModel.setClientWorkspaceId(integers.get(1));
        channelInfoModel.setChannelSecurityLevel(wsInfo.channelinfodetail.get(0).channelSecurityLevel);
        channelInfoModel.setWorkspaceOption(wsInfo.typeCode);
        channelInfoModel.setWorkspaceTenantId(wsInfo.workspaceTenantId);
        channelInfoModel.setWorkspaceAbbreviation(wsInfo.text);
        return channelInfoModel;
    }

    /**
     * The result is either empty or holds exactly two values: the client channel ID, then the
     * client workspace ID.
     */
    public static ArrayList<Long> getClientIds(long _serverWorkspaceID, long _serverChannelID) {
        ArrayList<Long> clientIds = new ArrayList<>();
        Uri query = WorkspaceProvider.getWorkspaceChannelUri();
        String selection = ChannelColumn.SERVER_CHANNEL_ID.getColumnName() + "= ?"
                + " AND "
                + ChannelColumn.WORKSPACE_ID + " = ?";

        // The argument order has to match the placeholders: channel ID first, then workspace ID.
        String[] selectionArgs = new String[]
                {
                        String.valueOf(_serverChannelID),
                        String.valueOf(_serverWorkspaceID)
                };

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(query, null, selection, selectionArgs, null)) {
            // Only the first matching row is read; with no match the list stays empty.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                clientIds.add(cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName())));
                clientIds.add(cursor.getLong(cursor.getColumnIndex(WorkspaceField.CLIENT_WORKSPACE_ID.getValue())));
            }
        } catch (Exception e) {
            // Query failures are logged, and the method still returns the list, which may then be
            // empty.
            Logger2.logException(e, "CreateWorkspaceCommonUtil");
        }
        return clientIds;
    }

    public static void onErrorOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onErrorTextOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onRestoreOkClicked(ActionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();
        callback.onAction();
    }

    public static void onRestoreCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void onSaveOkClicked(BooleanCallback callback, MessageBottomSheetDialog messageBottomSheetDialog, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The state is read when the button is clicked, not when the dialog is built.
        callback.onResult(messageBottomSheetDialog.isProgressVisible());
    }

    public static void onSaveCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Returns a single LengthFilter whose filter() rejects the whole inserted text by returning
     * "", with a toast, when it contains a blocked character.
     */
    public static InputFilter[] createLengthFilter(final Context context, int maxLength, final TextCallback callback) {

        return new InputFilter[] {
                new InputFilter.LengthFilter(maxLength) {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // Surrogate halves (which make up emoji), combining marks and other
                        // symbols are refused before the length limit is applied.
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(source.charAt(i));
                            if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                                ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
                                return "";
                            }
                        }
                        // The base LengthFilter returns null to keep the input as typed, a shorter
                        // piece to fit maxLength, or "" when there is no room.
                        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
                        // Any character of the blocked list in the inserted text rejects it
                        // whole: typing "?", pasting ":*" or "a?".
                        if (!TextUtils.isEmpty(source) && ChatroomBundleUtils.hasBlockedChar(source, start, end, "\\/\":*?<>|")) {
                            ToastUtil.showStringResToast(context, R.string.blocked_character_toast_message);
                            return "";
                        }
                        // The callback gets the length-filtered value, which may be null when the
                        // input was kept unchanged.
                        callback.onText(filtered);
                        // The insertion is dropped only when the whole source appears as a
                        // substring of the blocked list; otherwise the length-filtered result is
                        // applied.
                        return (source == null || !"\\/\":*?<>|".contains(source)) ? filtered : "";
                    }
                }
        };
    }

    public static void showErrorDialog(int messageResId, FragmentManager childFragmentManager) {
        MessageBottomSheetDialog errorDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        errorDialog.setTitleResId(R.string.error);
        // The error text is set as the footer from a string resource; showErrorMessageDialog sets
        // the same layout from a ready-made string.
        errorDialog.setFooterResId(messageResId);
        errorDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        errorDialog.setScrollable(true);
        errorDialog.setCheckButtonRes(R.string.ok, (dialog, which) ->
                onErrorOkClicked(dialog, which)
        );
        errorDialog.show(childFragmentManager, "ERROR_DIALOG");
    }

    public static void showErrorMessageDialog(String errorMessage, FragmentManager childFragmentManager) {
        MessageBottomSheetDialog errorDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        errorDialog.setTitleResId(R.string.error);
        errorDialog.setFooterText(errorMessage);
        errorDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        errorDialog.setScrollable(true);
        errorDialog.setCheckButtonRes(R.string.ok, (dialog, which) ->
                onErrorTextOkClicked(dialog, which)
        );
        errorDialog.show(childFragmentManager, "ERROR_DIALOG");
    }

    public static void showRestoreProfileDialog(Context context, FragmentManager childFragmentManager, ActionCallback callback) {
        MessageBottomSheetDialog restoreProfileDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        restoreProfileDialog.setTitleResId(R.string.restore_profile);
        restoreProfileDialog.setFooterText(context.getString(R.string.restore_profile_description));
        restoreProfileDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        restoreProfileDialog.setScrollable(false);
        restoreProfileDialog.setCheckButtonRes(R.string.ok, (dialog, which) ->
                onRestoreOkClicked(callback, dialog, which)
        );
        // The cancel action is bound through setPositiveButton, while OK goes through the check
        // button and runs the callback.
        restoreProfileDialog.setPositiveButton(R.string.cancel, (dialog, which) ->
                onRestoreCancelClicked(dialog, which)
        );
        restoreProfileDialog.show(childFragmentManager, "showWSRestoreProfileDialog");
    }

    public static void showSaveProfileDialog(Context context, FragmentManager childFragmentManager, BooleanCallback callback) {
        MessageBottomSheetDialog messageBottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        messageBottomSheetDialog.setTitleResId(R.string.save_workspace_profile);
        messageBottomSheetDialog.setFooterText(context.getString(R.string.save_workspace_profile_des));
        // The dialog's check option starts out selected.
        messageBottomSheetDialog.setCheckedByDefault(true);
        messageBottomSheetDialog.setSubtitle(context.getString(R.string.update_for_all_workspace_members));
        messageBottomSheetDialog.setHeaderText(context.getString(R.string.save_workspace_toggle_info));
        messageBottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        messageBottomSheetDialog.setScrollable(false);
        messageBottomSheetDialog.setCheckButtonRes(R.string.save, (dialog, which) ->
                onSaveOkClicked(callback, messageBottomSheetDialog, dialog, which)
        );
        messageBottomSheetDialog.setPositiveButton(R.string.cancel, (dialog, which) ->
                onSaveCancelClicked(dialog, which)
        );
        messageBottomSheetDialog.show(childFragmentManager, "showWSEditDialog");
    }

    /**
     * Any exception thrown while building or showing the dialog is logged instead of reaching the
     * caller.
     */
    public static void showErrorMessageSafely(String message, FragmentManager fragmentManager) {
        try {
            showErrorMessageDialog(message, fragmentManager);
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "CreateWorkspaceCommonUtil");
        }
    }
}
