/*
 * Handles activity results for a channel chat screen. A result code is routed to handlers that
 * fill the input box, open an image preview fragment, attach picked files, start an edit or reply,
 * apply translation settings, or refresh the chat. The host is held weakly, and getView returns it
 * only while it is still referenced and ready for chat. Most handlers stop early when getView is
 * null, and some cast the host to ChannelChatView to call chat-list methods.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.main.link.LinkActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelChatItem;
import com.lansabex.teams.main.widget.chat.TeamsChatEditText;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityResultHandler implements ChannelActivityHandler {

  /**
   * Log tag passed to Logger2 throughout.
   */
  public static final String TAG = "ic0";

  /**
   * Weak so this handler does not keep a closed host alive; getView returns null once it is
   * collected.
   */
  public final WeakReference<? extends ChannelHost> viewRef;

  public ActivityResultHandler(ChannelHost view) {
    this.viewRef = new WeakReference<>(view);
  }

  @Override
  public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is dispatched; cancelled or failed results do nothing but still return true.
    if (resultCode == Activity.RESULT_OK) {
      // Dispatches by request code; unknown codes are ignored.
      switch (requestCode) {
        case 7:
          handleVideoPreview(data);
          break;
        // These four request codes all open the image preview.
        case 3:
        case 3003:
        case 10002:
        case 10004:
          showImagePreview(data);
          break;
        case 9:
          handleFilePick(data);
          break;
        case 4:
          handleContactPick(data);
          break;
        case 8:
          onDismissRequest();
          break;
        case 103:
          handleTranslation(data);
          break;
        case 116:
          handleMessageAction(data);
          break;
        case 131:
        case 10005:
          onDismissRequest();
          break;
        case 129:
          handleCopyPaste(data);
          break;
        default:
          break;
      }
    }
    // Reports the result as handled for every request code, including unknown ones.
    return true;
  }

  /**
   * Fills the input with text from an outer copy result. The payload is decrypted using the
   * package name mapped from appID and the user's own email, then read as JSON.
   */
  public final void handleCopyPaste(Intent data) {
    Logger2.logError("COPY_PASTE RESULT_OK ", TAG);
    if (getView() == null || data == null) return;
    // Resets the outer-paste flag before any early exit below.
    getView().getInputEditText().setOuterPaste(false);

    String copyData = data.getStringExtra("data");
    // appID defaults to 0 when the extra is absent.
    int appID = data.getIntExtra("appID", 0);

    String email = ModuleRegistry.getInstance().getBuddyModule().getMyInfo().getEmail();
    copyData = ChannelActions.decryptWithFallback(copyData, LinkActivity.packageNameForAppId(appID), email);

    if (!TextUtils.isEmpty(copyData)) {
      try {
        JSONObject jsonObject = new JSONObject(copyData);
        // Its value is unused; getLong throws JSONException when "time" is missing or not a
        // number, and then the text is left unchanged. Example: {"time":1,"copy":"hi"} sets the
        // text to "hi".
        jsonObject.getLong("time");
        String getCopyData = jsonObject.getString("copy");

        getView().getInputEditText().setText(getCopyData);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    } else {
      Logger2.logError("outer paste result is empty ", TAG);
      // When decryption yields nothing, the text from TeamsChatEditText.getEditText() is put back.
      getView().getInputEditText().setText(TeamsChatEditText.getEditText());
    }
  }

  /**
   * Passes all result extras to the preview fragment with CC_ENABLE forced to false;
   * commitFragment drops the call if the host is gone.
   */
  public final void showImagePreview(Intent data) {
    Bundle bundle = data.getExtras();
    bundle.putBoolean("CC_ENABLE", false);

    commitFragment("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT", R.id.fragment_container_full_screen, ImagePreviewListFragment.newInstance(bundle), "ImagePreviewListFragment");
  }

  public final void handleTranslation(Intent data) {
    if (getView() == null || data == null) return;

    // Translation settings change only when the enable flag is present; reply counts are still
    // applied either way.
    if (data.hasExtra("KEY_IS_TRANS_ENABLE")) {

      boolean isTransEnabled = data.getBooleanExtra("KEY_IS_TRANS_ENABLE", false);
      String source = data.getStringExtra("KEY_TRANS_SOURCE");
      String target = data.getStringExtra("KEY_TRANS_TARGET");
      boolean isOrign = data.getBooleanExtra("KEY_TRANS_ORIGIN", false);
      // The same four settings are written to both the channel info and the channel entity so the
      // two stay in step.
      getView().getChannelInfo().getOptionList().setTransEnabled(isTransEnabled).setTransSource(source).setTransTarget(target).setTransOriginMsgEnabled(isOrign);
      getView().getChannelEntity().getOptionList().setTransEnabled(isTransEnabled).setTransSource(source).setTransTarget(target).setTransOriginMsgEnabled(isOrign);
    }
    handleReplyCount(data);
  }

  public final void handleMessageAction(Intent data) {
    if (getView() == null || data == null) return;

    // Missing extras default to -1, which replyToMessage rejects.
    long msgId = data.getLongExtra("msg_id", -1L);
    long groupPK = data.getLongExtra("msg_key", -1L);
    if (data.hasExtra("message_edit")) // message edit The intent extra has been hit. That's why, let's start editing.
      editMessage(msgId, groupPK);
    else // reply The intent extra has been hit. That's why, let's start replying.
      replyToMessage(msgId, groupPK);
  }

  /**
   * Null unless the referenced host still exists and reports chat ready.
   */
  public final ChannelHost getView() {
    return viewRef != null && viewRef.get() != null && viewRef.get().isChatReady() ? viewRef.get() : null;
  }

  public void editMessage(long messageId, long pk) {
    ((ChannelChatView) getView()).setLoading(true);
    // Shows the item if it is already loaded; otherwise falls back to replyToMessage, which asks
    // the view to update that message.
    ChannelChatItem targetItem = ((ChannelChatView) getView()).findChatItem(messageId);
    if (targetItem != null) // update item
      ((ChannelChatView) getView()).showChatItem(targetItem);
    else // refresh
      replyToMessage(messageId, pk);
  }

  /**
   * Any negative id, including the -1 default, shows a toast and stops.
   */
  public void replyToMessage(long messageId, long pk) {
    if (getView() == null) return;
    if (messageId < 0) {
      getView().showToast("ID is zero");
      return;
    }

    ((ChannelChatView) getView()).onMessageUpdated(messageId, 0, pk);
  }

  /**
   * Replaces the container's fragment and pushes the change onto the back stack under the given
   * tag, so Back undoes it.
   */
  public void commitFragment(String animationName, int containerId, BaseFragment2 fragment, String tag) {
    if (getView() == null) return;
    FragmentTransaction transaction = getView().getChildFragmentManager().beginTransaction();
    // Expects four ids in the order setCustomAnimations takes them: enter, exit, pop enter, pop
    // exit.
    int[] animList = FragmentTransitions.getAnimationIds(animationName);
    transaction.setCustomAnimations(animList[0], animList[1], animList[2], animList[3]);
    transaction.replace(containerId, fragment, tag);
    transaction.addToBackStack(tag);
    transaction.commit();
  }

  /**
   * @brief 송신할 파일 한개만 전달 하기 위해 조건 처리
   */
  public final void handleSingleFile(Intent data) {
    File selectedFile;
    Uri fileUri = data.getData();
    // Document URIs are copied into the cache directory under their resolved file name; other URIs
    // are used directly as file paths.
    if (DocumentsContract.isDocumentUri(CommonApplication.getAppContext(), fileUri)) {
      String strFilePath = MediaFileUtils.getFileNameFromUri(fileUri);
      Logger2.logWarning("filePath :" + strFilePath, TAG);
      // An unresolvable name shows a toast and sends nothing.
      if (strFilePath == null) {
        ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_empty_file);
        return;
      }
      // Keeps the part after the last separator, e.g. "docs/a.pdf" becomes "a.pdf".
      String fileName = (strFilePath).substring(strFilePath.lastIndexOf(File.separator) + 1);
      selectedFile = MediaFileUtils.saveUriToDirectory(fileUri, MessengerStorage.getCacheDir(), fileName);
    } else selectedFile = new File(data.getData().getPath());
    // Any exception here is only printed, and no item is sent.
    try {
      String strFilePath = selectedFile.getAbsolutePath();
      AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileTypeFromName(selectedFile.getName());
      if (!TextUtils.isEmpty(strFilePath)) { // 선택한 파일이 있으면
        FileItem2 fileItem = new FileItem2();
        fileItem.setFileName(selectedFile.getName());
        fileItem.setFilePath(strFilePath);
        fileItem.setFileSize(selectedFile.length());
        fileItem.setFileType(fileType);
        fileItem.setLastModified(selectedFile.lastModified());
        List<FileItem2> items = new ArrayList<>();
        items.add(fileItem);
        getView().getInputEditText().onFileItemsSelected(items);

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A single URI in getData means one file was picked; otherwise the count comes from ClipData.
   */
  public final void handleFilePick(Intent data) {
    if (getView() == null || data == null) return;
    int selectFileCount;
    if (data.getData() != null) {//단일 파일 선택
      handleSingleFile(data);
      return;
    } else selectFileCount = data.getClipData().getItemCount();
    // More than 10 files (e.g. 11) shows a toast and reopens the multi-select picker with request
    // 9, so the next result comes back here; exactly 10 is accepted.
    if (selectFileCount > 10) {
      ToastUtil.showToastSafely(getView().getContext2(), getView().getContext2().getString(R.string.select_files_up_to, 10));
      Intent selectFileIntent = ChatAttachmentHelper.createDocumentPickerIntent();
      selectFileIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
      getView().getFragment().startActivityForResult(selectFileIntent, 9);
    } else {
      handleMultipleFiles(data);
    }
  }

  /**
   * Builds one FileItem2 per ClipData entry and delivers them all in one call.
   */
  public final void handleMultipleFiles(Intent data) {
    ClipData cd = data.getClipData();
    List<FileItem2> items = new ArrayList<>();
    File selectedFile;
    for (int i = 0; i < cd.getItemCount(); i++) {
      Uri fileUri = cd.getItemAt(i).getUri();
      if (DocumentsContract.isDocumentUri(CommonApplication.getAppContext(), fileUri)) {
        String strFilePath = MediaFileUtils.getFileNameFromUri(fileUri);
        Logger2.logWarning("filePath :" + strFilePath, TAG);
        // One unresolvable document name stops the whole batch; earlier items are not delivered.
        if (strFilePath == null) {
          ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.toast_empty_file);
          return;
        }
        String fileName = (strFilePath).substring(strFilePath.lastIndexOf(File.separator) + 1);
        selectedFile = MediaFileUtils.saveUriToDirectory(fileUri, MessengerStorage.getCacheDir(), fileName);
      } else selectedFile = new File(fileUri.getPath());
      // An exception skips only this entry; the loop goes on with the rest.
      try {
        String strFilePath = selectedFile.getAbsolutePath();
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileTypeFromName(selectedFile.getName());
        if (!TextUtils.isEmpty(strFilePath)) { // 선택한 파일이 있으면
          FileItem2 fileItem = new FileItem2();
          fileItem.setFileName(selectedFile.getName());
          fileItem.setFilePath(strFilePath);
          fileItem.setFileSize(selectedFile.length());
          fileItem.setFileType(fileType);
          fileItem.setLastModified(selectedFile.lastModified());
          items.add(fileItem);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Called even when every entry was skipped, with an empty list.
    getView().getInputEditText().onFileItemsSelected(items);
  }

  /**
   * Builds vCard data from the picked contact and only logs its first two entries.
   */
  public final void handleContactPick(Intent data) {
    if (getView() == null || data == null) return;
    String[] person = VCardHelper.makeVCard2(getView().getContext2(), data);
    if (person != null) {
      Log.e("Contact --> ", person[0] + " " + person[1]);
    }
  }

  /**
   * Sends a previewed video path to the input. Any failure, such as a missing URI extra, is
   * printed and nothing is sent.
   */
  public final void handleVideoPreview(Intent data) {
    try {
      String strVideoPreviewUri = data.getStringExtra("video_preview_uri");
      Uri uri = Uri.parse(strVideoPreviewUri);
      String path = uri.getPath();
      // Keeps the part after the first "/root", e.g. "/root/storage/v.mp4" becomes
      // "/storage/v.mp4".
      if (path.contains("/root")) path = path.split("/root")[1];

      if (!TextUtils.isEmpty(path)) {
        List<String> pathList = new ArrayList<>();
        List<ConstraintEntry> listConstraint = new ArrayList<>();
        // One default ConstraintEntry pairs with the single path; sendEntries receives the two
        // lists side by side.
        ConstraintEntry constraintEntry = new ConstraintEntry();
        pathList.add(path);
        listConstraint.add(constraintEntry);

        getView().getInputEditText().sendEntries(pathList, listConstraint);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Refreshes the chat list; this serves several request codes.
   */
  public final void onDismissRequest() {
    if (getView() != null) {
      ((ChannelChatView) getView()).onChatRefresh();
    }
  }

  public final void handleReplyCount(Intent data) {
    // Defaults are -100 for the id and 0 for the count when the extras are absent; this is reached
    // from the translation result.
    long msgID = data.getLongExtra("MESSAGE_ID", -100L);
    int replyCount = data.getIntExtra("REPLY_COUNT", 0);
    if (getView() != null) ((ChannelChatView) getView()).onMessageRead(msgID, replyCount);
  }

}
