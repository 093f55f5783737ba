/*
 * Builds confirmation dialogs for starting, scheduling or joining video chats from a fragment.
 * Each bottom-sheet show method sets a title and footer, wires its cancel button to a handler that
 * only dismisses, and wires OK to a static handler that calls VChatLauncher with the captured
 * arguments and then dismisses. The two exclude dialogs use TwoButtonDialog with a
 * ContentCheckView built from the participants. Their OK handlers compare the filtered member
 * count with the participant count to choose between a toast and opening the start screen. The
 * start popup is shown on the child fragment manager, while the other three sheets built here use
 * the parent one.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;

import java.util.ArrayList;
import java.util.List;

public class VChatPopups {
    public static final String TAG = "qu0";

    public static String getTag() {
        return TAG;
    }

    /* -------------------------------------------------------------------------- */
    // showStartAllVChatDialog()의 팝업 이벤트 핸들러
    /* -------------------------------------------------------------------------- */
    public static void onStartAllConfirmed(final Fragment self, final ArrayList<ChatroomMemberEntity> selectedList, DialogInterface dialog, int which) {
        VChatLauncher.startVChat(self.getActivity(), selectedList, "", false);
        dialog.dismiss();
    }

    public static void onPopupNoOp(DialogInterface dialog, int which) {}

    public static void onStartAllCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 대화방 멤버 대상 화상미팅 전체 시작 팝업
    public static void showStartAllVChatDialog(final Fragment self, final ArrayList<ChatroomMemberEntity> selectedList) {
        // Cancel is attached through setPositiveButton and confirmation through setOkButton; the
        // lambdas capture self and the member list for use when OK is tapped.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.menu_start_a_video_chat);
        dialog.setFooterResId(com.lansabex.squaremessenger.R.string.popup_appbot_exclude);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, (subDialog, which) -> onStartAllCancel(subDialog, which));
        dialog.setOkButton(self.getString(R.string.dialog_ok), (subDialog, which) -> onStartAllConfirmed(self, selectedList, subDialog, which));
        dialog.show(self.getParentFragmentManager(), TAG);
    }

    /* -------------------------------------------------------------------------- */
    // showReserveVChatDialog()의 팝업 이벤트 핸들러
    /* -------------------------------------------------------------------------- */
    public static void onReserveVChatConfirmed(Fragment self, ArrayList<ChatroomMemberEntity> members, DialogInterface dialog, int which) {
        VChatLauncher.startVChat(self.getActivity(), members, "", true);
        dialog.dismiss();
    }

    public static void onReserveVChatCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 대화방 멤버 대상 예약 화상미팅 팝업
    public static void showReserveVChatDialog(final Fragment self, final ArrayList<ChatroomMemberEntity> members) {
        // Same layout as the start-all sheet, with the scheduled-chat title and footer.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.title_scheduled_new_video_chat);
        dialog.setFooterResId(com.lansabex.squaremessenger.R.string.popup_appbot_exclude_reserve_vchat);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, (subDialog, which) -> onReserveVChatCancel(subDialog, which));
        dialog.setOkButton(self.getString(R.string.dialog_ok), (subDialog, which) -> onReserveVChatConfirmed(self, members, subDialog, which));
        dialog.show(self.getParentFragmentManager(), TAG);
    }

    /* -------------------------------------------------------------------------- */
    // showChatroomVChatDialog()의 팝업 이벤트 핸들러
    /* -------------------------------------------------------------------------- */
    public static void onChatroomStartConfirmed(Fragment self, ChatroomEntity chatroomEntity,
                                                 ChatroomMemberInfoManager chatroomMemberInfoManager,
                                                 String chatroomId,
                                                 DialogInterface dialog, int which) {
        VChatLauncher.startChatVChat(self.getActivity(), chatroomEntity, chatroomMemberInfoManager, chatroomId);
        dialog.dismiss();
    }

    public static void onStartPopupCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // 대화방 화상미팅 팝업
    public static void showChatroomVChatDialog(final Fragment self,
                                               final String chatroomId,
                                               final ChatroomEntity chatroomEntity,
                                               final ChatroomMemberInfoManager chatroomMemberInfoManager) {

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_title);
        dialog.setFooterResId(com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_content);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, (subDialog, which) -> onStartPopupCancel(subDialog, which));
        // OK forwards the room arguments in a different order from this method's own parameters,
        // since onChatroomStartConfirmed takes the entity before the id.
        dialog.setOkButton(self.getString(R.string.dialog_ok), (subDialog, which) -> {
            onChatroomStartConfirmed(self, chatroomEntity, chatroomMemberInfoManager, chatroomId, subDialog, which);
        });
        dialog.show(self.getParentFragmentManager(), TAG);
    }


    /* -------------------------------------------------------------------------- */
    // showStartVChatDialog()의 팝업 이벤트 핸들러
    /* -------------------------------------------------------------------------- */
    public static void onStartVChatConfirmed(MessageBottomSheetDialog dialog,
                                              Fragment self,
                                              ChatVChatStartItem chatVChatStartItem,
                                              DialogInterface subDialog, int which) {
        // The outer sheet, not the subDialog passed to the callback, is queried and dismissed
        // here; when its isProgressVisible() is false, the SHOW_VCHAT_START_POPUP policy value is
        // set to false before the meeting launches.
        if (!dialog.isProgressVisible()) {
            PolicyManager.getInstance().setValue(PreferenceKey.SHOW_VCHAT_START_POPUP, false);
        }

        VChatLauncher.launchMeeting(self.getActivity(), chatVChatStartItem);

        // After the launch, an empty message with code 20006 is sent on MessageBus2, and only then
        // is the sheet dismissed.
        MessageBus2.sendEmpty(20006);
        dialog.dismiss();
    }

    // 화상미팅 시작 팝업
    public static void showVChatStartDialog(final Fragment self, final ChatVChatStartItem chatVChatStartItem) {
        // Any exception while building or showing the sheet is caught, and only its message is
        // logged under getTag().
        try {
            String title = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.voice_chat);
            String content = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_content_all);
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);

            dialog.setFooterText(content);
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            dialog.setSubtitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_start_popup_check));
            dialog.setSubMessage(com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_start_popup_content);
            // The sub-option under the start-popup subtitle and message starts out checked.
            dialog.setCheckedByDefault(true);
            dialog.setScrollable(false);

            // Cancel only closes the sheet.
            dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, (subDialog, which) -> onStartPopupCancel(subDialog, which));
            dialog.setOkButton(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.dialog_ok), (subDialog, which) -> onStartVChatConfirmed(dialog, self, chatVChatStartItem, subDialog, which));
            // Shown on the child fragment manager with the literal tag TAG, unlike the other
            // sheets, which use the parent manager and the class constant.
            dialog.show(self.getChildFragmentManager(), "TAG");
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), getTag());
        }
    }


    /* -------------------------------------------------------------------------- */
    // 알림메시지 팝업
    /* -------------------------------------------------------------------------- */
    public static void showSimpleDialog(final Fragment self, String title, String content, boolean showCheck) {
        // Delegates to MessageBottomSheetDialog.showOkDialog with the caller's title, content and
        // check flag.
        MessageBottomSheetDialog.showOkDialog(self, title, content, showCheck);
    }

    /* -------------------------------------------------------------------------- */
    // 화상미팅 유도 팝업 (TwoButtonDialog)
    /* -------------------------------------------------------------------------- */
    public static void showFollowingUserExcludeDialog(final Fragment self, final ChatVChatStartItem chatVChatStartItem) {
        // The filtered list is fetched once when the dialog is built, and its size is read when OK
        // is tapped.
        final List filteredMembers = chatVChatStartItem.getMemberInfoManager().getFilteredMembers(true);
        ContentCheckView contentCheckView = new ContentCheckView(self.getContext(), chatVChatStartItem.getParticipants());
        // The body text joins three strings: the first two separated by a space, and the third on
        // a new line.
        String contentText = CommonUtils.getStringSafe(self.getContext(), com.lansabex.squaremessenger.R.string.st_following_user_cannot_communication_voice_chat)
                + " "
                + CommonUtils.getStringSafe(self.getContext(), com.lansabex.squaremessenger.R.string.st_select_knox_portal_number)
                + "\n"
                + CommonUtils.getStringSafe(self.getContext(), com.lansabex.squaremessenger.R.string.st_select_knox_portal_number_exclude);
        contentCheckView.setCheckBoxVisibility(true);
        contentCheckView.setContents(contentText);
        final TwoButtonDialog dialog = new TwoButtonDialog(self.getActivity());
        dialog.setTitle(com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_title);
        dialog.setCustomContent(contentCheckView);
        // 24dp content margin on all four sides, converted to pixels.
        dialog.setContentMargins((int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the box is ticked, the item is marked ready; a video chat then goes to the
                // start screen, and any other type opens the agreement screen with request code
                // 42.
                if (contentCheckView.isChecked()) {
                    chatVChatStartItem.setReady(true);
                    if (chatVChatStartItem.isVChat()) {
                        VChatLauncher.showVChatStart(self, chatVChatStartItem);
                    } else {
                        VChatLauncher.openAgreementFromFragment(self, chatVChatStartItem, 42);
                    }
                } else {
                    // When unticked, a filtered count equal to the participant count (for example
                    // 4 of 4) shows only a toast; with 2 of 4 the item is marked not ready and the
                    // start screen opens.
                    if (filteredMembers.size() == chatVChatStartItem.getParticipants().size()) {
                        ToastUtil.showResToastDedup(self.getActivity(), com.lansabex.squaremessenger.R.string.popup_disabled_user_exclude);
                    } else {
                        chatVChatStartItem.setReady(false);
                        VChatLauncher.showVChatStart(self, chatVChatStartItem);
                    }
                }
            }
        });
        dialog.show();
    }

    public static void showDisabledUserExcludeDialog(final Fragment self, final ChatVChatStartItem chatVChatStartItem) {
        // Built the same way as showFollowingUserExcludeDialog, but with the check box hidden and
        // only the first body string, so OK has no ready path.
        final List filteredMembers = chatVChatStartItem.getMemberInfoManager().getFilteredMembers(true);
        ContentCheckView contentCheckView = new ContentCheckView(self.getContext(), chatVChatStartItem.getParticipants());
        String contentText = CommonUtils.getStringSafe(self.getContext(), com.lansabex.squaremessenger.R.string.st_following_user_cannot_communication_voice_chat);
        contentCheckView.setCheckBoxVisibility(false);
        contentCheckView.setContents(contentText);
        final TwoButtonDialog dialog = new TwoButtonDialog(self.getActivity());
        dialog.setTitle(com.lansabex.squaremessenger.R.string.chatroom_create_vchat_dialog_title);
        dialog.setCustomContent(contentCheckView);
        dialog.setContentMargins((int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f),
                (int) DeviceUtils.dpToPx(24f));
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null filtered list only logs and returns; equal counts show the toast, and
                // otherwise the item is marked not ready and the start screen opens.
                if (filteredMembers == null) {
                    TestLog.logInfo("list data is null", TAG);
                    return;
                } else if (filteredMembers.size() == chatVChatStartItem.getParticipants().size()) {
                    // Uses the application context for the toast, unlike the other dialog, which
                    // passes getActivity().
                    ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.popup_disabled_user_exclude);
                } else {
                    chatVChatStartItem.setReady(false);
                    VChatLauncher.showVChatStart(self, chatVChatStartItem);
                }
            }
        });
        dialog.show();
    }
}
