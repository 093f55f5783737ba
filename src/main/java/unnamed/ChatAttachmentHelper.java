/*
 * Static helpers for the chat input screen. They build the attachment tray and menu label lists
 * from attachment and tenant policy, request runtime permissions, show bottom-sheet dialogs, and
 * copy content committed from the soft keyboard into cache files. They also load images into a
 * ChatInputView, compute message length limits and map locale data for timestamps and translation.
 * The class keeps no mutable state, only the TAG constant, so the methods can be called in any
 * order. Several form chains: saveInputContentToFile runs through extractMimeSubtype,
 * buildLiveMsgFilePath, copyStream and closeQuietly; checkStorageUnavailable runs through
 * requestStoragePermission into showAlertDialog; computeRemainingLimit runs through
 * computeSizeLimit and getAvailableMessageLength down to getMaximumMessageLength.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.TranslateType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ChatAttachmentHelper {
  /**
   * Log tag passed to every Logger2 call in this class, and also the fragment tag under which
   * showAlertDialog adds its dialog.
   */
  public static final String TAG = "j53";

  /**
   * Check runtime permission for RECORD_AUDIO
   */
  public static boolean checkRecordAudioPermission(Context context) {
    // A null context skips the check entirely and the method reports true, so callers must not
    // read true as proof the permission is held. A non-null context must be an Activity, because
    // the request needs one for the cast.
    if (context != null && !(ColorUtil.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)) {
      // The request is asynchronous: the method returns false at once, and the user's answer
      // arrives later in the activity's permission callback under request code 100.
      ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.RECORD_AUDIO},
          100);
      if (Logger2.isDebugEnabled2())
        Logger2.logDebug("RECORD_AUDIO  false", TAG);
      return false;
    }
    return true;
  }

  /**
   * Hide keyboard if keyboard is showing
   *
   * @param isReturnFocus clear the focus of the view if true
   */
  public static void hideKeyboard(View view, boolean isReturnFocus) {
    if (view != null) {
      // The input method service comes from the application context rather than the view's
      // context; only the view's window token is taken from the view.
      InputMethodManager imm = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
      // HIDE_NOT_ALWAYS lets the system keep a keyboard the user opened explicitly; the call has
      // no effect when no keyboard is showing.
      imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      if (isReturnFocus) {
        view.clearFocus();
      }
    }
  }

  public static boolean isAndroid10OrLater() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
  }

  /**
   * Check if device is in portrait orientation or desktop mode is enabled.
   */
  public static boolean isPortraitOrTablet() {
    // Resources.getSystem() reports the system-wide configuration, not the activity's. When
    // desktop mode is on the result is true even in landscape.
    return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || DesktopModeChecker.getInstance().isDesktopModeEnabled();
  }

  /**
   * Check policy restriction if has permission to communication voice and video
   */
  public static boolean canUseVoiceVideoChat(long tenantId) {
    // Each of the three known member type names has its own rule; any other name falls through to
    // false.
    String memberType = TenantPolicyUtil.getMemberTypeName();
    switch (memberType) {
      case "ExternalUser":
        String policyVoiceVideoChatExternalUser = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.EXTERNAL_USERS_ALLOW_VOICE_VIDEO_CHAT.getCode(), tenantId);
        // A missing or empty policy value denies voice and video chat. Only a value equal to YES,
        // in any letter case, grants it; for example yes grants and NO or TRUE deny.
        if (TeamsStringUtils.isNotEmptyOrNull(policyVoiceVideoChatExternalUser)) {
          return policyVoiceVideoChatExternalUser.equalsIgnoreCase("YES");
        } else {
          return false;
        }
      case "RegularMember":
        // Regular members are not governed by a tenant policy here; the mobile vchat switch alone
        // decides.
        return VoiceChatHelper.isVchatEnabledForMobile();
      case "NonRegular":
        String policyVoiceVideoChatNonRegular = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.NON_REGULAR_MEMBERS_ALLOW_VOICE_VIDEO_CHAT.getCode(), tenantId);
        if (TeamsStringUtils.isNotEmptyOrNull(policyVoiceVideoChatNonRegular)) {
          return policyVoiceVideoChatNonRegular.equalsIgnoreCase("YES");
        } else {
          return false;
        }
      default:
        return false;
    }
  }

  public static void onSelectionItemClicked(MessageBottomSheetDialog bottomSheetContent, CharSequence[] items, View.OnClickListener onSelectionListener, RecyclerView recycleView, int position, View view) {
    // The sheet is dismissed before the listener runs, so the listener may open another dialog
    // without stacking it over this one.
    bottomSheetContent.dismiss();
    // The selected item text travels to the listener as the view's tag; listeners read it back
    // with getTag to learn which entry was picked.
    view.setTag(items[position]);
    onSelectionListener.onClick(view);
  }

  /**
   * Its signature matches DialogInterface.OnClickListener, so the dialogs in this class pass it as
   * a method reference for their OK and cancel buttons.
   */
  public static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Build legacy tray buttons
   */
  public static ArrayList<ChatTrayItem> buildTrayItemsLegacy(ChatroomType chattingType) {
    // Items are added in display order, so the order of the blocks below is the order of buttons
    // in the tray. The integer passed to each ChatTrayItem identifies the action and is the same
    // in all three builders for the same label.
    ArrayList<ChatTrayItem> buttons = new ArrayList<>();
    // The type label is tested with String.contains, so it acts as a set of category words, such
    // as Image, Video, Voice and File, inside one string.
    String validTypes = AttachmentUtils.getSupportedTypesLabel();
    ArrayList<String> validExtensions = AttachmentUtils.getSupportedExtensionList();

    // Camera - Photo
    if (AttachmentUtils.isUploadAttachmentAllowed() && ((validTypes.contains("Image") || validTypes.contains("Video"))) && ((validExtensions.contains("jpg") || validExtensions.contains("mp4")))) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_take_type_v2, R.drawable.ic_chat_tray_camera, 1, false));
    }

    // Camera - Video
    if (AttachmentUtils.isUploadAttachmentAllowed() && validTypes.contains("Video")) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_video_v2, R.drawable.ic_chat_tray_video, 2, false));
    }

    // Voice record
    if (AttachmentUtils.isUploadAttachmentAllowed()) {
      // The listed device model prefixes record voice in 3gp, so they need that extension; every
      // other device needs the Voice category plus m4a. An unknown model (null) takes the m4a
      // branch.
      if (DeviceUtil.getDeviceModel2() != null
          && (DeviceUtil.getDeviceModel2().startsWith("SM-N900")
          || DeviceUtil.getDeviceModel2().startsWith("SM-N910")
          || DeviceUtil.getDeviceModel2().startsWith("SM-N916")
          || DeviceUtil.getDeviceModel2().startsWith("SHV-E330"))) {
        if (validExtensions.contains("3gp")) {
          buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_voice_record, R.drawable.ic_chat_tray_voice, 4, false));
        }
      } else {
        if (validTypes.contains("Voice") && validExtensions.contains("m4a")) {
          buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_voice_record, R.drawable.ic_chat_tray_voice, 4, false));
        }
      }
    }
    // Translation
    buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.chat_translate, R.drawable.ic_chat_tray_translate, 14, false));
    // File
    if (AttachmentUtils.isUploadAttachmentAllowed() && ((validTypes.contains("File") || validTypes.contains("Voice")))) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.menu_multimedia_files, R.drawable.ic_chat_tray_document, 5, false));
    }
    // Contact
    if (AttachmentUtils.isUploadAttachmentAllowed() && validExtensions.contains("vcf")) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_contact, R.drawable.ic_chat_tray_contact, 8, false));
    }
    // Reservation Message
    if (AttachmentUtils.isReservationSendingEnabled() && chattingType != ChatroomType.MONOLOGUE) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.reserve_message, R.drawable.ic_chat_tray_schedulemessage, 11, false));
    }

    // Knoxmeeting
    if (FeatureGate.supportsMtService()) {
      if (chattingType != ChatroomType.MONOLOGUE && AttachmentUtils.isWebConWacOrWc() && !CommonUtils.isSecureGrade()) {
        buttons.add(new ChatTrayItem(R.string.st_knox_meeting, R.drawable.ic_chat_tray_knoxmeeting, 9, false));
      }
    }
    // Audio Conference
    if (chattingType != ChatroomType.MONOLOGUE && AttachmentUtils.isWebConWacOrAc() && !CommonUtils.isSecureGrade()) {
      buttons.add(new ChatTrayItem(R.string.st_audio_conference, R.drawable.ic_chat_tray_audio_conference, 10, false));
    }

    // Quick reply and poll are offered only in rooms that are not monologues.
    if (chattingType != ChatroomType.MONOLOGUE) {
      // Quick Reply
      buttons.add(new ChatTrayItem(R.string.quick_reply, R.drawable.ic_chat_tray_quickreply, 18, false));

      // Poll
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.poll_title, com.lansabex.docviewer.R.drawable.ic_chat_tray_poll, 19, false));
    }

    return buttons;
  }

  /**
   * Build tray buttons
   */
  public static ArrayList<ChatTrayItem> buildTrayItems(ChatroomType chattingType) {
    ArrayList<ChatTrayItem> buttons = new ArrayList<>();
    String validTypes = AttachmentUtils.getSupportedTypesLabel();
    ArrayList<String> validExtensions = AttachmentUtils.getSupportedExtensionList();

    // Camera - Photo
    if (AttachmentUtils.isUploadAttachmentAllowed() && ((validExtensions.contains("jpg") || validExtensions.contains("mp4"))) && chattingType != ChatroomType.SECURE) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_take_type_v2, R.drawable.ic_chat_tray_camera, 1, false));
    }
    // Camera - Video
    if (AttachmentUtils.isUploadAttachmentAllowed() && validTypes.contains("Video") && chattingType != ChatroomType.SECURE) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_video_v2, R.drawable.ic_chat_tray_video, 2, false));
    }

    // Voice Record
    if (AttachmentUtils.isUploadAttachmentAllowed()) {
      // Same device-dependent voice rule as the legacy builder: the listed model prefixes require
      // 3gp, the rest require the Voice category and m4a.
      if (DeviceUtil.getDeviceModel2() != null
          && (DeviceUtil.getDeviceModel2().startsWith("SM-N900")
          || DeviceUtil.getDeviceModel2().startsWith("SM-N910")
          || DeviceUtil.getDeviceModel2().startsWith("SM-N916")
          || DeviceUtil.getDeviceModel2().startsWith("SHV-E330"))) {
        if (validExtensions.contains("3gp")) {
          buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_voice_record, R.drawable.ic_chat_tray_voice, 4, false));
        }
      } else {
        if (validTypes.contains("Voice") && validExtensions.contains("m4a")) {
          buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_voice_record, R.drawable.ic_chat_tray_voice, 4, false));
        }
      }
    }

    // Translation
    buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.chat_translate, R.drawable.ic_chat_tray_translate, 14, false));

    // Docs
    if (AttachmentUtils.isUploadAttachmentAllowed() && ((validTypes.contains("File") || validTypes.contains("Voice")))) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.menu_multimedia_files, R.drawable.ic_chat_tray_document, 5, false));
    }

    // Contact
    if (AttachmentUtils.isUploadAttachmentAllowed() && validExtensions.contains("vcf")) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.media_contact, R.drawable.ic_chat_tray_contact, 8, false));
    }

    // Reservation Message
    if (AttachmentUtils.isReservationSendingEnabled() && chattingType != ChatroomType.SECURE && chattingType != ChatroomType.MONOLOGUE) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.reserve_message, R.drawable.ic_chat_tray_schedulemessage, 11, false));
    }

    // Schedule Meeting
    if (chattingType != ChatroomType.MONOLOGUE && VChatMessageUtils.isVChatReservationEnabled() && CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE) && !CommonUtils.isSecureGrade()) {
      buttons.add(new ChatTrayItem(R.string.st_schedule_meeting_button, R.drawable.ic_chat_tray_schedulemeeting, 12, false));
    }

    // Knox Connect
    if (chattingType != ChatroomType.SECURE && chattingType != ChatroomType.MONOLOGUE && AttachmentUtils.isKnoxConnectEnabled() && !CommonUtils.isSecureGrade()) {
      buttons.add(new ChatTrayItem(R.string.st_launch_knox_connect, R.drawable.ic_chat_tray_knox_connect, 16, false));
    }

    // Knoxmeeting
    if (chattingType != ChatroomType.SECURE && chattingType != ChatroomType.MONOLOGUE && AttachmentUtils.isWebConWacOrWc() && !CommonUtils.isSecureGrade()) {
      buttons.add(new ChatTrayItem(R.string.st_knox_meeting, R.drawable.ic_chat_tray_knoxmeeting, 9, false));
    }

    // Audio Conference
    if (chattingType != ChatroomType.SECURE && chattingType != ChatroomType.MONOLOGUE && AttachmentUtils.isWebConWacOrAc() && !CommonUtils.isSecureGrade()) {
      buttons.add(new ChatTrayItem(R.string.st_audio_conference, R.drawable.ic_chat_tray_audio_conference, 10, false));
    }

    if (chattingType != ChatroomType.MONOLOGUE) {
      // Quick Reply
      buttons.add(new ChatTrayItem(R.string.quick_reply, R.drawable.ic_chat_tray_quickreply, 18, false));

      // Poll
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.poll_title, com.lansabex.docviewer.R.drawable.ic_chat_tray_poll, 19, false));
    }

    return buttons;
  }

  /**
   * Builds the tray for a given tenant from tenant policy rather than global attachment settings.
   * tenantId selects the policy and userTenantId is compared against it in isAttachmentAllowed.
   * The caller passes secure-room, Knox Connect and monologue state in as flags.
   */
  public static ArrayList<ChatTrayItem> buildTrayItemsForUser(long tenantId, long userTenantId, boolean isSecure, boolean isKnoxConnectEnabled, boolean isMonologueFlow) {
    ArrayList<ChatTrayItem> buttons = new ArrayList<>();
    //Policy Supported Categories
    String validTypes = AttachmentFileUtils.describeAllowedCategories(tenantId);
    //Policy Supported Extension
    String supportedExtensions = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), tenantId);
    //User is allowed to upload based on Attachment type for Receipant
    String userRestrictionMembers = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_USER_UPLOAD_ATTACHMENT_USER_SCOPE.getCode(), tenantId);
    // One upload decision gates every attachment button below: camera, video and documents.
    boolean isAttachmentAllowedType = isAttachmentAllowed(userRestrictionMembers, tenantId, userTenantId);

    // Camera - Photo
    if (isAttachmentAllowedType && !isSecure &&
        ((supportedExtensions.contains("jpg") || supportedExtensions.contains("mp4")))) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_take_type_v2, R.drawable.ic_chat_tray_camera, 1, false));
    }
    // Camera - Video
    if (isAttachmentAllowedType && !isSecure && validTypes.contains("Video")) {
      buttons.add(new ChatTrayItem(R.string.menu_multimedia_video_v2, R.drawable.ic_chat_tray_video, 2, false));
    }

    // Translation
    if (!TenantPolicyUtil.getMemberTypeName().equalsIgnoreCase("ExternalUser")) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.chat_translate, R.drawable.ic_chat_tray_translate, 14, false));
    }
    // Docs
    if (isAttachmentAllowedType && !isSecure && ((validTypes.contains("File") || validTypes.contains("Voice")))) {
      buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.menu_multimedia_files, R.drawable.ic_chat_tray_document, 5, false));
    }
    // Knoxmeeting
    if (isKnoxConnectEnabled && !isSecure && canUseVoiceVideoChat(tenantId)
        && AttachmentUtils.isWebConWacOrWc()) {
      buttons.add(new ChatTrayItem(R.string.st_knox_meeting, R.drawable.ic_chat_tray_knoxmeeting, 9, false));
    }
    if (!TenantPolicyUtil.getMemberTypeName().equalsIgnoreCase("ExternalUser")) {
      // Quick Reply
      buttons.add(new ChatTrayItem(R.string.quick_reply, R.drawable.ic_chat_tray_quickreply, 18, false));
    }
    if (!TenantPolicyUtil.getMemberTypeName().equalsIgnoreCase("ExternalUser")) {
      // Poll
      if (!isMonologueFlow) {
        buttons.add(new ChatTrayItem(com.lansabex.docviewer.R.string.poll_title, com.lansabex.docviewer.R.drawable.ic_chat_tray_poll, 19, false));
      }
    }
    return buttons;
  }

  /**
   * Copies committed input content into a cache file and returns the file uri
   */
  public static String saveInputContentToFile(Context context, InputContentInfoCompat contentInfoCompat) {
    String path = null;
    // The content URI is turned into a string and parsed again, so the resolver below receives a
    // plain Uri built from that text.
    Uri shareUri = Uri.parse(contentInfoCompat.getContentUri().toString());
    // Only the first MIME type of the description is used; its subtype becomes the file extension,
    // for example image/gif gives gif.
    String type = extractMimeSubtype(contentInfoCompat.getDescription().getMimeType(0));
    // The cache file name carries the current time in milliseconds, so two saves within the same
    // millisecond would target the same path.
    String filePath = buildLiveMsgFilePath(type, MessengerStorage.getCacheOuterDir());
    File f = new File(filePath);

    FileOutputStream fos = null;
    InputStream is = null;

    try {
      // The output file is created before the source is opened. If opening or copying fails, an
      // empty or partial cache file is left behind while the method returns null.
      fos = new FileOutputStream(f);
      is = context.getContentResolver().openInputStream(shareUri);
      f.setWritable(true);
      // The copy uses a 1024-byte buffer, so large content is streamed rather than held in memory
      // at once.
      copyStream(fos, is, new byte[1024]);
      Uri resultUri = Uri.fromFile(f);
      path = resultUri.toString();

    } catch (final OutOfMemoryError e) {
      Logger2.logError("OOM", TAG);

    } catch (final Exception e) {
      Logger2.logException(e, TAG);
    } finally {
      // Both streams are closed whatever happened, including when either was never opened and is
      // still null.
      closeQuietly(fos, is);
    }
    return path;
  }

  /**
   * Each stream is closed in its own try, so a failure closing the output still lets the input be
   * closed. Either argument may be null.
   */
  public static void closeQuietly(FileOutputStream fos, InputStream is) {
    if (fos != null) {
      try {
        fos.close();
      } catch (IOException e) {
        Logger2.logException(e, TAG);
      }
    }

    if (is != null) {
      try {
        is.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns true if storage can't be used.
   */
  public static boolean checkStorageUnavailable(Activity activity, Fragment fragment) {
    // if Activity is not exist so it should be return to avoid error.
    if (activity == null) {
      // True means the caller must stop: no activity, storage not usable, or no storage found.
      return true;
    }
    // requestStoragePermission returns true when storage is usable, so its result is inverted
    // here. When it returns false it has already asked for permission or shown an alert.
    if (!requestStoragePermission(activity, fragment)) {
      return true;
    }
    if (!MessengerStorage.isStorageAvailable()) {
      // The dedup toast avoids stacking the same message when the check runs repeatedly.
      ToastUtil.showResToastDedup(activity, com.lansabex.docviewer.R.string.sdcard_not_found);
      return true;
    }
    return false;
  }

  /**
   * Shows a bottom sheet dialog with the given items.
   */
  public static void showSelectionDialog(FragmentManager fragmentManager, String title, final CharSequence[] items, final View.OnClickListener onSelectedClickListener) {
    // A null or empty item array shows nothing and the listener is never called.
    if (items != null && items.length > 0) {
      final MessageBottomSheetDialog bottomsheetContent = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
      // The title doubles as the fragment tag when the sheet is shown.
      bottomsheetContent.setAdapter(new ChatFilterAdapter(items));
      bottomsheetContent.setTitle(title);
      // The row click forwards the tapped position to onSelectionItemClicked, which maps it back
      // to the item in the same array given to the adapter.
      bottomsheetContent.setContentItem((recycleView, position, view) -> onSelectionItemClicked(bottomsheetContent, items, onSelectedClickListener, recycleView, position, view));
      bottomsheetContent.show(fragmentManager, title);
    }
  }

  /**
   * no event click
   */
  public static void noOpPositiveClick(DialogInterface dialogInterface, int i) {

  }

  /**
   * no event click
   */
  public static void noOpCancelClick(DialogInterface dialogInterface, int i) {

  }

  /**
   * Load image with access token headers
   */
  public static void loadAuthenticatedImage(Context context, String imageUrl, ChatInputView chatInputView) {
    // Each request carries the current access token, the device id as a decimal string and a fixed
    // device type in headers built with Glide's LazyHeaders. getDeviceId is unboxed, so it must
    // not be null.
    UrlModel glideUrl = new UrlModel(imageUrl, new LazyHeaders.Builder().addHeader("x-access-token", ModuleManager.getInstance().getLifeCycleModule().getAccessToken())
        .addHeader("x-device-id", Long.toString(ModuleManager.getInstance().getLifeCycleModule().getDeviceId().longValue())).addHeader("x-device-type", "mobile").build());

    ImageLoader.getRequestManager(context)
        .load(glideUrl)
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(new DrawableTarget<AnimatedDrawableBase>() {

          @Override
          public void onResourceReady(AnimatedDrawableBase animatedDrawableBase, ResourceReadyListener<? super AnimatedDrawableBase> resourceReadyListener) {
            // The drawable arrives asynchronously and is shown as a sticker preview in the input
            // view.
            chatInputView.showSticker(animatedDrawableBase);
          }
        });
  }

  /**
   * Load image
   */
  public static void loadImage(InputContentInfoCompat contentInfoCompat, ChatInputView chatInputView) {
    // Uses the application context, so the load is not tied to any activity's lifecycle.
    ImageLoader.getRequestManager(CommonApplication.getAppContext())
        .load(contentInfoCompat.getContentUri().toString())
        .diskCacheStrategy(DiskCacheStrategy.ALL)
        .into(new DrawableTarget<AnimatedDrawableBase>() {

          @Override
          public void onResourceReady(AnimatedDrawableBase animatedDrawableBase, ResourceReadyListener<? super AnimatedDrawableBase> resourceReadyListener) {
            // Unlike loadAuthenticatedImage, the loaded drawable is added as an attachment rather
            // than shown as a sticker.
            chatInputView.addAttachment(animatedDrawableBase);
          }
        });
  }

  /**
   * Show meeting join dialog
   */
  public static void showMeetingJoinDialog(boolean isKnoxMeeting, Context context, FragmentManager fragmentManager) {
    final MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);

    View view = LayoutInflater.from(context).inflate(R.layout.layout_join_meeting, null);
    // The text of this view is what the user taps; it is the only interactive element in the
    // custom body.
    TextView clickHereTextView = (TextView) view.findViewById(R.id.tv_webview_knox_meeting);
    SpannableString spannableString = new SpannableString(clickHereTextView.getText());

    // The span dismisses the sheet before launching, then opens either sign-up or the meeting URL
    // built from the current meeting token. Both casts need the context to be an Activity.
    ClickableSpan clickableSpan = new ClickableSpan() {
      @Override
      public void onClick(View view) {
        bottomSheetDialog.dismiss();
        if (AppVariant.useMeetingSignUp)
          VChatLauncher.openMeetingSignUp((Activity) context);
        else
          VChatLauncher.openUrl((Activity) context, CallEventListener.getInstance().getMeetingToken());
      }
    };
    // The span covers the whole text, so a tap anywhere on it triggers the action.
    spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    clickHereTextView.setText(spannableString);
    // Without a LinkMovementMethod a TextView does not deliver taps to a ClickableSpan.
    clickHereTextView.setMovementMethod(new LinkMovementMethod());

    int titleResId = 0;
    // The flag picks the title only: the Knox meeting label, or otherwise the phone invitation
    // failure message; the body and action stay the same.
    if (isKnoxMeeting)
      titleResId = R.string.st_knox_meeting;
    else
      titleResId = R.string.st_phone_invitation_fail;

    bottomSheetDialog.setTitleResId(titleResId);
    bottomSheetDialog.setCustomView(view);
    bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
    bottomSheetDialog.setScrollable(false);
    // The OK button only closes the sheet; any action happens through the span.
    bottomSheetDialog.setOkButton(CommonApplication.getAppContext().getString(R.string.ok), ChatAttachmentHelper::dismissDialog);
    bottomSheetDialog.show(fragmentManager, "meeting join popup");
  }

  /**
   * Show alert dialog
   */
  public static void showAlertDialog(Context context, Fragment fragment, String title, String body, boolean isSingleDelete, boolean isInitialDetailDelete) {
    // Body type TEXT, with the message placed in the footer text and a button footer.
    final MessageBottomSheetDialog bottomSheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
    bottomSheetDialog.setTitle(title);
    bottomSheetDialog.setFooterText(body);
    bottomSheetDialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
    // Scrolling is enabled exactly when isSingleDelete is true.
    bottomSheetDialog.setScrollable(isSingleDelete);
    // The extra cancel button is added only for the initial detail delete case; both buttons only
    // dismiss.
    if (isInitialDetailDelete)
      bottomSheetDialog.setPositiveButton(R.string.btn_cancel, ChatAttachmentHelper::dismissDialog);
    bottomSheetDialog.setOkButton(CommonUtils.getStringSafe(context, com.lansabex.docviewer.R.string.dialog_ok), (dialogInterface, i) -> dismissDialog(dialogInterface, i));
    // The sheet is added to the fragment's child fragment manager, so the fragment must be
    // non-null and attached when this runs.
    bottomSheetDialog.show(fragment.getChildFragmentManager(), TAG);
  }

  /**
   * Get picked document intent
   */
  public static Intent createDocumentPickerIntent() {
    // The allowed document extensions decide which MIME types the picker accepts.
    ArrayList<String> validExtensions = AttachmentUtils.getSupportedExtensionsForCategory("document");
    ArrayList<String> fileTypes = new ArrayList<>();
    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);

    if (validExtensions.contains("pdf"))
      fileTypes.add("application/pdf");
    if (validExtensions.contains("gul"))
      fileTypes.add("application/jungumword");
    if (validExtensions.contains("hwp"))
      fileTypes.add("application/x-hwp");
    // Each allowed extension maps to one or more MIME types, since pickers may label the same kind
    // of file differently; the ppt and pptx blocks, for instance, also accept
    // application/octet-stream.
    if (validExtensions.contains("ppt")) {
      fileTypes.add("application/vnd.ms-powerpoint");
      fileTypes.add("application/octet-stream");
      fileTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }
    if (validExtensions.contains("pptx")) {
      fileTypes.add("application/vnd.ms-powerpoint");
      fileTypes.add("application/octet-stream");
      fileTypes.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
    }
    if (validExtensions.contains("doc")) {
      fileTypes.add("application/msword");
      fileTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    }
    if (validExtensions.contains("docx")) {
      fileTypes.add("application/msword");
      fileTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
    }
    if (validExtensions.contains("rtf")) {
      fileTypes.add("application/rtf");
      fileTypes.add("text/rtf");
    }
    if (validExtensions.contains("xls")) {
      fileTypes.add("application/vnd.ms-excel");
      fileTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }
    if (validExtensions.contains("xlsx")) {
      fileTypes.add("application/vnd.ms-excel");
      fileTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
    }
    if (validExtensions.contains("txt")) {
      fileTypes.add("text/plain");
    }

    // EXTRA_MIME_TYPES takes a String array, so the list is copied into one of equal size.
    String[] mimeFilterTypes = new String[fileTypes.size()];

    for (int i = 0; i < fileTypes.size(); i++) {
      mimeFilterTypes[i] = fileTypes.get(i);
    }
    intent.setType("*/*");
    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeFilterTypes);
    return intent;
  }

  /**
   * copy stream
   */
  public static void copyStream(FileOutputStream fos, InputStream is, byte[] buffer) throws IOException {
    int len;
    // read returns -1 at end of stream; a return of 0 also ends the loop.
    while ((len = is.read(buffer)) > 0) {
      fos.write(buffer, 0, len);
    }
  }

  /**
   * build live message file path
   */
  public static String buildLiveMsgFilePath(String type, String outerCacheDirPath) {

    String path = null;

    // An empty or null type yields a name with no extension, for example /cache/liveMsg_<millis>;
    // gif gives /cache/liveMsg_<millis>.gif.
    if (!TextUtils.isEmpty(type)) {
      path = outerCacheDirPath + "/liveMsg_" + System.currentTimeMillis() + "." + type;
    } else {
      path = outerCacheDirPath + "/liveMsg_" + System.currentTimeMillis();
    }

    return path;
  }

  /**
   * Show soft keyboard
   */
  public static void showSoftKeyboard(EditText cmsgInput) {

    // Focusable flags are set first, because requestFocus fails on a view that cannot take focus,
    // and the keyboard only attaches to a focused view.
    cmsgInput.setFocusable(true);
    cmsgInput.setFocusableInTouchMode(true);
    cmsgInput.requestFocus();
    ((InputMethodManager) cmsgInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(cmsgInput, 0);
  }

  /**
   * hide progress
   */
  public static void hideProgress(Context context) {
    try {
      // Progress is dismissed only when the context is a ChatContainer whose activity is neither
      // finishing nor destroyed; otherwise the case is just logged.
      if (context instanceof ChatContainer && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
        ChatContainer chatContainer = (ChatContainer) context;
        chatContainer.dismissProgress();
      } else {
        Logger2.logError("showProgress Exception case Activity not Exist", TAG);
      }
    } catch (Exception e) {
      Logger2.logError("showProgress Exception " + e.getMessage(), TAG);
    }
  }

  /**
   * Computes the message length limit; a fifth of the available length in translation mode
   *
   * @param isTranslationMode True when in Translation mode
   * @param isRestrictionApplied subtract the length already used by chatMessageItem if true
   */
  public static int computeSizeLimit(boolean isTranslationMode, boolean isRestrictionApplied, ChatMessageItem chatMessageItem) {
    // Translation mode keeps a fifth of the available length: with a maximum of 1000, content of
    // 200 and restriction applied, available is 800 and the limit is 160.
    int maximumMessageLength = getAvailableMessageLength(isRestrictionApplied, chatMessageItem);

    if (isTranslationMode) {
      // Integer division rounds down, so an available length of 4 gives 0.
      return maximumMessageLength / 5;
    }
    return maximumMessageLength;
  }

  /**
   * @param isTranslationMode True when in Translation mode
   * @param isRestrictionApplied subtract the length already used by chatMessageItem if true
   * @return remaining length
   */
  public static int computeRemainingLimit(boolean isTranslationMode, boolean isRestrictionApplied, ChatMessageItem chatMessageItem) {
    int maximumMessageLength = getAvailableMessageLength(isRestrictionApplied, chatMessageItem);
    // Both values come from the same inputs, so the available length is computed twice.
    int size = computeSizeLimit(isTranslationMode, isRestrictionApplied, chatMessageItem);

    if (isTranslationMode) {
      // In translation mode the result is what the translation limit leaves, for example 800 - 160
      // = 640. Outside translation mode the remaining limit equals the size limit.
      return Math.max(0, maximumMessageLength - size);
    }
    return size;
  }

  /**
   * Checks storage status; requests permission or shows a warning when storage can't be used.
   */
  public static boolean requestStoragePermission(Activity activity, Fragment fragment) {
    // Only statuses 2 and 1 block; any other status counts as usable and returns true.
    switch (MessengerStorage.getStorageStatus()) {
      case 2:
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // The request is asynchronous and uses code 101; the method reports false immediately
          // and the result arrives in the activity's permission callback. Below API 23 nothing is
          // requested, yet false is still returned.
          ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
          if (Logger2.isDebugEnabled2())
            Logger2.logDebug("READ_EXTERNAL_STORAGE  false", TAG);
        }
        return false;
      case 1:
        String title = CommonUtils.getStringSafe(activity, com.lansabex.docviewer.R.string.pop_up_attention);
        String body = CommonUtils.getStringSafe(activity, com.lansabex.docviewer.R.string.popup_not_enough_memory);
        // The alert is scrollable and has no cancel button, because isSingleDelete is true and
        // isInitialDetailDelete is false.
        showAlertDialog(activity, fragment, title, body, true, false);
        return false;
    }
    return true;
  }

  /**
   * Camera menu labels allowed by the tenant policy
   */
  public static ArrayList<String> getCameraMenuLabels(long tenantId) {
    // Returns labels in menu order: photo, then video, each only when both its category and
    // extension are in the tenant policy.
    ArrayList<String> cameraLabels = new ArrayList<>();
    //Policy Supported Categories
    String validTypes = AttachmentFileUtils.describeAllowedCategories(tenantId);
    //Policy Supported Extension
    String supportedExtensions = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), tenantId);

    // Camera - Photo
    if (validTypes.contains("Image") && supportedExtensions.contains("jpg")) {
      cameraLabels.add(CommonApplication.getAppContext().getString(R.string.take_a_photo));
    }

    // Camera - Video
    if (validTypes.contains("Video") && supportedExtensions.contains("mp4")) {
      cameraLabels.add(CommonApplication.getAppContext().getString(R.string.shoot_a_video));
    }

    return cameraLabels;
  }

  public static ArrayList<String> getAttachmentCameraLabels(ChatroomType chattingType) {
    ArrayList<String> cameraLables = new ArrayList<>();
    String validTypes = AttachmentUtils.getSupportedTypesLabel();
    // The global policy value is a comma-separated extension list; each entry is trimmed so that
    // values like jpg, mp4 with spaces still match exactly.
    String[] available_extensions =
        ((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE)).split(",");
    ArrayList<String> extensions = new ArrayList<String>();

    for (String available_extension : available_extensions) {
      extensions.add(available_extension.trim());
    }

    /* HEIC format support since android version 9.0*/
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // ArrayList.remove(Object) removes only the first heic entry.
      extensions.remove("heic");
    }

    // Camera - Photo
    if (validTypes.contains("Image") && (chattingType != ChatroomType.SECURE) && extensions
        .contains("jpg")) {
      cameraLables.add(CommonUtils
          .getStringSafe(CommonApplication.getAppContext(), R.string.take_a_photo));
    }
    // Camera - Video
    if (validTypes.contains("Video") && chattingType != ChatroomType.SECURE && extensions
        .contains("mp4")) {
      cameraLables.add(CommonUtils
          .getStringSafe(CommonApplication.getAppContext(), R.string.shoot_a_video));
    }

    return cameraLables;
  }

  public static ArrayList<String> getFileOptionLabels() {
    ArrayList<String> fileOptionLabels = new ArrayList<String>();
    String validTypes = AttachmentUtils.getSupportedTypesLabel();
    String[] available_extensions =
        ((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE)).split(",");
    ArrayList<String> extensions = new ArrayList<String>();

    for (String available_extension : available_extensions) {
      extensions.add(available_extension.trim());
    }

    /* HEIC format support since android version 9.0*/
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      extensions.remove("heic");
    }

    // Files / Voice
    if (validTypes.contains("File")) {
      fileOptionLabels
          .add(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.file));
    }
    if (validTypes.contains("Voice")) {
      fileOptionLabels.add(
          CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.audio_file));
    }
    return fileOptionLabels;
  }

  /**
   * Same rule as getFileOptionLabels, but the categories come from the given tenant's policy.
   */
  public static ArrayList<String> getFileOptionLabelsForUser(long tenantId) {
    ArrayList<String> fileOptionLabels = new ArrayList<String>();
    String validTypes = AttachmentFileUtils.describeAllowedCategories(tenantId);

    // Files / Voice
    if (validTypes.contains("File")) {
      fileOptionLabels.add(CommonApplication.getAppContext().getString(R.string.file));
    }
    if (validTypes.contains("Voice")) {
      fileOptionLabels.add(CommonApplication.getAppContext().getString(R.string.audio_file));
    }
    return fileOptionLabels;
  }

  /**
   * get sticker size
   */
  public static int getStickerSize(String text, Context context) {
    if (EmoticonParser.isEmoticonOnly(text)) {
      // Emoticon-only text gets the bubble sticker size in pixels, truncated to an int; other text
      // gets a fixed large icon size.
      return (int) context.getResources().getDimension(R.dimen.bubble_sticker_size);
    } else {
      return AppConstants2.iconSizeLarge;
    }
  }

  /**
   * get mime subtype
   */
  public static String extractMimeSubtype(String mimeType) {
    String type = "";
    // The input must be in type/subtype form; index 1 is everything after the first slash up to a
    // second one, if any, so image/png gives png.
    if (!TextUtils.isEmpty(mimeType)) {
      type = mimeType.split("/")[1];
    }
    return type;
  }

  /**
   * Indicates if the upload user scope policy allows attachments for the current member type
   */
  public static boolean isAttachmentAllowed(String restrictUserUploadAttachmentUserScope,
                                            long tenantId,
                                            long messageTenantId) {
    // An empty or null scope denies every member type.
    boolean isScopeExist =
        TeamsStringUtils.isNotEmptyOrNull(restrictUserUploadAttachmentUserScope);
    boolean isAttachmentAllowedType =
        isScopeExist && restrictUserUploadAttachmentUserScope.contains(TenantPolicyUtil
            .getMemberTypeName());
    // Non-regular member types stop here with the plain result: their type name must occur in the
    // scope. Regular members found in the scope are checked further by tenant.
    if (!isAttachmentAllowedType || !TenantPolicyUtil.getMemberTypeName().equalsIgnoreCase("RegularMember"))
      return isAttachmentAllowedType;

    else if (tenantId == messageTenantId) {
      boolean isAttachmentAllowedSameTenant =
          restrictUserUploadAttachmentUserScope.contains("SameTenant");
      return isAttachmentAllowedSameTenant;
    } else {
      boolean isAttachmentAllowedAllSameTenant =
          restrictUserUploadAttachmentUserScope.contains("OtherTenant");
      return isAttachmentAllowedAllSameTenant;
    }
  }

  /**
   * Get the current locale language code
   */
  public static String getCurrentLanguage() {
    Locale locale;
    String currentLanguage;

    // From API 24 the first entry of the configuration's locale list is the app's primary
    // language; earlier versions fall back to the JVM default locale.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      locale = CommonApplication.getAppContext().getResources().getConfiguration().getLocales().get(0);
    } else {
      locale = Locale.getDefault();
    }
    // Only the language part is returned, for example ko from a Korean locale with a region.
    currentLanguage = locale.getLanguage();
    return currentLanguage;
  }


  /**
   * get translate language
   */
  public static TranslateType.LanguageCode toTranslateLanguage(String currentLanguage) {
    // Eleven language codes map to translation languages; an empty, null or unlisted code returns
    // null, so callers must handle that.
    if (!TextUtils.isEmpty(currentLanguage)) {
      switch (currentLanguage) {
        case "en":
          return TranslateType.LanguageCode.en;

        case "de":
          return TranslateType.LanguageCode.de;

        case "ko":
          return TranslateType.LanguageCode.ko;

        case "fr":
          return TranslateType.LanguageCode.fr;

        case "it":
          return TranslateType.LanguageCode.it;

        case "es":
          return TranslateType.LanguageCode.es;

        case "ja":
          return TranslateType.LanguageCode.ja;

        case "zh":
          return TranslateType.LanguageCode.zh;

        case "ru":
          return TranslateType.LanguageCode.ru;

        case "pt":
          return TranslateType.LanguageCode.pt;

        case "vi":
          return TranslateType.LanguageCode.vi;

        default:
          break;
      }
    }
    return null;
  }

  /**
   * get available message length
   */
  public static int getAvailableMessageLength(boolean isRestrictionApplied, ChatMessageItem messageItem) {
    // The clamp keeps the result at 0 or above when existing content already exceeds the maximum.
    // messageItem and its content must be non-null when the restriction applies.
    return isRestrictionApplied
        ? Math.max(0, getMaximumMessageLength() - messageItem.content.length())
        : getMaximumMessageLength();
  }

  public static int getMaximumMessageLength() {
    // The configured value must be a numeric string; parseInt throws otherwise.
    return Integer.parseInt(ConfigManager.getInstance().getString(ConfigKey2.MAXIMUM_MESSAGE_LENGTH.name()));
  }

  /**
   * building clear markup
   */
  public static StringBuilder buildClearMarkupCommand() {
    // The command is JSON wrapped in an HTML comment. A StringBuilder is returned so the caller
    // can append further markup.
    final StringBuilder concatenatedMarkup = new StringBuilder("<!-- ");
    concatenatedMarkup.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}").append(" -->");
    return concatenatedMarkup;
  }

  /**
   * get time stamp
   */
  public static String formatTimestamp(long messageTime) {
    String locale = ChatAttachmentHelper.getCurrentLanguage();
    SimpleDateFormat sdfmt1;
    // Only Korean gets Korean weekday names; every other language formats with English names. The
    // pattern is month/day, abbreviated weekday, then 24-hour time.
    if ("ko".equalsIgnoreCase(locale)) {
      sdfmt1 = new SimpleDateFormat("MM/dd E HH:mm", Locale.KOREAN);
    } else {
      sdfmt1 = new SimpleDateFormat("MM/dd E HH:mm", Locale.ENGLISH);
    }
    // The long is passed to SimpleDateFormat.format as epoch milliseconds.
    StringBuilder dateStr = new StringBuilder(sdfmt1.format(messageTime));
    return dateStr.toString();
  }

  /**
   * get file name
   */
  public static String getFileName(String senderName) {
    // Everything after the last slash is kept; with no slash lastIndexOf returns -1, so the whole
    // string is kept, for example a/b/c.jpg gives c.jpg.
    String fullFileName = senderName.substring(senderName.lastIndexOf('/') + 1);
    return ChatTextUtil.normalizeImageFileName(fullFileName);
  }

  /**
   * Check runtime permission for READ_CONTACTS
   */
  public static boolean checkContactsPermission(Context context) {
    // The context must be an Activity; request code 102 identifies this request in the permission
    // callback.
    return PermissionHelper.grantPermission2((Activity) context, PermissionHelper.PermissionType.READ_CONTACTS, 102);
  }

  /**
   * The soft keyboard is offered only while no hardware keyboard is attached.
   */
  public static boolean canShowKeyboard(Context context) {
    // The result is true when hardKeyboardHidden is YES or UNDEFINED and false only when a
    // hardware keyboard is exposed.
    return context.getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO;
  }
}
