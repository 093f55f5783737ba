/*
 * Builds Android share intents for chat content and can start them. Text messages go to
 * createMySingleShareIntent, which encrypts the text into a custom-scheme link offered only to the
 * current variant's partner app. Files are routed by FileType to an image, video or generic
 * ACTION_SEND intent, whose MIME type comes from the path's extension, and each is wrapped in a
 * chooser. shareFile checks the file, takes the resumed activity and starts the result.
 * isOtherPackage and checkPackage use the AppVariant flag to decide which package counts as the
 * partner.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareIntents {

  /**
   * Returns false only for the one package that matches the current variant:
   * "com.lansabex.squaremail.ui" when featureFlagI is set, "com.lansabex.mms.ui" otherwise. A null name
   * counts as another package.
   */
  public static boolean isOtherPackage(String packageName) {
    if (AppVariant.featureFlagI) {
      if (!"com.lansabex.squaremail.ui".equals(packageName)) {
        return true;
      }
    } else if (!"com.lansabex.mms.ui".equals(packageName)) {
      return true;
    }

    return false;
  }

  /**
   * Whether an app that hands text over through a "sharedapp" link may do so: 1 for the installed
   * partner package of this variant, 0 for any other package, -1 when the package is not installed.
   */
  public static int checkPackage(String packageName) {
    try {
      // getPackageInfo throws NameNotFoundException for a package that is not installed, which is
      // the only way -1 is returned; the returned info itself is not used.
      CommonApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
      return -1;
    }
    return isOtherPackage(packageName) ? 0 : 1;
  }

  public static Intent createImageShareIntent(Context context, String title, Uri srcUri,
      String textToShare, String subject,
      boolean isAppendDomain) {
    Intent shareIntent = null;
    String contentType = null;

    // A null source gives no intent at all, so callers must check for a null return before
    // starting it.
    if (srcUri == null) {
      return null;
    }

    String srcUri_str = srcUri.toString();
    // The extension is read from the decoded string, while the original, undecoded URI is what
    // goes into EXTRA_STREAM.
    srcUri_str = Uri.decode(srcUri_str);

    String ext = MimeTypeMap.getFileExtensionFromUrl(srcUri_str);
    contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

    shareIntent = new Intent(Intent.ACTION_SEND);
    if (TextUtils.isEmpty(contentType)) {
      shareIntent.setType("image/*");
    } else {
      if (contentType.startsWith("image")) {
        shareIntent.setType(contentType);
      } else {
        shareIntent.setType("image/*");
      }
    }

    shareIntent.putExtra(Intent.EXTRA_STREAM, srcUri);

    // With isAppendDomain the fixed domain text is added after a space, or used alone when there
    // is no text, so EXTRA_TEXT is then always set.
    if (isAppendDomain) {
      if (textToShare == null) {
        textToShare = "portal-share.example";
      } else {
        textToShare = textToShare + " " + "portal-share.example";
      }
    }

    if (textToShare != null) {
      shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
    }

    if (subject != null) {
      shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    // Every chooser built in this class carries this boolean extra set to true.
    shareIntent.putExtra("extra_from_knoxportalteams", true);
    return Intent.createChooser(shareIntent, title);
  }

  public static Intent createShareIntent(Context context, String title, String srcUri,
      String textToShare, String subject, MessageType messageType, FileType fileType) {

    // Text messages ignore srcUri and fileType entirely and take the encrypted partner-app path.
    if (messageType == MessageType.TEXT || messageType == MessageType.UPDATED_TEXT) {
      return createMySingleShareIntent(context, title, textToShare, subject);
    }

    if (TextUtils.isEmpty(srcUri)) {
      return null;
    }

    if (srcUri.startsWith("file:")) {
      srcUri = Uri.parse(srcUri).getPath();
    }

    // This URI is used only by the generic branch below; the image branch resolves its own and the
    // video branch passes the path on.
    Uri shareUri = getShareUri(context, srcUri);

    if (fileType == FileType.IMAGE) {
      return createImageShareIntent(context, title, getShareUri(context, srcUri), textToShare,
          subject, false);
    }

    if (fileType == FileType.VIDEO) {
      return createVideoShareIntent(context, title, srcUri, textToShare, subject);
    }

    String contentType = null;
    Intent shareIntent = new Intent(Intent.ACTION_SEND);

    switch (fileType) {
      case FILE:
      case DOCUMENT: {
        // The extension is everything after the last dot; with no dot, lastIndexOf gives -1, so
        // the whole path is used, e.g. "/x/report" is looked up as "/x/report".
        String extension = srcUri.substring(srcUri.lastIndexOf(".") + 1);
        if (!TextUtils.isEmpty(extension)) {
          contentType = AttachmentFileUtils.getMimeType(extension);
        }
        break;
      }
      case AUDIO: {
        String extension = srcUri.substring(srcUri.lastIndexOf(".") + 1);
        // Extensions are compared ignoring case, e.g. "song.m4a" gives "audio/mp4", and an audio
        // extension not listed leaves contentType null.
        if ("3GA".equalsIgnoreCase(extension) || "M4A".equalsIgnoreCase(extension)) {
          contentType = "audio/mp4";
        } else if ("MP3".equalsIgnoreCase(extension)) {
          contentType = "audio/mpeg";
        } else if ("WMA".equalsIgnoreCase(extension)) {
          contentType = "audio/x-ms-wma";
        } else if ("AMR".equalsIgnoreCase(extension)) {
          contentType = "audio/amr";
        } else if ("AAC".equalsIgnoreCase(extension)) {
          contentType = "audio/mp4";
        }
        break;
      }
      case CONTACT: {
        contentType = "text/x-vcard";
        break;
      }
    }

    // Any type other than FILE, DOCUMENT, AUDIO or CONTACT, or an extension with no known MIME
    // type, leaves contentType empty, so the method returns null instead of an untyped intent.
    if (TextUtils.isEmpty(contentType)) {
      return null;
    }

    shareIntent.setType(contentType);

    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, shareUri);

    if (textToShare != null) {
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
    }

    if (subject != null) {
      shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    }

    shareIntent.putExtra("extra_from_knoxportalteams", true);
    return Intent.createChooser(shareIntent, title);
  }

  // Offers the encrypted text to the partner app that handles the shared-app link
  public static Intent createMySingleShareIntent(Context context, String title, String textToShare,
      String subject) {
    try {
      Intent receiveIntent = new Intent(Intent.ACTION_VIEW);
      PackageManager packageManager = context.getPackageManager();

      // The encryption is keyed by a fixed string plus the user's own email from the buddy
      // module's info.
      String myEmail = ModuleRegistry.getInstance().getBuddyModule().getMyInfo().getEmail();
      receiveIntent.addCategory(Intent.CATEGORY_DEFAULT);
      receiveIntent.addCategory(Intent.CATEGORY_BROWSABLE);
      String cipher = CryptoUtil
          .encrypt(textToShare, "com.lansabex.mysinglesquare", myEmail);

      // The link carries a JSON object holding the cipher text and a fixed package name, placed as
      // the value of the json query parameter.
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("text", cipher);

      jsonObject.put("package", "com.lansabex.mysinglesquare");

      String jsonRaw = jsonObject.toString();

      receiveIntent
          .setData(Uri.parse("squareformysingle" + "://" + "sharedapp" + "?" + "json" + "=" + jsonRaw));

      // Only activities that resolve this custom-scheme link are candidates; the same link is
      // rebuilt for each one with setPackage, so each intent opens in that single app.
      List<ResolveInfo> activities = packageManager.queryIntentActivities(receiveIntent, 0);
      String packageName;
      ArrayList<Intent> targetIntents = new ArrayList<Intent>();
      for (ResolveInfo info : activities) {
        packageName = info.activityInfo.packageName;
        // The app's own packages are skipped, and isOtherPackage then drops every package except
        // the variant's partner, so only that partner's activities remain.
        if ("com.lansabex.mysinglesquare".equals(packageName) || "com.lansabex.teams".equals(packageName)) {
          continue;
        }

        if (isOtherPackage(packageName)) {
          continue;
        }

        Intent spec_intent = new Intent(Intent.ACTION_VIEW);
        spec_intent.addCategory(Intent.CATEGORY_DEFAULT);
        spec_intent.addCategory(Intent.CATEGORY_BROWSABLE);
        spec_intent.setData(
            Uri.parse("squareformysingle" + "://" + "sharedapp" + "?" + "json" + "=" + jsonRaw));
        spec_intent.setPackage(packageName);
        targetIntents.add(spec_intent);
      }
      if (targetIntents.size() > 0) {
        // The first target becomes the chooser's main intent and the rest go in
        // EXTRA_INITIAL_INTENTS, so all targets appear in the chooser.
        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
            targetIntents.toArray(new Parcelable[]{}));
        // setFlags replaces any earlier flags with these three, and addFlags then adds the reset
        // flag on top.
        int intentFlags =
            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        chooserIntent.setFlags(intentFlags);
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return chooserIntent;
      } else {
        // With no matching partner activity, the method logs and returns null rather than an empty
        // chooser.
        Log.e("ShareUtil",
            "getSharedSpecificIntent : targetIntent size = " + targetIntents.size());
        return null;
      }
    } catch (Exception e) {
      // Any failure, including in encryption or JSON building, is logged, shows a deduplicated
      // error toast and returns null.
      Log.e("ShareUtil", "getSharedSpecificIntent ERROR: " + e.toString());
      ToastUtil.showResToastDedup(context, R.string.service_error_information_message);
      return null;
    }
  }

  public static Uri getShareUri(Context context, String srcUri) {
    // All file URIs, for image, video and generic shares, are resolved through AppUtil.getFileUri.
    return AppUtil.getFileUri(context, srcUri);
  }

  public static Intent createVideoShareIntent(Context context, String title, String srcUri,
      String textToShare, String subject) {
    Intent shareIntent = null;
    String extension;

    Uri shareUri = getShareUri(context, srcUri);
    // A path that cannot be turned into a URI is logged and yields null.
    if (shareUri == null) {
      Logger2.logWarning("getShareVideoIntent() got empty uri.",
          ShareIntents.class.getSimpleName());
      return null;
    }

    // The last-dot rule applies again: only mp4, wmv, 3gp and mov, in any case, get an intent,
    // each with its own fixed video MIME type.
    extension = srcUri.substring(srcUri.lastIndexOf(".") + 1);
    if ("mp4".equalsIgnoreCase(extension)) {
      shareIntent =
          new Intent(Intent.ACTION_SEND).setType("video/mp4")
              .putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
    } else if ("wmv".equalsIgnoreCase(extension)) {
      shareIntent =
          new Intent(Intent.ACTION_SEND).setType("video/x-ms-wmv")
              .putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
    } else if ("3gp".equalsIgnoreCase(extension)) {
      shareIntent =
          new Intent(Intent.ACTION_SEND).setType("video/3gpp")
              .putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
    } else if ("mov".equalsIgnoreCase(extension)) {
      shareIntent =
          new Intent(Intent.ACTION_SEND).setType("video/mov")
              .putExtra(android.content.Intent.EXTRA_STREAM, shareUri);
    } else {
      Logger2.logWarning("getShareVideoIntent() got wrong extention[" + extension + "]",
          ShareIntents.class.getSimpleName());
      return null;
    }

    if (textToShare != null) {
      shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, textToShare);
    }

    if (subject != null) {
      shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
    }

    shareIntent.putExtra("extra_from_knoxportalteams", true);
    return Intent.createChooser(shareIntent, title);
  }

  public static void shareFile(Context context, MessageType messageType, File file, FileType fileType) {

    // A null or missing file shows a long toast asking for a download first, and nothing is
    // shared.
    if (file == null || !file.exists()) {
      ToastUtil.showResLongToast(context, R.string.download_file_before_sharing);
      return;
    }

    // The resumed activity, not the passed context, builds and starts the chooser; with no resumed
    // activity the share is dropped without notice.
    Activity activity = GlobalApplication.getResumedActivity();
    if (activity == null) {
      return;
    }

    try {
      Intent shareIntent = null;

      // An empty text and a null subject are passed, so file shares get an empty EXTRA_TEXT and no
      // subject.
      shareIntent = createShareIntent(activity,
              CommonApplication.getAppContext().getString(R.string.trunk_opt_header_share),
              file.getAbsolutePath(), "", null, messageType, fileType);
      // Any exception thrown while building or starting the intent is only printed, and no toast
      // is shown.
      activity.startActivity(shareIntent);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
