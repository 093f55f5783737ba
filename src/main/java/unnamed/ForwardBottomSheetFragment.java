/*
 * Shows a bottom-sheet dialog where the user picks a chat room, a contact or a channel to forward
 * content to, with each target kind offered as a tab in a pager. Static factories pack the content
 * into an arguments Bundle. onCreate reads that Bundle and subscribes to MessageBus2; onCreateView
 * builds the toolbar, tabs, buttons and the MessageForwardPresenter; onStart pins the sheet
 * expanded. Tab pages report the user's pick through bus messages, which store the target and
 * enable the positive button, and pressing that button hands the target and the arguments to the
 * presenter. The presenter's replies may arrive off the UI thread, so they are posted to it before
 * any view is touched.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.main.view.AbstractSplitActivity;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ForwardBottomSheetFragment extends BottomSheetDialogFragment implements
        Toolbar.OnMenuItemClickListener, MessageBus2.MessageReceiver, View.OnClickListener, ForwardView {

    /**
     * Bus codes this sheet listens to. onMessage treats 30000 as a chosen chat room, 30001 as a
     * chosen channel and 30002 as a chosen contact. The sheet subscribes in onCreate and
     * unsubscribes in onDestroy.
     */
    public final MessageBus2.MessageCodes subscribedEventIds = new MessageBus2.MessageCodes(Arrays.asList(
            30000,
            30001,
            30002));

    /**
     * Code of the forwarded message type, read from key_content_type and 0 when absent.
     * buildForwardTabs compares it against both the chat MEDIA code and the channel FILE code.
     */
    public int contentType;
    public boolean isSharedFileFromPortal;
    public boolean isForwardMode;
    public boolean isChannelForwardMode;
    /**
     * Set in onCreate from the member type checker and left false when no checker exists. When
     * true, only the channel tab is built.
     */
    public boolean isExternalUser;
    /**
     * Current forward targets, one per tab kind, filled in by onMessage. forwardCurrentPage reads
     * only the one that matches the visible tab, and a target stays set after the user swipes to
     * another tab.
     */
    public ChatroomEntity chatroomEntity;
    public ContactItem2 sharedFileModel;
    public ChannelInfoModel channelInfoModel;
    public View rootView;
    public Toolbar toolbar;
    public TextView negativeButton;
    public TextView positiveButton;
    public ViewPager viewPager;
    public TabPagerAdapter tabAdapter;
    public CommonTabLayout tabLayout;
    /**
     * The fragment's own arguments Bundle, passed unchanged to every presenter call so the
     * presenter sees the same content keys the factories wrote.
     */
    public Bundle forwardArguments;
    /**
     * Remembered so onStart can tell whether the callback has already been attached to this
     * behavior object.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public CustomLoadingView loadingView;

    public ChatActionListener presenter;
    /**
     * Opens the chat room or channel after a successful forward. It may be null, in which case a
     * success only dismisses the sheet.
     */
    public ChannelRouter forwardCallback;
    /**
     * The host activity, when it implements OnForwardRequestListener; it is cleared in onDetach.
     * onMenuItemClick uses it only for sheets opened from the notice board.
     */
    public OnForwardRequestListener forwardRequestListener;

    public interface OnForwardRequestListener {
        /**
         * Receives the full-screen forward page that replaces this sheet.
         */
        void onForwardFullScreen(ForwardFragment forwardFragment);
    }

    /**
     * Touches the loading view, so it must run on the UI thread; hideLoadingAsync posts it there.
     */
    private void hideLoadingView() {
        loadingView.hide();
    }

    /**
     * Runs on the UI thread, posted by onChannelForwardResult. dismissAllowingStateLoss lets the
     * dismissal go through even if the host has already saved its state, which a posted task
     * cannot rule out.
     */
    private void handleChannelForwardResult(boolean success, ChannelInfoModel channelInfoModel) {
        dismissAllowingStateLoss();
        if (success) {
            if (forwardCallback != null) {
                forwardCallback.openChannel(getActivity(), channelInfoModel);
            }
        } else {
            // The sheet is already dismissed at this point, so the failure toast is the only
            // feedback the user gets.
            showToastAsync(R.string.blocked_user_popup_title_message_fail);
        }
    }

    /**
     * Static accessor used by the anonymous pager listener in onCreateView.
     */
    public static TabPagerAdapter getTabAdapter(ForwardBottomSheetFragment object) {
        return object.tabAdapter;
    }

    public static TextView getPositiveButton(ForwardBottomSheetFragment object) {
        return object.positiveButton;
    }

    /**
     * Packs a chat message into arguments. Optional values are written only when meaningful: an
     * empty file name or server URL, a file size of 0, a null or non-positive sender id and a null
     * constraint are all left out, so readers find the key absent. Forward mode is always set to
     * true.
     */
    public static ForwardBottomSheetFragment newMessageForwardInstance(ChatroomType chatType, MessageType messageType, String content,
                                                                       String mediaPath, ChatMessageType mediaType, String fileName, long fileSize, String fileServerUrl, Long senderId, ConstraintEntry constraintMsgEntry) {
        Intent intent = new Intent();
        intent.putExtra("key_content_type", messageType.getCode());

        intent.putExtra("key_content", content);
        intent.putExtra("key_chat_type", chatType.getCode());

        if (!TextUtils.isEmpty(fileName)) {
            intent.putExtra("key_media_content_file_name", fileName);
        }

        if (fileSize != 0) {
            intent.putExtra("key_media_content_file_size", fileSize);
        }

        if (!TextUtils.isEmpty(fileServerUrl)) {
            intent.putExtra("key_media_content_file_server_url", fileServerUrl);
        }

        // The media path and media type are stored only for MEDIA messages that have a media type.
        // The type code is stored even when the local file is missing, in which case the path is
        // dropped.
        if (messageType == MessageType.MEDIA && mediaType != null) {
            if (mediaPath != null) {
                if (new File(Uri.parse(mediaPath).getPath()).exists()) {
                    intent.putExtra("key_media_content", mediaPath);
                }
            }
            intent.putExtra("key_media_content_type", mediaType.getCode());
        }
        if (senderId != null && senderId > 0) {
            intent.putExtra("key_forward_sender_id", senderId);
        }

        if (constraintMsgEntry != null) {
            intent.putExtra("key_forward_origin_constraint", constraintMsgEntry);
        }


        // add forward mode check
        intent.putExtra("key_is_forward_mode", true);//for detect forward mode


        // The Intent serves only as a typed extras builder. Its extras are copied into a fresh
        // Bundle that becomes the fragment's arguments.
        Bundle bundle = new Bundle();
        bundle.putAll(intent.getExtras());
        ForwardBottomSheetFragment fragment = new ForwardBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs several texts under key_content_list with the TEXT type code and no single
     * key_content. The sender id is a primitive here, so only the non-positive check applies.
     */
    public static ForwardBottomSheetFragment newTextListForwardInstance(ChatroomType chatType, ArrayList<String> textList, long senderId) {
        Intent intent = new Intent();
        intent.putExtra("key_content_type", MessageType.TEXT.getCode());
        intent.putExtra("key_content_list", textList);
        intent.putExtra("key_chat_type", chatType.getCode());
        intent.putExtra("key_is_forward_mode", true);//for detect forward mode
        if (senderId > 0) {
            intent.putExtra("key_forward_sender_id", senderId);
        }

        Bundle bundle = new Bundle();
        bundle.putAll(intent.getExtras());
        ForwardBottomSheetFragment fragment = new ForwardBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Packs a channel chat item. The text comes from ChatTextUtil.buildCopyText, and file name,
     * size and server URL come from the item's media extra entity when present. Channel forward
     * mode is set, which makes buildForwardTabs show only the channel tab for the item's
     * workspace.
     */
    public static ForwardBottomSheetFragment newChannelMessageForwardInstance(boolean isFileLayout, ChannelChatItem item, boolean isChecked) {
        Intent intent = new Intent();
        intent.putExtra("key_content_type", item.getMsgType().getCode());

        String tempStr = ChatTextUtil.buildCopyText(item);
        intent.putExtra("key_content", tempStr);

        if (item.getMediaMessageExtraEntity() != null) {
            if (!TextUtils.isEmpty(item.getMediaMessageExtraEntity().getInfo())) {
                intent.putExtra("key_media_content_file_name", item.getMediaMessageExtraEntity().getInfo());
            }

            if (item.getMediaMessageExtraEntity().getSize() != 0) {
                intent.putExtra("key_media_content_file_size", item.getMediaMessageExtraEntity().getSize());
            }

            if (!TextUtils.isEmpty(item.getMediaMessageExtraEntity().getServerUrl())) {
                intent.putExtra("key_media_content_file_server_url", item.getMediaMessageExtraEntity().getServerUrl());
            }
        }

        // Compares with the channel MessageType, not the chat MessageType imported at the top. A
        // FILE item with a media type also forces is_file_layout to true, whatever the caller
        // passed.
        if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.FILE) {
            FileType mediaType = item.getMediaContentType();
            if (mediaType != null) {
                intent.putExtra("key_media_content_type", mediaType.getCode());
                isFileLayout = true;
            }

            String mediaPath = item.getMediaMessageExtraEntity().getLocalPath();


            if (mediaPath != null) {
                if (new File(Uri.parse(mediaPath).getPath()).exists()) {
                    intent.putExtra("key_media_content", mediaPath);
                }
            }
        }

        intent.putExtra("is_file_layout", isFileLayout);

        // The cast selects the Parcelable overload of putExtra. buildForwardTabs reads the item
        // back with getParcelable to get its workspace id.
        intent.putExtra("key_is_channel_chat_model", (Parcelable) item);
        intent.putExtra("key_is_forward_mode", true);
        intent.putExtra("key_is_channel_forward_mode", true);

        // Written even when the item has no constraint entry, so the key may hold null.
        intent.putExtra("key_forward_origin_constraint", item.getConstraintMsgEntry());

        Bundle bundle = new Bundle();
        bundle.putAll(intent.getExtras());

        ForwardBottomSheetFragment fragment = new ForwardBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same packing as newChannelMessageForwardInstance, plus is_from_notice_board. onMenuItemClick
     * checks that flag to hand the full-screen page to forwardRequestListener.
     */
    public static ForwardBottomSheetFragment newChannelNoticeForwardInstance(boolean isFileLayout, ChannelChatItem item, boolean isChecked,
                                                                             boolean isFromNoticeBoard) {
        Intent intent = new Intent();
        intent.putExtra("key_content_type", item.getMsgType().getCode());

        String tempStr = ChatTextUtil.buildCopyText(item);
        intent.putExtra("key_content", tempStr);

        if (item.getMediaMessageExtraEntity() != null) {
            if (!TextUtils.isEmpty(item.getMediaMessageExtraEntity().getInfo())) {
                intent.putExtra("key_media_content_file_name", item.getMediaMessageExtraEntity().getInfo());
            }

            if (item.getMediaMessageExtraEntity().getSize() != 0) {
                intent.putExtra("key_media_content_file_size", item.getMediaMessageExtraEntity().getSize());
            }

            if (!TextUtils.isEmpty(item.getMediaMessageExtraEntity().getServerUrl())) {
                intent.putExtra("key_media_content_file_server_url", item.getMediaMessageExtraEntity().getServerUrl());
            }
        }

        if (item.getMsgType() == com.lansabex.teams.core.module.messaging.MessageType.FILE) {
            FileType mediaType = item.getMediaContentType();
            if (mediaType != null) {
                intent.putExtra("key_media_content_type", mediaType.getCode());
                isFileLayout = true;
            }

            String mediaPath = item.getMediaMessageExtraEntity().getLocalPath();


            if (mediaPath != null) {
                if (new File(Uri.parse(mediaPath).getPath()).exists()) {
                    intent.putExtra("key_media_content", mediaPath);
                }
            }
        }

        intent.putExtra("is_file_layout", isFileLayout);

        intent.putExtra("key_is_channel_chat_model", (Parcelable) item);
        intent.putExtra("key_is_forward_mode", true);
        intent.putExtra("key_is_channel_forward_mode", true);

        intent.putExtra("is_from_notice_board", isFromNoticeBoard);
        intent.putExtra("key_forward_origin_constraint", item.getConstraintMsgEntry());

        Bundle bundle = new Bundle();
        bundle.putAll(intent.getExtras());

        ForwardBottomSheetFragment fragment = new ForwardBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs forwardArguments, set in onCreate, and the toolbar found in onCreateView. The title
     * reads forward_memo for MEMO and MEMO_LIST chats and forward_message for every other chat
     * type.
     */
    public final void setupToolbarMenu() {
        toolbar.inflateMenu(R.menu.menu_bottom_sheet_forward);
        if (forwardArguments.getInt("key_chat_type") == ChatroomType.MEMO.getCode()
                || forwardArguments.getInt("key_chat_type") == ChatroomType.MEMO_LIST.getCode()) {
            toolbar.setTitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.forward_memo));
        } else toolbar.setTitle(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.forward_message));
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ClickGuard.tryPost returning true drops the click, so rapid repeat taps cannot forward
        // twice or dismiss mid-forward.
        if (ClickGuard.tryPost()) return;
        // Only the two sheet buttons are registered with this listener, so any other id falls
        // through without action.
        switch (v.getId()) {
            case R.id.layout_bottom_sheet_dialog_negative_btn: {
                // Logs the cancel with the current time before closing the sheet without
                // forwarding.
                MigratoryUtils.uploadAnalyticsLog("Vc", "WsMFwfwdc," + System.currentTimeMillis());
                dismiss();
                break;
            }
            case R.id.layout_bottom_sheet_dialog_positive_btn: {
                forwardCurrentPage();
                break;
            }
        }
    }

    /**
     * The fragment for the current pager position is used only for its class, and the instanceof
     * chain picks which stored target to send. For example, on the channel tab with
     * channelInfoModel still null, nothing is sent and no message is shown.
     */
    @Override
    public void forwardCurrentPage() {
        Fragment baseFragment = tabAdapter.createFragment(viewPager.getCurrentItem());
        if (baseFragment instanceof ForwardChatroomFragment) {
            if (getChatroomEntity() != null) {
                presenter.onChatroomAction(getChatroomEntity(), forwardArguments);
            }
        } else if (baseFragment instanceof ForwardWorkspaceFragment) {
            if (channelInfoModel != null) {
                presenter.onChannelInfo(channelInfoModel, forwardArguments);
            }
        } else if (baseFragment instanceof ForwardContactFragment) {
            if (sharedFileModel != null) {
                presenter.onUserAction(sharedFileModel, forwardArguments);
            }
        }
    }

    public ChatroomEntity getChatroomEntity() {
        return chatroomEntity;
    }

    public void setChatroomEntity(ChatroomEntity chatroomEntity) {
        this.chatroomEntity = chatroomEntity;
    }

    public static BottomSheetBehavior getBottomSheetBehavior(ForwardBottomSheetFragment object) {
        return object.bottomSheetBehavior;
    }

    /**
     * Dismisses first, then opens the chat room through the callback when one is set.
     */
    @Override
    public void onResponseForwardSuccess(ChatroomEntity chatroomEntity) {
        Logger2.logError("responseForwardSuccessToChatroom", "BottomSheetForwardFragment");
        dismiss();
        if (forwardCallback != null) forwardCallback.openChatroom(getActivity(), chatroomEntity);
    }

    /**
     * The positive button is enabled only when the posted object is non-null. Codes 30001 and
     * 30002 overwrite their field even with null, while code 30000 keeps the previous chat room
     * when given null.
     */
    @Override
    public void onMessage(Message msg) {
        Logger2.logWarning("handleUiEvent() :: " + msg.what, "BottomSheetForwardFragment");
        switch (msg.what) {
            case 30000: {
                ChatroomEntity chatroomEntity = (ChatroomEntity) msg.obj;
                if (chatroomEntity != null) {
                    setChatroomEntity(chatroomEntity);
                    getPositiveButton(this).setEnabled(true);
                }
                break;
            }
            case 30001: {
                channelInfoModel = (ChannelInfoModel) msg.obj;
                if (channelInfoModel != null) {
                    getPositiveButton(this).setEnabled(true);
                }
                break;
            }
            case 30002: {
                sharedFileModel = (ContactItem2) msg.obj;
                if (sharedFileModel != null) {
                    getPositiveButton(this).setEnabled(true);
                }
                break;
            }
        }
    }

    /**
     * Missing keys read as false for the flags and as 0 for the content type.
     */
    public final void readArguments(Bundle args) {
        contentType = args.getInt("key_content_type", 0);
        isSharedFileFromPortal = args.getBoolean("key_is_shared_file_from_portal");
        isForwardMode = args.getBoolean("key_is_forward_mode");
        isChannelForwardMode = args.getBoolean("key_is_channel_forward_mode");
    }

    /**
     * Pops any back-stack entry named after the fragment's class, inclusive, so only one entry for
     * that name remains. It then adds the new fragment to the full-screen container with the
     * left-to-right animation.
     */
    public void replaceFragmentInLeftContainer(BaseFragment2 fragment2) {
        Logger2.logWarning("replaceFragmentInLeftContainer :: " + fragment2.className, "BottomSheetForwardFragment");
        // Read once: the pop first runs the pending dismiss, which detaches this sheet from it.
        FragmentManager parentManager = this.getParentFragmentManager();
        parentManager.popBackStackImmediate(fragment2.className, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTrans = parentManager.beginTransaction();
        // The four ids are passed in setCustomAnimations order: enter, exit, pop enter, pop exit.
        int[] animPair = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
        fragmentTrans.setCustomAnimations(animPair[0], animPair[1], animPair[2], animPair[3]);
        fragmentTrans.addToBackStack(fragment2.className);
        fragmentTrans.add(R.id.fragment_container_full_screen, fragment2, fragment2.className);
        fragmentTrans.commit();
    }

    /**
     * Opens the full-screen forward page in place of this sheet. Hosts are tried in this order: a
     * ListActionCallback activity, the notice-board listener, a split activity, and finally a
     * direct back-stack replace.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_forward_full) {
            dismiss();
            // The full-screen page gets the same arguments and callback, so it forwards the same
            // content to the same router.
            ForwardFragment fragment = ForwardFragment.newInstance(getArguments(), forwardCallback);

            if (getActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getActivity()).onItemOpened(fragment);
            } else if (getArguments().getBoolean("is_from_notice_board")) {
                forwardRequestListener.onForwardFullScreen(fragment);
            } else if (getActivity() instanceof AbstractSplitActivity) {
                ((AbstractSplitActivity) getActivity()).onItemMoved(fragment);
            } else {
                replaceFragmentInLeftContainer(fragment);
            }
            return true;
        }
        return false;
    }

    /**
     * Chooses the tabs. External users and channel forwards get only the channel tab. Otherwise,
     * with the workspace tab enabled, portal files get chat and contact, forwarded MEDIA gets chat
     * and contact, a channel FILE gets channel only, and any other forward gets contact, chat and
     * channel. With the workspace tab disabled, the result is chat and contact.
     */
    public final ArrayList<TabPagerAdapter.TabItem> buildForwardTabs() {
        ArrayList<TabPagerAdapter.TabItem> items = new ArrayList<>();
        if (isExternalUser || isChannelForwardMode) {
            // The item is absent for external users outside channel mode, who then get a plain
            // workspace page not tied to a workspace id.
            ChannelChatItem channelChatItem = forwardArguments.getParcelable("key_is_channel_chat_model");
            ForwardWorkspaceFragment fragment = channelChatItem == null ? ForwardWorkspaceFragment.newInstance()
                    : ForwardWorkspaceFragment.newChannelForwardInstance(isChannelForwardMode, channelChatItem.getServerWorkspaceId());
            items.add(new TabPagerAdapter.TabItem(fragment, getString(R.string.tab_channel)));
        } else {
            if (MigratoryUtils.shouldShowWorkspaceTab()) {
                if (isSharedFileFromPortal) {
                    items.add(new TabPagerAdapter.TabItem(ForwardChatroomFragment.newInstance(), getString(R.string.tab_chat)));
                    items.add(new TabPagerAdapter.TabItem(ForwardContactFragment.newInstance(), getString(R.string.tab_contact)));
                } else if (isForwardMode) {
                    if (contentType == MessageType.MEDIA.getCode()) {
                        items.add(new TabPagerAdapter.TabItem(ForwardChatroomFragment.newInstance(), getString(R.string.tab_chat)));
                        items.add(new TabPagerAdapter.TabItem(ForwardContactFragment.newInstance(), getString(R.string.tab_contact)));
                    } else if (contentType == com.lansabex.teams.core.module.messaging.MessageType.FILE.getCode()) {
                        items.add(new TabPagerAdapter.TabItem(ForwardWorkspaceFragment.newInstance(), getString(R.string.tab_channel)));
                    } else {
                        items.add(new TabPagerAdapter.TabItem(ForwardContactFragment.newInstance(), getString(R.string.tab_contact)));
                        items.add(new TabPagerAdapter.TabItem(ForwardChatroomFragment.newInstance(), getString(R.string.tab_chat)));
                        items.add(new TabPagerAdapter.TabItem(ForwardWorkspaceFragment.newInstance(), getString(R.string.tab_channel)));
                    }
                }
            } else {
                items.add(new TabPagerAdapter.TabItem(ForwardChatroomFragment.newInstance(), getString(R.string.tab_chat)));
                items.add(new TabPagerAdapter.TabItem(ForwardContactFragment.newInstance(), getString(R.string.tab_contact)));
            }
        }

        // For example, three tabs share the width in fixed mode, while a single channel tab uses
        // scrollable mode.
        if (items.size() > 1) {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        return items;
    }

    /**
     * The sheet counts as alive only when it is added, not removing or detached, and still has an
     * activity and a view. onResume2 checks this before forwarding again.
     */
    @Override
    public boolean isViewAlive() {
        return !isRemoving() && (getActivity() != null) && !isDetached() && isAdded() && (getView() != null);
    }

    /**
     * Posted because presenter callbacks may come from a worker thread, and toasts and views need
     * the UI thread.
     */
    @Override
    public void showToastAsync(int toastMsg) {
        RunOnUiThread.runOnUiThread(() -> showToastResource(toastMsg));
    }

    @Override
    public void onChannelForwardResult(ChannelInfoModel model, boolean isSuccess) {
        Logger2.logError("responseForwardInChannel " + isSuccess, "BottomSheetForwardFragment");
        // Logs the outcome, then handles it on the UI thread.
        RunOnUiThread.runOnUiThread(() -> handleChannelForwardResult(isSuccess, model));
    }

    @Override
    public void hideLoadingAsync() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    @Override
    public void showLoadingAsync() {
        RunOnUiThread.runOnUiThread(this::showLoadingView);
    }

    /**
     * Shows the loading view with an empty message.
     */
    private void showLoadingView() {
        loadingView.showMessage("");
    }

    @Override
    public void showToastMessageAsync(String toastMsg) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(toastMsg));
    }

    /**
     * Skips showing a text the toast utility treats as a duplicate.
     */
    private void showToastMessage(String toastMsg) {
        ToastUtil.showToastIfNotDuplicate(getContext(), toastMsg);
    }

    private void showToastResource(int toastMsg) {
        ToastUtil.showStringResToast(getContext(), toastMsg);
    }

    /**
     * Asks the user to confirm sending a big file, using a dialog in the child fragment manager.
     * Cancel only closes the dialog. OK goes through onSendBigFileConfirmed, which runs
     * clickListener only when Wi-Fi is good.
     */
    public void showSendBigFileWarning(View.OnClickListener clickListener) {
        final MessageBottomSheetDialog bottomDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        bottomDialog.setTitleResId(R.string.warning_send_big_file);
        bottomDialog.setFooterResId(R.string.warning_send_big_file_description);
        bottomDialog.setNegativeButton(CommonUtils.getStringSafe(getActivity(),
                com.lansabex.docviewer.R.string.dialog_cancel), (dialog, which) -> dismissWarningDialog(bottomDialog, dialog, which));
        bottomDialog.setOkButton(CommonUtils.getStringSafe(getActivity(),
                com.lansabex.docviewer.R.string.dialog_ok), (dialog, which) -> onSendBigFileConfirmed(bottomDialog, clickListener, dialog, which));
        bottomDialog.show(getChildFragmentManager(), "file_send_warning");
    }

    @Override
    public void showChatroomSendBigFileWarning(ChatroomEntity chatroomEntity, String content, MediaMessageExtra extra,
                                               int type, long position) {
        // Defers the chat-room forward with the same values until the user confirms.
        showSendBigFileWarning(v -> forwardToChatroomWithView(content, extra, type, chatroomEntity, position, v));
    }

    @Override
    public void showChannelSendBigFileWarning(List<ConstraintEntry> constraints,
                                              List<String> textList, ChannelInfoModel channelInfoModel, ChannelChatItem channelChatItem) {
        // On confirmation, resends the constraints and texts to the channel, passing null as the
        // presenter's last argument.
        showSendBigFileWarning(v -> forwardToChannelWithView(constraints, textList, channelInfoModel, v));
    }

    public static void dismissWarningDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }

    /**
     * On weak Wi-Fi, shows the unstable-connection toast and closes the dialog without sending.
     * Otherwise, runs the deferred action with the dialog's view. The dialog is closed in both
     * cases.
     */
    private void onSendBigFileConfirmed(MessageBottomSheetDialog bottomDialog, View.OnClickListener clickListener, DialogInterface dialog, int which) {
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            bottomDialog.dismiss();
            return;
        }
        if (clickListener != null) {
            clickListener.onClick(bottomDialog.getView());
        }
        bottomDialog.dismiss();
    }

    /**
     * Adapts the presenter call to the View.OnClickListener shape that showSendBigFileWarning
     * takes.
     */
    private void forwardToChatroomWithView(String content, MediaMessageExtra mediaMessageExtra,
                                           int contentType, ChatroomEntity chatroomEntity, long selected, View v) {
        presenter.onChatroomEvent(content, mediaMessageExtra, contentType, chatroomEntity, selected);
    }

    private void forwardToChannelWithView(List constraints, List textList, ChannelInfoModel channelInfoModel, View v) {
        presenter.onChannelChatItems(constraints, textList, channelInfoModel, null);
    }

    // ChannelEventListener2: what the forward sender (MessageForwardPresenter) reports. Calls may
    // come from its worker thread.

    /** A send began: show the progress. */
    @Override
    public void onStartRequested() {
        showLoadingAsync();
    }

    /** The send finished (successfully or not): hide the progress. */
    @Override
    public void onStopRequested() {
        hideLoadingAsync();
    }

    /** An error to tell the user, as a string resource. */
    @Override
    public void onErrorCode(int code) {
        showToastAsync(code);
    }

    /** The forward into a channel ended; isSpeaker is the success flag. */
    @Override
    public void onChannelUpdated(ChannelInfoModel channelInfo, boolean isSpeaker) {
        onChannelForwardResult(channelInfo, isSpeaker);
    }

    /** The chat room for the forward could not be created: the sheet stays open for a retry. */
    @Override
    public void onCancel() {
        hideLoadingAsync();
    }

    /** The chat room for the forward was created: the current page is forwarded again, now to it. */
    @Override
    public void onResume2() {
        // Posted so that the page lookup and the presenter call happen on the UI thread. The
        // isViewAlive check skips the retry if the sheet has gone in the meantime.
        RunOnUiThread.runOnUiThread(() -> {
            if (isViewAlive()) {
                forwardCurrentPage();
            }
        });
    }

    /** An error to tell the user, as text. */
    @Override
    public void onUserSelected(String memberId) {
        showToastMessageAsync(memberId);
    }

    /**
     * Nothing to reset here.
     */
    @Override
    public void onReset() {

    }

    /**
     * The style must be set before the dialog is created. The arguments and flags are read here
     * because onCreateView, setupToolbarMenu and buildForwardTabs all rely on them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);

        // isExternalUser keeps its default of false when no checker is available.
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (memberTypeChecker != null) {
            isExternalUser = memberTypeChecker.checkIfExternalUser();
        }

        Bundle bundle = getArguments();
        this.forwardArguments = bundle;
        readArguments(bundle);

        MessageBus2.subscribe(this, subscribedEventIds);
    }

    /**
     * The dialog already exists when onCreateView runs, so its window can be styled here with a
     * transparent background and the sheet's animation.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final Dialog dialog = this.getDialog();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.knoxDialogAnimationStyle;
        rootView = inflater.inflate(R.layout.fragment_bottom_sheet_forward_view_pager, container);

        toolbar = rootView.findViewById(R.id.toolbar_total_forward);
        viewPager = rootView.findViewById(R.id.total_forward_viewpager);
        tabLayout = rootView.findViewById(R.id.tab_layout_total_forward);

        // Paints the tab strip with the theme's primary color and makes the tabs fill the width.
        tabLayout.setBackgroundColor(ThemeUtils.getThemeColor(getContext(), io.adaptivecards.R.attr.colorPrimary));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        setHasOptionsMenu(true);
        setupToolbarMenu();

        // Setup pager adapter
        tabAdapter = new TabPagerAdapter(getChildFragmentManager(), getActivity(), buildForwardTabs());

        // Touches are not consumed here and reach the pager
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Switching pages disables the positive button, so the user must pick a target on the new
        // page. A target chosen on the old page stays stored but is not read for the new tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getTabAdapter(ForwardBottomSheetFragment.this).notifyDataSetChanged();
                getPositiveButton(ForwardBottomSheetFragment.this).setEnabled(false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // autoRefresh is false, so the notifyDataSetChanged call in onPageSelected does not
        // rebuild the tab strip. The tabs are filled when the adapter is set just below.
        tabLayout.setupWithViewPager(viewPager, false);

        viewPager.setAdapter(tabAdapter);
        viewPager.setCurrentItem(0);

        // Selects the first tab explicitly so the strip and the pager both start at position 0.
        tabLayout.getTabAt(0).select();

        negativeButton = rootView.findViewById(R.id.layout_bottom_sheet_dialog_negative_btn);
        positiveButton = rootView.findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
        // Stays disabled until onMessage receives a non-null target.
        positiveButton.setEnabled(false);

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        loadingView = rootView.findViewById(R.id.loading_view);

        // Created last, with this sheet as its view, so every view the callbacks touch already
        // exists.
        presenter = new MessageForwardPresenter(getContext(), this);
        return rootView;
    }

    /**
     * Takes the behavior from the sheet container that holds rootView. onStart can run again on
     * the same sheet, so the callback is attached only when the behavior object differs from the
     * stored one. Otherwise callbacks would pile up.
     */
    @Override
    public void onStart() {
        super.onStart();

        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) rootView.getParent());
        boolean isNewBehavior = behavior != bottomSheetBehavior;
        bottomSheetBehavior = behavior;
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED); // state: fully expanded

        if (isNewBehavior) bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Any drag is snapped back to expanded, which keeps the user from dragging the
                // sheet closed.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    getBottomSheetBehavior(ForwardBottomSheetFragment.this).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });


    }

    @Override
    public void onDestroy() {
        // Unsubscribes before super.onDestroy so the bus stops delivering to this sheet while it
        // is torn down.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface leave the listener null.
        if (context instanceof OnForwardRequestListener) {
            forwardRequestListener = (OnForwardRequestListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        forwardRequestListener = null;
    }

    /**
     * The callback is not part of the arguments, so the creator sets it after building the sheet.
     */
    public void setForwardCallback(ChannelRouter forwardCallback) {
        this.forwardCallback = forwardCallback;
    }
}
