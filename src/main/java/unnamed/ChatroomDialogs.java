/*
 * Builds and shows bottom-sheet dialogs for a chatroom screen and handles the buttons pressed in
 * them. Each show method creates a MessageBottomSheetDialog, sets its flags and button listeners,
 * and shows it on the view's child fragment manager. The button handlers are static methods with a
 * (DialogInterface, int) tail, wired in as lambdas or method references. They dismiss the sheet,
 * delete a chatroom or message through the messaging module, post a MessagingEvents event when the
 * delete reports a positive count, and pop the back stack to leave the screen.
 * ensureStoragePermission is a separate gate that callers check before using storage.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;

public class ChatroomDialogs {

    /**
     * Dispatches on the popup type. The urgent-notice case leaves its null and attachment checks
     * to showUrgentNoticeDialog, the two other cases check inline, and any other type shows
     * nothing.
     */
    public static void showNoticePopup(PopupType type, ChatroomView view) {
        switch (type) {
            case URGENT_NOTICE_POPUP: {
                showUrgentNoticeDialog(view);
                break;
            }
            case EXCEED_IMPORTANT_MSG_CNT: {
                if (view != null && view.isAttached()) {
                    // The limit is stored as a String policy value, cast and parsed, so a stored
                    // "30" becomes 30 and is formatted into the body text. A value that is not
                    // numeric throws NumberFormatException here.
                    int cntImportantMsg = Integer.parseInt((String) PolicyManager.getInstance().get(PreferenceKey.POLICY_IMPORTANT_MESSAGE_COUNT));
                    showSimplePopup(
                            view,
                            view.getHostActivity().getString(com.lansabex.squaremessenger.R.string.st_import_msg_exceed_limit),
                            String.format(
                                    view.getHostActivity().getString(com.lansabex.squaremessenger.R.string.st_import_msg_can_save_up_to_limit_cnt),
                                    cntImportantMsg),
                            true);
                }
                break;
            }
            case AUDIO_CONF_ACTOR_LIST: {
                if (view != null && view.isAttached()) {
                    // This popup passes false, so unlike the important-message popup it does not
                    // set the lock-screen flag.
                    showSimplePopup(
                            view,
                            view.getHostActivity().getString(com.lansabex.squaremessenger.R.string.st_view_audio_conference_participant),
                            view.getHostActivity().getString(com.lansabex.squaremessenger.R.string.st_stop_conference),
                            false);
                }
                break;
            }
            default:
                break;
        }
    }

    public static void showSimplePopup(ChatroomView view, String header, String body,boolean cancelable) {
        // The cancelable argument goes to setLockScreenFlag, not setCancelable, and the OK button
        // only dismisses the sheet.
        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newWithTitles(header, body);
        fragment.setLockScreenFlag(cancelable);
        fragment.setCheckButtonRes(R.string.dialog_ok, ChatroomDialogs::dismissPopup);
        fragment.show(view.getChildFragmentManager3(), "ChatroomBottomSheets");
    }

    /**
     * The OK button closes the sheet and deletes the chatroom only when isDeleted is true.
     */
    public static void showConfirmDialog(ChatroomView view, PopupMessage config, boolean isDeleted) {
        // Every presentation flag, along with the OK label, comes from the PopupMessage config.
        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newWithTitles(config.getTitle(), config.getMessage());
        fragment.setLockScreenFlag(config.isLockScreen());
        fragment.setScrollable(config.isScrollable());
        fragment.setCancelable(config.isCancelable());
        // isDeleted is captured in the lambda, so the choice between closing only and deleting
        // plus leaving is fixed when the sheet is built.
        fragment.setOkButton(
                config.getOkText(),
                (dialog, which) -> deleteChatroomConfirmed(isDeleted, view, dialog, which));
        fragment.show(view.getChildFragmentManager3(), "ChatroomBottomSheets");
    }

    public static void showExpelledDialog2(ChatroomView view) {
        Logger2.logError("showExpelledDialog()", "ChatroomBottomSheets");
        // Without a host activity nothing is shown, and only the error log above is written.
        if (view.getHostActivity() != null) {
            // The entity is read once here and captured by the delete callback, so that callback
            // acts on the reference taken when the sheet was built.
            final ChatroomEntity dto = view.getChatroomEntity();
            MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newWithTitleResIds(
                    com.lansabex.squaremessenger.R.string.chat_room_removed_popup_title,
                    com.lansabex.squaremessenger.R.string.chat_room_removed_input
            );
            fragment.setScrollable(false);
            fragment.setLockScreenFlag(false);
            fragment.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The back key is consumed on both key-down and key-up, but the back stack is
                    // popped only on ACTION_UP, so one press pops once. Any other key returns
                    // false and is left to default handling.
                    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            view.getSupportFragmentManager2().popBackStack();
                        }
                        return true;
                    } else return false;
                }
            });
            // Cancel leaves the chatroom screen without deleting anything and does not dismiss the
            // sheet itself.
            fragment.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, (DialogInterface.OnClickListener)
                    (dialog, which) -> navigateBack(view, dialog, which));
            // The delete button removes the chatroom's local data, then leaves the screen through
            // expelledDeleteConfirmed.
            fragment.setCheckButtonRes(com.lansabex.squaremessenger.R.string.chat_room_delete_popup_button,
                    (DialogInterface.OnClickListener)
                            (dialog, which) -> expelledDeleteConfirmed(dto, view, dialog, which));
            fragment.show(view.getChildFragmentManager3(), "ChatroomBottomSheets");
        }
    }

    public static void showDeleteMessageDialog(ChatroomView view, BubbleItem bubbleItem) {
        // A missing bubble is logged and no sheet is shown.
        if (bubbleItem == null) {
            Logger2.logError("showDeleteFailedMessage bubbleItem NULL", "ChatroomBottomSheets");
            return;
        }

        final long idLocal = bubbleItem.getNumericId();
        final long idSender = bubbleItem.getSenderId();
        // The chatroom is identified by its client-side id, which becomes the chatRoomId argument
        // of deleteMessageConfirmed.
        final long idChatroom = view.getChatroomEntity().getClientChatroomId();

        // The key pairs the local message id with a payload holding the sender id. It is only used
        // in the MessageEvent posted after a successful delete.
        final MessageKey key = MessageKey.ofMessageId(idLocal)
                .setPayload(new MessageEntity2().setSenderId(idSender));

        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newWithTitleResIds(
                com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_title_message_delete,
                com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_content_message_delete_2
        );
        fragment.setPositiveButton(com.lansabex.squaremessenger.R.string.chat_room_message_delete_popup_button_no,
                ChatroomDialogs::dismissPopup);
        // By position, idSender fills deleteMessageConfirmed's messageId parameter and idLocal
        // fills its privateId parameter.
        fragment.setCheckButtonRes(com.lansabex.squaremessenger.R.string.delete, (DialogInterface.OnClickListener)
                (dialog, which) ->
                        deleteMessageConfirmed(idChatroom, idSender, idLocal, key, dialog, which));
        fragment.show(view.getChildFragmentManager3(), "ChatroomBottomSheets");
    }

    public static void showChatOpenFailedPopup(ChatroomView view) {
        MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newWithTitleResIds(
                com.lansabex.squaremessenger.R.string.fail_link_create_chat_title,
                com.lansabex.squaremessenger.R.string.no_longer_available
        );
        fragment.setScrollable(false);
        // OK dismisses the sheet and the view's popup, then pops the back stack, so the user is
        // taken off the chatroom that failed to open.
        fragment.setCheckButtonRes(
                R.string.dialog_ok,
                (dialog, which) -> dismissAndExit(view, dialog, which));
        fragment.show(view.getChildFragmentManager3(), "showPopupfailOpenChat");
    }

    /**
     * Returns true only when the storage status is neither 1 nor 2, and callers should go ahead
     * with storage work only then. Status 1 shows a blocking attention sheet whose OK only
     * dismisses it. Status 2 asks for permission and returns false without waiting for the answer.
     */
    public static boolean ensureStoragePermission(Fragment fragment) {
        switch (MessengerStorage.getStorageStatus()) {
            case 1: {
                // 용량부족
                MessageBottomSheetDialog f = MessageBottomSheetDialog.newInstance(
                        MessageBottomSheetDialog.BodyType.TEXT,
                        MessageBottomSheetDialog.FooterType.BUTTON
                );
                f.setTitleResId(R.string.pop_up_attention);
                f.setFooterResId(R.string.popup_not_enough_memory);
                f.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
                f.setLockScreenFlag(true);
                f.setOkButton(fragment.getString(R.string.dialog_ok),
                        (dialog, which) -> dismissDialog(dialog, which));
                f.show(fragment.getChildFragmentManager(), "ChatroomBottomSheets");
                return false;
            }
            case 2: {
                // 권한부족
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // ActivityCompat sends the request through the activity, so the result with
                    // request code 101 reaches the activity's onRequestPermissionsResult, not this
                    // fragment's. Below API 23 nothing is requested, and the method still returns
                    // false.
                    ActivityCompat.requestPermissions(
                            fragment.getActivity(),
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            101);
                    if (Logger2.isDebugEnabled2())
                        Logger2.logDebug("READ_EXTERNAL_STORAGE "+" false", "ChatroomBottomSheets");
                }
                return false;
            }
            default: {
                return true;
            }
        }
    }

    private static void showTextDialog(ChatroomView view) {
        Context context = view.getHostActivity();

        String urgentNoticeText;
        // Only the language code "ko", in any case, selects URGENT_NOTICE_TEXT; every other locale
        // gets the URGENT_NOTICE_TEXT_ENG value.
        String languageStr = context.getResources().getConfiguration().locale.getLanguage();
        if (languageStr.equalsIgnoreCase("ko")) {
            urgentNoticeText = (String) PolicyManager.getInstance().get(PreferenceKey.URGENT_NOTICE_TEXT);
        } else {
            urgentNoticeText = (String) PolicyManager.getInstance().get(PreferenceKey.URGENT_NOTICE_TEXT_ENG);
        }

        final MessageBottomSheetDialog fragment = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON
        );
        fragment.setTitle(context.getString(com.lansabex.squaremessenger.R.string.urgent_notification_title));
        fragment.setFooterText(urgentNoticeText);
        // The neutral footer starts unchecked and carries the "do not show again" label.
        fragment.setFooterNeutral(
                false,
                context.getString(com.lansabex.squaremessenger.R.string.do_not_show_again)
        );
        fragment.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        fragment.setScrollable(false);
        fragment.setCheckButtonRes(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the fragment reports its body visible, the current time is stored as
                // URGENT_NOTICE_END_TIME and the notification with the id below is cancelled. The
                // sheet is dismissed either way.
                if (fragment.isBodyVisible()) {
                    long time = System.currentTimeMillis();

                    PolicyManager.getInstance().put(
                            PreferenceKey.URGENT_NOTICE_END_TIME,
                            time
                    );

                    NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel(508159194);
                }

                dialog.dismiss();
            }
        });

        // FragmentManager throws IllegalStateException when asked to show after the host's state
        // has been saved. The exception is logged and no sheet is shown.
        try {
            fragment.show(view.getChildFragmentManager3(), "UrgentNoticedialog");
        } catch (IllegalStateException e) {
            Log.e("ChatroomBottomSheets", "" + e);
        }
    }

    public static void showUrgentNoticeDialog(ChatroomView view) {
        if (view == null || !view.isAttached()) {
            return;
        }

        // The tag must match the one used in showTextDialog; the lookup is what keeps a second
        // urgent-notice sheet from stacking on the first.
        if (view.getChildFragmentManager3().findFragmentByTag("UrgentNoticedialog") != null) {
            // 이미 화면에 띄워져있다면 새로띄울필요 없음
            return;
        }

        showTextDialog(view);
    }

    public static void showRemovePollDialog(ChatroomView view) {
        // Both poll dialogs go through PollDialogHelper instead of this class's sheets, with
        // localized strings and the lock-screen flag off.
        PollDialogHelper.showConfirmDialog(
                view.getHostActivity(),
                view.getChildFragmentManager3(),
                CommonUtils.getStringSafe(view.getHostActivity(), R.string.poll_detail_option_remove),
                CommonUtils.getStringSafe(view.getHostActivity(), com.lansabex.squaremessenger.R.string.poll_delete_dialog_content),
                /* lockScreen */ false
        );
    }

    public static void showNotChatroomMemberDialog(ChatroomView view) {
        PollDialogHelper.showConfirmDialog(
                view.getHostActivity(),
                view.getChildFragmentManager3(),
                CommonUtils.getStringSafe(view.getHostActivity(), com.lansabex.squaremessenger.R.string.poll_error_is_not_chatroom_member),
                CommonUtils.getStringSafe(view.getHostActivity(), com.lansabex.squaremessenger.R.string.poll_error_is_not_chatroom_member_content),
                /* lockScreen */ false
        );
    }

    /**
     * dismissDialog and dismissPopup behave the same. Both exist to be passed as (DialogInterface,
     * int) method references.
     */
    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void dismissPopup(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public static void deleteChatroomConfirmed(boolean dto, ChatroomView view, DialogInterface dialog, int which) {
        // When dto is false, this only closes the sheet.
        dialog.dismiss();
        if (dto) {
            //   채팅방 DB 삭제
            ChatroomEntity chatroom = view.getChatroomEntity();
            // The chatroom is deleted by client id, server id and chat type. A result above zero
            // means rows were removed, and only then are the shortcut and the DESTRUCTION event
            // handled.
            int result = ModuleManager.getInstance().getMessagingModule().deleteChatroom(CommonApplication.getAppContext().getContentResolver(), chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType());
            if (result > 0) {
                ShortcutUtils.uninstallShortcutByAccount(view.getHostActivity(), chatroom.getClientChatroomId(), chatroom.getServerChatroomId(), chatroom.getChatType().getCode(), chatroom.getTitle());
                MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                        MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_DESTRUCTION,
                        chatroom
                ));
            }

            // The success toast and the back-stack pop run whenever dto is true, even when the
            // delete returned zero.
            ToastUtil.showResToastDedup(
                    view.getHostActivity(),
                    com.lansabex.squaremessenger.R.string.toast_delete_chatroom_success
            );
            view.getSupportFragmentManager2().popBackStack();
        }

    }

    /**
     * Unlike deleteChatroomConfirmed, the shortcut is removed whatever the delete result, and the
     * sheet is dismissed last, after the back stack is popped.
     */
    public static void expelledDeleteConfirmed(ChatroomEntity dto, ChatroomView view, DialogInterface dialog, int which) {
        //   채팅방 DB 삭제
        int result = ModuleManager.getInstance().getMessagingModule().deleteChatroom(CommonApplication.getAppContext().getContentResolver(), dto.getClientChatroomId(), dto.getServerChatroomId(), dto.getChatType());
        if (result > 0) {
            // The EXPELLED action tells listeners the room was removed because the user was
            // expelled, not by a destruction request.
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(
                    MessagingEvents.ChatroomEvent.ChatroomDbAction.DELETE_DB_BY_EXPELLED,
                    dto
            ));
        }
        ShortcutUtils.uninstallShortcutByAccount(view.getHostActivity(), dto.getClientChatroomId(), dto.getServerChatroomId(), dto.getChatType().getCode(), dto.getTitle());
        //Navigation
        view.getSupportFragmentManager2().popBackStack();
        dialog.dismiss();
    }

    /**
     * 메시지 삭제 Confirmed
     */
    public static void deleteMessageConfirmed(long chatRoomId, long messageId, long privateId, final MessageKey key, DialogInterface dialog, int which) {
        dialog.dismiss();
        // The sheet closes before the delete runs. The event and the vacuum policy load happen
        // only when the returned count is above zero.
        int result = ModuleManager.getInstance().getMessagingModule().deleteMessageAndUpdateChatRoom(chatRoomId, messageId, privateId);
        if (result > 0) {
            MessagingEvents.getSharedHelper().post(new MessagingEvents.MessageEvent(
                    MessagingEvents.MessageEvent.MessageDbAction.DELETE_DB, chatRoomId, key
            ));

            MessageDataManager.loadVacuumPolicy(1);
        }
    }

    public static void dismissAndExit(ChatroomView view, DialogInterface dialog, int which) {
        dialog.dismiss();
        view.dismissPopup();
        view.getSupportFragmentManager2().popBackStack();
    }

    /**
     * Ignores the dialog and button arguments and only pops the back stack.
     */
    public static void navigateBack(ChatroomView view, DialogInterface dialog, int btn) {
        view.getSupportFragmentManager2().popBackStack();
    }

    /**
     * A no-op (DialogInterface, int) listener for buttons that need no action.
     */
    public static void doNothing(DialogInterface dialog, int btn) {
        // do nothing
    }
}
