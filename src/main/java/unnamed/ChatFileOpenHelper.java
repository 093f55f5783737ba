/*
 * Routes taps on file, image and media messages in a chat screen to the right opener. Each public
 * click entry first passes checkPreconditions. Then resolveLocalPath turns a download path into ""
 * when no file exists there. Next, dispatchFileOpen or onImageClick picks the server document
 * viewer (openServerFile), the image pager, a local open (openMediaFile) or a notice. That choice
 * rests on the sender, client type, download restriction, extension and URL parsed from the media
 * message string. openMediaFile downloads when no local file exists; otherwise it plays audio in a
 * dialog, imports a vCard or hands the file to another app through a VIEW intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.media.gallery.view.ChatroomImagePagerActivity;
import com.lansabex.mysinglesquare.main.media.gallery.view.VoiceRecordDialog;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.util.concurrent.Future;

/**
 * 채팅 화면에서 파일 열기에 대한 클릭 리스너 제공 클래스
 */
public class ChatFileOpenHelper {
    /**
     * The chat screen this helper acts on. Its host activity, chat type and getTimestamp value
     * feed every dialog, intent and download started here, and openServerFile and fetchCurrentTime
     * cast it to Fragment.
     */
    public final ChatroomView chatView;
    /**
     * Messaging module from ModuleManager, used by onImageClick to look up the media message
     * string and failure code for a message id.
     */
    public final ChatroomService4 mediaDataManager;
    /**
     * Holds the most recent audio dialog created by showViewerDialog; each call replaces the
     * reference.
     */
    public VoiceRecordDialog viewerDialog = null;

    public ChatFileOpenHelper(final ChatroomView chatView) {
        this.chatView = chatView;
        this.mediaDataManager = ModuleManager.getInstance().getMessagingModule();
    }

    public void onFileClick(long messageId, ChatMessageType mediaType, String downloadPath, @NonNull String mediaMsg, String roomName) {
        // Rejected taps return silently, except when storage is missing, where checkPreconditions
        // has already shown a message.
        if (!checkPreconditions())
            return;

        switch (mediaType) {
            case AUDIO:
            case DOCUMENT:
            case FILE:
            case IMAGE:
            case VIDEO: {
                // Audio passes fileType 3 and every other listed type passes 4, which reaches
                // downloadMediaFileWithUI if a download turns out to be needed.
                int monitor = (mediaType == ChatMessageType.AUDIO) ? 3 : 4;
                // An empty result means no file at the local path, which makes openMediaFile
                // download instead of open.
                String filePath = resolveLocalPath(downloadPath);

                dispatchFileOpen(filePath, mediaMsg, messageId, monitor, mediaType, roomName);
                break;
            }
            // Types outside the five listed, such as CONTACT, are only logged here; onMediaClick
            // has no such filter.
            default:
                Logger2.logError("onFileClickListener() wrong mediaType[" + mediaType + "]", ChatFileOpenHelper.class.getSimpleName());
                break;
        }
    }

