/*
 * Opens screens from a chat room (QR reader, video chat reservation, secure dialog) through the
 * host view's activity, and handles the results that come back in onActivityResult2. Results are
 * routed by request code: some show a preview fragment in the room's info container, some send a
 * file, voice or contact message through ChatMessageSender, some are forwarded to MessageBus, and
 * a closed secure dialog backs out of the room. The view is held weakly, and getHostFragment
 * returns null once it is collected or detached, so most entry points drop their work in that
 * case. Request codes 2 and 1 are set by openQrReader and openSecureDialog and handled in
 * onActivityResult2.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.qrreader.view.QRReaderActivity;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatReserveActivity;
import com.lansabex.mysinglesquare.main.link.LinkActivity;
import com.lansabex.mysinglesquare.main.messaging.view.SecureDialog;
import com.lansabex.mysinglesquare.main.navigation.vchat.model.ChatVChatStartItem;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatFragmentLaunchManager {

    /**
     * Log tag used only by handleCopyPasteResult; the other log calls pass the class name literal
     * instead.
     */
    public static final String TAG = "cm0";

    /**
     * A weak reference, so this manager does not keep the chat view alive; read it through
     * getHostFragment to also get the attachment check.
     */
    public WeakReference<ChatroomView> mFragmentRef;
    /**
     * Passed to VChatLauncher when a video chat start item comes back under request code 42.
     */
    public ChatroomFragment mChatContext;
    /**
     * Sends the file, voice and contact messages built from picker results.
     */
    public ChatMessageSender mMessageSender;

    public ChatFragmentLaunchManager(ChatroomFragment chatContext, ChatroomView fragment, ChatMessageSender messenger) {
        mFragmentRef = new WeakReference<>(fragment);
        mChatContext = chatContext;
        mMessageSender = messenger;

    }

    /**
     * Returns null both when the view has been collected and when it is no longer attached, and
     * callers treat either case as the screen being gone.
     */
    public final ChatroomView getHostFragment() {
        ChatroomView fragment = mFragmentRef.get();
        if (fragment == null || !fragment.isAttached()) {
            return null;
        }

        return fragment;
    }

    /**
     * Uses request code 2, so the result arrives in case 2 of onActivityResult2, which forwards
     * the added devices to MessageBus.
     */
    public void openQrReader() {
        if (getHostFragment() == null) {
            return;
        }

        Intent intent = new Intent(getHostFragment().getHostActivity(), QRReaderActivity.class);
        intent.putExtra("startTime", "");
        intent.putExtra("mode", "OUT_MEETING_NOW");
        intent.putExtra("channelId", "");
        intent.putExtra("isInstantVc", true);
        getHostFragment().getHostActivity().startActivityForResult(intent, 2);
    }

    /**
     * Started without a request code, so nothing comes back to onActivityResult2; the chatroom
     * entity travels as a parcelable inside a nested bundle under EXTRA_BUNDLE.
     */
    public void openVChatReserve(ChatroomEntity chatroomEntity) {
        if (getHostFragment() == null) {
            return;
        }
        Intent intent = new Intent(getHostFragment().getHostActivity(), VChatReserveActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_CHATROOM_ENTITY", chatroomEntity);
        intent.putExtra("EXTRA_BUNDLE", bundle);
        getHostFragment().getHostActivity().startActivity(intent);
    }


    /**
     * Uses request code 1: when the dialog finishes with anything other than RESULT_OK,
     * onActivityResult2 calls handleBackPress on the view. The chatroom mode and status are passed
     * as their codes, not as objects.
     */
    public void openSecureDialog(ChatroomEntity chatroomEntity) {
        if (getHostFragment() == null) {
            return;
        }

        Intent intent = new Intent(getHostFragment().getHostActivity(), SecureDialog.class);
        intent.putExtra("key_client_chatroom_id", chatroomEntity.getClientChatroomId());
        intent.putExtra("key_server_chatroom_id", chatroomEntity.getServerChatroomId());
        intent.putExtra("securechat_inviter_name", chatroomEntity.getOptionBaseUrl());
        intent.putExtra("securechat_invite_result", chatroomEntity.getChatroomMode().getCode());
        intent.putExtra("securechat_invite_time", chatroomEntity.getCreateTime());
        intent.putExtra("key_chatroom_status", chatroomEntity.getChatroomStatus().getCode());
        intent.putExtra("securechat_main_title", chatroomEntity.getTitle());

        getHostFragment().getHostActivity().startActivityForResult(intent, 1);
    }

    /**
     * Always returns true. Request code 30000 is handed to the doc viewer before the result code
     * is checked, so cancelled results reach it too; every other code is handled only on
     * RESULT_OK, and unknown codes fall through without action.
     */
    public boolean onActivityResult2(final int requestCode, final int resultCode, Intent data) {

        LogUtil.d("onActivityResult() : " + requestCode, "ChatFragmentLaunchManager");
        LogUtil.d("onActivityResult() : " + resultCode, "ChatFragmentLaunchManager");
        LogUtil.d("onActivityResult() : " + data, "ChatFragmentLaunchManager");
        if (requestCode == 30000) {
            ChatDocViewerUtil.handleDocViewerResult(resultCode, data);

            return true;
        }
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 2: // QR reader started for an instant video chat
                    // The whole result intent is posted to MessageBus as message 30000 with the
                    // request code as its argument, and only when the added-devices extra is
                    // present.
                    if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                        ArrayList<VcDevice> addedDevices = data.getParcelableArrayListExtra("ARG_ADDED_DEVICES");
                        data.getBooleanExtra("ARG_IS_FORCED", false);

                        if (!addedDevices.isEmpty()) {
                            List<Integer> deviceIds = new ArrayList<Integer>();
                            for (VcDevice device : addedDevices) {
                                deviceIds.add(Integer.parseInt(device.getDeviceId()));
                            }
                        }
                        MessageBus.sendWithArgAndObj(30000, requestCode, data);
                    }
                    break;
                case 42:
                    if (data != null && data.hasExtra("RTN_VALUE_VCHAT_START_ENTITY")) {
                        ChatVChatStartItem entity = data.getParcelableExtra("RTN_VALUE_VCHAT_START_ENTITY");
                        VChatLauncher.showVChatStart(mChatContext, entity);
                    }
                    break;

                // Same forwarding as case 2, but without reading the device list first.
                case 41:
                    if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                        MessageBus.sendWithArgAndObj(30000, requestCode, data);
                    }
                    break;
                // image picker results
                case 10000:
                case 10002:
                case 100:
                case 101:
                    LogUtil.d("onActivityResult() : " + data, "ChatFragmentLaunchManager");
                    if (data == null) {
                        break;
                    }
                    showFragment("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT", R.id.fragment_container_chat_room_info,
                            ImagePreviewListFragment.newInstance(data.getExtras()), ChatRoomInfoFragment.TAG);
                    break;

                // Case 103 builds the video preview from the result URI, and case 104 builds it
                // from the extras; a null result passes the load-error string resource to
                // setInputMode on the view.
                case 103:
                    if (data != null) {
                        LogUtil.d("onActivityResult() : " + data.getExtras() + " : " + data.getData(), "ChatFragmentLaunchManager");

                        showFragment("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT", R.id.fragment_container_chat_room_info, VideoPreviewFragment.newInstanceFromUri(data.getData()), ChatRoomInfoFragment.TAG);
                    } else {
                        mFragmentRef.get().setInputMode(com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                    }

                    break;
                case 104:
                    if (data != null) {
                        LogUtil.d("onActivityResult() : " + data.getExtras() + " : " + data.getData(), "ChatFragmentLaunchManager");

                        showFragment("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT", R.id.fragment_container_chat_room_info, VideoPreviewFragment.newInstance(data.getExtras()), ChatRoomInfoFragment.TAG);
                    } else {
                        mFragmentRef.get().setInputMode(com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                    }
                    break;
                case 105: { // file picker
                    if (data == null || data.getData() == null) {
                        break;
                    }
                    Uri uri = data.getData();
                    File f;

                    // Document URIs are copied into the messenger cache directory under their
                    // display name, while any other URI is read as a direct file path.
                    if (DocumentsContract.isDocumentUri(CommonApplication.getAppContext(), uri)) {
                        String filePath = MediaFileUtils.getFileNameFromUri(uri);
                        LogUtil.d("filePath :" + filePath, "ChatFragmentLaunchManager");

                        if (filePath == null) {
                            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_empty_file);

                            break;
                        }

                        // Keeps only the part after the last separator, so "docs/2/report.pdf"
                        // becomes "report.pdf".
                        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
                        f = MediaFileUtils.saveUriToDirectory(uri, MessengerStorage.getCacheDir(), fileName);
                    } else {

                        f = new File(data.getData().getPath());
                    }

                    // The message type comes from the file's name: FILE messages carry the file
                    // name in the duration slot, AUDIO messages carry the measured media duration,
                    // and every other type sends null.
                    String newFilePath = Uri.fromFile(f).toString();
                    AttachmentUtils.FileType mimeType = AttachmentUtils.getFileTypeFromName(f.getName());
                    String duration = null;
                    ChatMessageType messageType = AttachmentUtils.toMessageType(mimeType);

                    if (ChatMessageType.FILE == messageType) {
                        duration = f.getName();
                    } else if (ChatMessageType.AUDIO == messageType) {
                        duration = AttachmentUtils.getMediaDuration(newFilePath);
                    }

                    // Checked only after the copy has been made, so the file is cached even when
                    // the screen is already gone.
                    if (getHostFragment() == null) {
                        break;
                    }
                    mMessageSender.sendFileMedia(getHostFragment().getChatroomEntity(), getHostFragment().getChatroomMemberInfoManager(), messageType, newFilePath, duration);
                    break;
                }
                case 106: { // audio recorder
                    // The recording's URI string and its runningTime extra are sent as an AUDIO
                    // message, with the duration as a decimal string (5300 becomes "5300").
                    String audioPath = data.getData().toString();
                    long duration = data.getExtras().getLong("runningTime");
                    if (getHostFragment() == null) {
                        break;
                    }
                    mMessageSender.sendVoiceMedia(getHostFragment().getChatroomEntity(), getHostFragment().getChatroomMemberInfoManager(), ChatMessageType.AUDIO, audioPath, String.valueOf(duration));
                    break;
                }
                case 107: { // contact chooser
                    if (getHostFragment() == null) {
                        break;
                    }
                    // makeVCard2 yields two strings that become the CONTACT message's two payload
                    // fields; a null result sends nothing.
                    String[] vCardStr = VCardHelper.makeVCard2(mFragmentRef.get().getHostActivity(), data);
                    if (vCardStr != null) {
                        mMessageSender.sendMedia(getHostFragment().getChatroomEntity(), getHostFragment().getChatroomMemberInfoManager(), ChatMessageType.CONTACT, vCardStr[0], vCardStr[1]);
                    }
                    break;
                }
                case 108: // copy and paste from another app
                    handleCopyPasteResult(data);
                    break;
            }
        } else if (requestCode == 1) {
            // secure dialog closed without RESULT_OK
            if (getHostFragment() == null) {
                return true;
            }
            getHostFragment().handleBackPress();
        }
        return true;
    }

    /**
     * Replaces the container's content with the given fragment, using the four animation ids of
     * the named preset in setCustomAnimations order (enter, exit, pop enter, pop exit). The
     * transaction is pushed on the back stack under the same tag, so pressing back restores the
     * previous content. It runs on the view's child fragment manager.
     */
    public void showFragment(String strCustomAnimation, int idFragmentContainer, BaseFragment2 fragment, String strFragmentTag) {
        FragmentTransaction ft = mFragmentRef.get().getChildFragmentManager3().beginTransaction();

        int nAnimationArr[] = FragmentTransitions.getAnimationIds(strCustomAnimation);
        ft.setCustomAnimations(nAnimationArr[0], nAnimationArr[1], nAnimationArr[2], nAnimationArr[3]);
        ft.replace(idFragmentContainer, fragment, strFragmentTag);
        ft.addToBackStack(strFragmentTag);
        ft.commit();
    }

    /**
     * Clears the outer-paste flag, then decrypts the "data" extra with the package name mapped
     * from appID (0 when absent) and the user's own email. A decrypted JSON payload must hold both
     * "time" and "copy"; if either is missing, a JSONException is caught and the input field stays
     * unchanged. An empty decrypted result falls back to the text kept in CopyPasteEditText.
     */
    public final void handleCopyPasteResult(Intent data) {
        LogUtil.i("COPY_PASTE RESULT_OK " , TAG);
        if (getHostFragment() == null) {
            return;
        }
        if (data != null) {
            getHostFragment().getInputEditText().setOuterPaste(false);
            String inputData = data.getStringExtra("data");
            int appId = data.getIntExtra("appID", 0);
            String myDeviceId = ModuleManager.getInstance().getBuddyModule().getMyInfo().getEmail();
            inputData = ChannelActions.decryptWithFallback(inputData, LinkActivity.packageNameForAppId(appId), myDeviceId);

            if (!TextUtils.isEmpty(inputData)) {
                try {
                    JSONObject inputObj = new JSONObject(inputData);
                    // throws if the payload carries no timestamp
                    inputObj.getLong("time");
                    // The copied text replaces whatever the input field held.
                    String inputMsg = inputObj.getString("copy");
                    getHostFragment().getInputEditText().setText(inputMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.i("outer paste result is empty " , TAG);
                // With no usable payload, the field is filled from CopyPasteEditText's stored text
                // instead.
                getHostFragment().getInputEditText().setText(CopyPasteEditText.getEditText());
            }
        }
    }
}