    /**
     * 이미지 클릭하는 경우
     *
     * @param messageId 메시지 ID
     */
    public void onImageClick(long messageId) {
        if (!checkPreconditions())
            return;

        Logger2.logWarning("onImageClickListener() messageId[" + messageId + "]", ChatFileOpenHelper.class.getSimpleName());
        // Both lookups are keyed by message id, so the tap carries only the id and everything else
        // comes from stored data.
        String mediaMessage = mediaDataManager.getMediaMessageByMessageId(messageId);
        String failedCode = mediaDataManager.getMediaFailedCodeByMessageId(messageId);
        String fileNameForCheck = MediaMessageHelper.getFileName(mediaMessage); // 파일명

        // A message without a file name is ignored before any toast or navigation.
        if (fileNameForCheck == null) {
            Logger2.logWarning("fileNameForCheck is null", ChatFileOpenHelper.class.getSimpleName());

            return;
        }

        // PC 메신저에서만 확인 가능한 메시지는 안내 토스트 표시
        if (CommonUtils.isBlockedSender(mediaMessage)) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_check_in_pc_messenger);
            return;
        }

        // A matching failure code, compared without regard to case, shows the expired-download
        // notice instead of any viewer.
        if ((failedCode != null && failedCode.equalsIgnoreCase("CFI-10007")) /* 고정값 */) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_media_image_download_fail_expired);
            return;
        }

        String sender = MediaMessageHelper.getFileSender(mediaMessage);
        if (sender != null) {
            // Unlike dispatchFileOpen, a valid client type opens the pager only when
            // isAllowedForChatType also passes. In a secure room that needs a null name or one
            // starting with "enc"; otherwise the restriction and extension checks below decide.
            if (isAllowedForChatType(chatView.getChatType(), mediaMessage) && MediaMessageHelper.isValidClientType(sender))
                openImagePager(messageId);

            else if (MediaMessageHelper.isDownloadTypeRestricted(mediaMessage)) // 다운로드 형식 제한됨
                openImagePager(messageId);

            else {
                String serverFilePath = MediaMessageHelper.getUploadedUrl(mediaMessage);
                // Viewer-supported extensions open in the server document viewer. Other files open
                // in the pager only when their URL contains "streaming", and anything else gets
                // the PC messenger message.
                if (ChatDocViewerUtil.isViewerSupportedExtension(MediaMessageHelper.getExtension(mediaMessage)))
                    openServerFile(serverFilePath, MediaMessageHelper.getFileName(mediaMessage), mediaMessage);

                else {
                    // 스트리밍 파일은 이미지 보기 액티비티를 통해 볼 수 있다
                    if (serverFilePath.contains("streaming"))
                        openImagePager(messageId);

                    else
                        // 그 외 첨부 타입
                        chatView.setInputMode(R.string.toast_check_in_pc_messenger);
                }
            }
        } else {
            // sender 가 없는 경우
            openImagePager(messageId);
        }
    }

    public void onMediaClick(long messageId, @NonNull ChatMessageType mediaType, String downloadPath, @NonNull String mediaMsg, String roomName) {
        if (!checkPreconditions())
            return;

        // Unlike onFileClick, every media type passes fileType 4, audio included, and no type is
        // filtered out.
        String filePath = resolveLocalPath(downloadPath);
        dispatchFileOpen(filePath, mediaMsg, messageId, 4, mediaType, roomName);
    }

    /**
     * 파일 열기 분기 로직을 수행 .
     * <p>
     * - PC 메신저에서만 확인 가능한 메시지이면 안내 토스트 후 종료.
     * - sender 가 있으면 clientType, 다운로드 형식 제한, 확장자에 따라 문서뷰어, 로컬 파일 열기, 이미지 보기 또는 안내 메시지,
     * sender 없음 → 로컬 파일 열기 시도(openMediaFile).
     *
     * @param downloadPath 로컬 다운로드 경로(없으면 null/빈값)
     * @param mediaMessage 미디어 메시지 문자열
     * @param messageId    메시지 ID
     * @param fileType     파일 유형 코드(AUDIO=3, 그 외=4)
     * @param mediaType    미디어 타입
     * @param roomName     음성 재생 다이얼로그에 전달되는 값
     */
    public void dispatchFileOpen(String downloadPath, String mediaMessage, long messageId,
                                 int fileType, ChatMessageType mediaType, String roomName) {
        // The blocked-sender check comes first, so such messages never reach a download or a
        // viewer.
        if (CommonUtils.isBlockedSender(mediaMessage)) {
            ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_check_in_pc_messenger);
            return;
        }

        String sender = MediaMessageHelper.getFileSender(mediaMessage);
        if (sender != null) {
            String url = MediaMessageHelper.getUploadedUrl(mediaMessage);
            // The info field, when present, is preferred over the file name as the name handed to
            // the document viewer.
            String serverFileName = MediaMessageHelper.getInfo(mediaMessage) != null ? MediaMessageHelper.getInfo(mediaMessage) : MediaMessageHelper.getFileName(mediaMessage);
            String ext = MediaMessageHelper.getExtension(mediaMessage);

            // 유효한 클라이언트 타입인 경우 문서뷰어 또는 로컬 파일 열기 시도
            if (MediaMessageHelper.isValidClientType(sender)) {
                // For a valid client type the method ends here: viewer-capable extensions go to
                // the server viewer, all others to the local open or download path.
                if (ChatDocViewerUtil.isViewerSupportedExtension(ext)) {
                    openServerFile(url, serverFileName, mediaMessage);
                } else {
                    openMediaFile(downloadPath, mediaMessage, messageId, fileType, mediaType, roomName);
                }
                return;
            }

            // Restricted-download files skip the viewer and go to the local path even when their
            // extension is supported.
            if (MediaMessageHelper.isDownloadTypeRestricted(mediaMessage)) { // 다운로드 형식 제한된 파일
                openMediaFile(downloadPath, mediaMessage, messageId, fileType, mediaType, roomName);
            } else if (ChatDocViewerUtil.isViewerSupportedExtension(ext)) {
                openServerFile(url, serverFileName, mediaMessage);
            } else if (url.contains("streaming")) {
                openImagePager(messageId);
            } else { // 그 외 첨부 타입
                chatView.setInputMode(R.string.toast_check_in_pc_messenger);
            }
        } else {
            // sender 가 없는 경우
            openMediaFile(downloadPath, mediaMessage, messageId, fileType, mediaType, roomName);
        }
    }

    public final void openMediaFile(String downloadPath, String mediaMsg, long messageId, int fileType, ChatMessageType mediaType, String roomName) {
        // In case that download path is empty.
        if (TextUtils.isEmpty(downloadPath)) {
            // Have to download file, if there is no download path.
            if (MediaMessageHelper.hasUploadedUrl(mediaMsg)) {
                // A stored uploaded URL is needed; downloadFile can still refuse when another
                // download is running or Wi-Fi is weak.
                ChatFileOpenHelper.this.downloadFile(mediaMsg, messageId, fileType, mediaType);
            } else {
                Logger2.logError("#2 downloadPath is empty and no uploaded url. failed to open file.", ChatFileOpenHelper.class.getSimpleName());
            }
        }
        // Try to open file, if file is existed.
        else {
            if (mediaType == ChatMessageType.AUDIO) {
                // Audio cannot play while isInMeeting2 reports a meeting, so only a notice is
                // shown.
                if (CallEventListener.getInstance().isInMeeting2()) {
                    chatView.setInputMode(R.string.can_not_use_it_during_voice_chat);
                } else {
                    showViewerDialog(downloadPath, roomName);
                }
            } else if (mediaType == ChatMessageType.CONTACT) {
                ChatFileOpenHelper.this.openVCard2(downloadPath);

            } else {
                // Every other type, images and video included, goes to openFile2 and an external
                // app.
                openFile2(downloadPath);
            }
        }
    }

    public static boolean openOrInstallFile(@NonNull String fileExtension, AttachmentUtils.FileType fileType, Uri uri, File newFile) {
        // APK files are never launched; the toast call's result is returned as the opened flag.
        if (fileType == AttachmentUtils.FileType.APK) {
            boolean opened = FileInstallUtils.showNotSupportedToast(newFile);
            return opened;
        } else {
            // Other files get a MIME type from their extension and a VIEW intent; the result says
            // whether an app was found and started.
            String mineType = AttachmentUtils.getMimeType(fileExtension);
            boolean opened = whenFileTypeApkOrNot(uri, "android.intent.action.VIEW", mineType);
            return opened;
        }
    }

    public static boolean whenFileTypeApkOrNot(final Uri uri, final String action, final String type) {
        // The read-URI grant lets the receiving app open the content URI built by getFileUri.
        final Intent appIntent = new Intent(action);
        appIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        appIntent.setDataAndType(uri, type);
        // The intent starts from whichever activity is currently resumed, not from the chat view,
        // so with none resumed the result is false and only a log entry is written.
        final Activity currentActivity = GlobalApplication.getResumedActivity();
        boolean opened = false;
        if (currentActivity == null) {
            Logger2.logError("whenFileTypeApkOrNot current Activity is Null", ChatFileOpenHelper.class.getSimpleName());
            return false;
        }
        // The resolution check runs before the launch; opened becomes true only when a handler was
        // found and startActivity did not throw.
        boolean canCallIntent = IntentUtils.hasActivityFor(currentActivity, appIntent);
        try {
            currentActivity.startActivity(appIntent);
            opened = canCallIntent;
        } catch (final Exception e) {
            // A launch failure shows the install-an-office-viewer message and leaves opened false.
            ToastUtil.showToastSafely(CommonApplication.getAppContext(), CommonApplication.getAppContext().getString(R.string.popup_install_office_viewer));
        }
        return opened;
    }

    public static void openFile2(final String parentFilePath) {
        Logger2.logWarning("openFile()", ChatFileOpenHelper.class.getSimpleName());
        if (parentFilePath != null) {
            // Text after the last dot is the extension, e.g. "a.report.pdf" gives "pdf". With no
            // dot, lastIndexOf returns -1 and the whole path is used.
            String fileExtension = parentFilePath.substring(parentFilePath.lastIndexOf('.') + 1);
            String file = getFilePath(parentFilePath, parentFilePath);
            AttachmentUtils.FileType fileType = AttachmentUtils.getFileTypeFromName(parentFilePath);
            Uri uri = null;

            // uri stays null when the file is missing, and that null is still passed on to
            // openOrInstallFile.
            File newFile = new File(file);
            if (newFile.exists()) {
                uri = MigratoryUtils.getFileUri(CommonApplication.getAppContext(), newFile);
            }
            // Opening is blocked with the PC messenger message unless the session is a trial or
            // remote config enables attachment download.
            if (!FeatureGate.isTrialSession() && !RemoteConfigFlags.isDownloadAttachmentEnabled()) {
                ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_check_in_pc_messenger);
            } else {
                openOrInstallFile(fileExtension, fileType, uri, newFile);
            }
        }
    }

    public static String getFilePath(final String parentFilePath, String file) {
        if (parentFilePath.startsWith("file://"))
            file = parentFilePath.substring(6);
        return file;
    }

    public final void openVCard2(@NonNull final String filePath) {
        Logger2.logWarning("openVCard()", ChatFileOpenHelper.class.getSimpleName());
        if (this.chatView == null)
            return;

        // The host activity is the context VCardHelper receives for importing the file.
        final Activity activity = this.chatView.getHostActivity();
        VCardHelper.insertVCard2(activity, filePath);
    }

    public final void showViewerDialog(@NonNull String filePath, String roomName) {
        if (this.chatView == null)
            return;
        // Secrecy comes from the room's chat type with AUDIO as the media type, and goes to the
        // dialog together with the chat view's getTimestamp value.
        final boolean isSecret = MediaMessageHelper.isSecureImageOrAudio(this.chatView.getChatType(), ChatMessageType.AUDIO);
        viewerDialog = new VoiceRecordDialog(this.chatView.getHostActivity(), filePath, roomName, isSecret, this.chatView.getTimestamp());
        viewerDialog.show();
    }

    /**
     * 서버 파일을 이용해 문서뷰어를 실행한다.
     *
     * @param url 서버 파일 url
     */
    public final void openServerFile(@NonNull String url, String fileName, @NonNull String mediaMessagePath) {
        // url 의 마지막 경로를 파일 id 로 사용한다
        int lastIndex = url.lastIndexOf('/');
        // fileId stays "" when the last slash is missing, at index 0 or the final character. For
        // example, ".../file/v1/file/abc" gives "abc" but ".../file/" gives "".
        String fileId = "";
        if (lastIndex > 0 && lastIndex <= (url.length() - 2))
            fileId = url.substring(lastIndex + 1);

        // Version 1 opens the viewer by file id at once; version 10 first asks the server for the
        // time; version 0 does nothing.
        int version = getFileApiVersion(url);
        switch (version) {
            // /file/v1/file/ 경로: 파일 id 로 문서뷰어 실행
            case 1: {
                // chatView must be a Fragment here, since it is cast for the viewer call.
                ChatDocViewerUtil.openDocViewerByFileId((Fragment) chatView, fileId, fileName, mediaMessagePath);
            }
            break;

            case 10: { // 현재 시각을 가져온 뒤 문서뷰어 실행
                fetchCurrentTime(fileName, fileId, mediaMessagePath);
            }
            break;
        }
    }

    public final int getFileApiVersion(@NonNull String url) {
        // 파일 조회 버전을 나타내는 값
        int version = 0;

        // "/file/v1s/file/" maps to 10, "/file/v1/file/" to 1, and any other URL to 0.
        if (url.contains("/file/v1s/file/"))
            version = 10;

        else if (url.contains("/file/v1/file/"))
            version = 1;

        return version;
    }

    /**
     * Waits on result.get() in a background thread until the server answers. It then opens the
     * viewer on the UI thread with the returned server time and the request's Bundle.
     */
    public final void fetchCurrentTime(String fileName, String fileId, String mediaMessagePath) {
        // 네트워크가 연결되지 않은 경우, 통신 불가 메시지가 나감
        if (!DeviceUtils.isNetworkAvailable()) {
            // With no network the request is never sent and the unstable-connection message is
            // shown instead.
            chatView.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // The request carries the file id, name and media message path; the matching Bundle comes
        // back in the entry's custom object for the viewer.
        final Future<BlueHttpTextResponseEntry> result = ModuleManager.getInstance().getMediaModule().callCurrentTime(null, -1, null, fileId, fileName, mediaMessagePath);
        Logger2.logWarning("SERVER_REQ_CODE_GET_CURRENT_TIME", ChatFileOpenHelper.class.getSimpleName());
        final Activity activity = chatView.getHostActivity();
        // The Future is awaited off the main thread so the UI is not blocked; if get fails, only a
        // stack trace is printed and the user sees nothing.
        new Thread(() -> {
            final BlueHttpTextResponseEntry entry;
            try {
                entry = result.get();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            activity.runOnUiThread(() -> {
                // A finishing host activity drops the result, so no viewer opens on a closing
                // screen.
                if (activity.isFinishing())
                    return;
                try {
                    // Success needs both a connection and a result code other than ERROR; the
                    // server time then goes to the viewer with the request's Bundle.
                    if (entry.isConnectionSuccess() && (entry.getHttpResultCode() != HttpResultCode.ERROR)) {
                        GetCurrentTimeEntry getCurrentTime = (GetCurrentTimeEntry) entry.getHttpResponseObject();
                        Bundle bundle = (Bundle) entry.getCustomObject();
                        ChatDocViewerUtil.openDocViewerFromBundle((Fragment) this.chatView, bundle, getCurrentTime.serverTime);
                    } else {
                        // The error text is logged only when non-empty, while the
                        // unstable-connection message is shown for every failure.
                        String errorMsg = (String) entry.getHttpResponseErrorObject();
                        if (!errorMsg.isEmpty())
                            Logger2.logError("SERVER_REQ_CODE_GET_CURRENT_TIME :" + entry.getHttpResultCode() + "/ " + errorMsg, ChatFileOpenHelper.class.getSimpleName());
                        chatView.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    }
                } catch (Exception e) {
                    // Cast or parsing failures in the callback are printed and swallowed, leaving
                    // no viewer and no message.
                    e.printStackTrace();
                }
            });
        }).start();
    }

    public final void openImagePager(long messageId) {
        // The chat view's getTimestamp value is sent as room_id, the same value used as the room
        // key for downloads and the audio dialog.
        final long roomId = this.chatView.getTimestamp();
        final long botMemberId = chatView.getChatroomMemberInfoManager().getBotMemberId();
        Intent intent = new Intent(this.chatView.getHostActivity(), ChatroomImagePagerActivity.class);
        intent.putExtra("message_id", messageId);
        intent.putExtra("room_id", roomId);
        intent.putExtra("chat_type", this.chatView.getChatType().getCode());
        intent.putExtra("only_one_file", false);
        intent.putExtra("bot_member_id", botMemberId);
        this.chatView.getHostActivity().startActivity(intent);
    }

    /**
     * Checks run in order: a true ClickGuard.tryPost result, a view not added or being removed, or missing
     * storage each reject the tap. Only the storage case shows a message.
     */
    public final boolean checkPreconditions() {
        if (ClickGuard.tryPost())
            return false;

        // 현재 인터렉션이 가능한 상태를 엄격하게 체크한다
        if (!this.chatView.isAddedAndNotRemoving())
            return false;

        if (!MessengerStorage.isStorageAvailable()) {
            this.chatView.setInputMode(com.lansabex.docviewer.R.string.sdcard_not_found);
            return false;
        }
        return true;
    }

    public final boolean isAllowedForChatType(ChatroomType chatType, @NonNull final String mediaMessage) {
        // Every room type other than SECURE passes without inspecting the message.
        if (chatType != ChatroomType.SECURE) {
            return true;
        }

        // 보안 채널에서는 파일명이 "enc" 로 시작하지 않으면 허용하지 않는다
        String fileName = MediaMessageHelper.getFileName(mediaMessage);
        // In a secure room "enc_1.jpg" passes and "photo.jpg" fails; a message with no file name
        // also passes.
        if (fileName == null || fileName.startsWith("enc")) {
            return true;
        }
        return false;
    }

    public final String resolveLocalPath(String downloadPath) {
        if (downloadPath != null) {
            String localPath = downloadPath.replaceAll("file:///", "/");
            File file = new File(localPath);
            // A missing file turns the path into "", which openMediaFile reads as a need to
            // download; null input stays null.
            if (!file.exists()) {
                downloadPath = "";
            }
        }
        return downloadPath;
    }

    public final void downloadFile(final String mediaMessage, long messageId, int fileType, ChatMessageType mediaType) {
        final ChatMediaManager mediaInstance = ModuleManager.getInstance().getMediaModule();

        // Only one download may run at a time; any running download blocks a new one with the
        // limit message.
        if (mediaInstance.isDownloadingAnything() == true) {
            chatView.setInputMode(R.string.chatroom_file_download_limited_message);
            return;
        }

        // A message already downloading is only logged; otherwise a weak Wi-Fi signal stops the
        // download with the unstable-connection message.
        if (!mediaInstance.isDownloading(messageId)) {
            if (DeviceUtils.isWifiSignalGood() == false) {
                this.chatView.setInputMode(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                return;
            }

            Logger2.logWarning("#1 Download messageId[" + messageId + "]", ChatFileOpenHelper.class.getSimpleName());
            if (mediaType != ChatMessageType.FILE && mediaType != ChatMessageType.DOCUMENT) {
                ChatMessageType mediaType2 = ChatMessageType.CONTACT;
            }
            // The download receives fileType 3 or 4 from the click entry, plus the room's
            // getTimestamp value and chat type.
            mediaInstance.downloadMediaFileWithUI(fileType, mediaMessage, messageId, mediaType, chatView.getTimestamp(), chatView.getChatType());
        } else {
            Logger2.logWarning("#1 Already under downloading....", ChatFileOpenHelper.class.getSimpleName());
        }
    }
}
