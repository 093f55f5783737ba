/*
 * Static helpers that open the in-app PDF, image or video viewer for a file. Each one returns
 * early on a null context. If isSecurityRestricted reports a restriction, a toast goes to the
 * resumed activity and no viewer starts. The image and video viewers get a Bundle under
 * MediaBundleKeys.bundleKey. The editable variants add workspace, channel, message and file ids
 * and allow download, while the plain variants carry only path, size, name and workspace id and
 * set download to false. The PDF viewer uses its own literal keys under "PDFViewerData" and a
 * server URL rather than a local path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;
import com.lansabex.teams.main.mediaviewer.CustomImageViewer;
import com.lansabex.teams.main.mediaviewer.CustomVideoViewer;
import com.lansabex.teams.main.mediaviewer.PDFViewerActivity;

import java.io.File;

public class MediaViewerLauncher {

    /**
     * Blocks only when AgentWrapper reports isGateIn as false and the constraints are non-null
     * with only-visible-in-office set; null constraints never block.
     */
    public static boolean isSecurityRestricted(ConstraintEntry constraints) {
        return !AgentWrapper.getInstance().isGateIn()
                && constraints != null
                && constraints.isOnlyVisibleInOffice();
    }

    public static void openPdfViewer(@Nullable Context context,
                                        @Nullable MediaMessageTeamsEntry mediaMessage,
                                        long messageID,
                                        long serverChannelID,
                                        long workspaceID) {
        // A missing context, message or media object makes this a silent no-op, with no toast.
        if (context == null || mediaMessage == null || mediaMessage.media == null) {
            return;
        }

        String espFileID = mediaMessage.media.espFileId;

        // Without an ESP file id the viewer cannot build its URL, so nothing opens.
        if (espFileID == null) {
            return;
        }

        //Check secure policy
        if (isSecurityRestricted(mediaMessage.constraints)) {
            ToastUtil.showResToastWithDuration(
                    CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                    0);
            return;
        }

        MediaTeamsEntry media = mediaMessage.media;
        final String fileName = media.info;
        FileType fileType = FileType.fromTypeName(media.type);
        final long fileSize = mediaMessage.media.size;

        Logger2.logDebug("[Upload] FILE CLICK ESPFileID  = " + espFileID + " | mMediaType = " +  fileType, "CustomViewerHelper");
        // The URL is the app proxy server address plus "/esp/files/" plus the id; for example, id
        // "123" gives an address ending in /esp/files/123.
        String url = TeamsHttpServerWhat.APP_PROXY.getServerAddress() + "/esp/files/" + espFileID;
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        // The id must be a decimal number; otherwise Long.parseLong throws NumberFormatException,
        // which is not caught here, and no activity is started.
        bundle.putLong("fileEspID", Long.parseLong(espFileID));
        bundle.putLong("messageID", messageID);
        bundle.putLong("serverChannelID", serverChannelID);
        bundle.putLong("workspaceID", workspaceID);
        bundle.putString("filePath", url);
        // The tenant id is looked up from the workspace id, not passed in by the caller.
        bundle.putLong("tenantId", TenantPolicyUtil.getWsTenantId(workspaceID));
        bundle.putLong("fileSize",fileSize);
        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra("PDFViewerData", bundle);
        context.startActivity(intent);
    }

    public static void openEditableImageViewer(@Nullable Context context,
                                        final String fileName,
                                        final File file,
                                        final long fileSize,
                                        final long workspaceUid,
                                        final long channelUid,
                                        final long workspaceUidRetention,
                                        long messageUid,
                                        final String espFileID,
                                        @Nullable ConstraintEntry constraints) {
        if (context == null) {
            return;
        }

        //Check secure policy
        if (isSecurityRestricted(constraints)) {
            ToastUtil.showResToastWithDuration(
                    CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                    0);
            return;
        }

        // The context must be an Activity here because of this cast; openImageViewer skips this
        // step and accepts any Context.
        KeyboardUtils.hideSoftKeyboard((Activity) context);

        Intent intent = new Intent(context, CustomImageViewer.class);
        Bundle bundle = new Bundle();
        // The file must be non-null; the bundle stores only its absolute path.
        bundle.putString(MediaBundleKeys.filePathKey, file.getAbsolutePath());

        bundle.putLong(MediaBundleKeys.fileSizeKey, fileSize);
        bundle.putString(MediaBundleKeys.fileNameKey, fileName);
        // workspaceUid goes under the tenant-id key and workspaceUidRetention under the
        // workspace-id key.
        bundle.putLong(MediaBundleKeys.workspaceTenantIdKey, workspaceUid);
        bundle.putLong(MediaBundleKeys.workspaceIdKey, workspaceUidRetention);
        bundle.putLong(MediaBundleKeys.channelIdKey, channelUid);
        bundle.putLong(MediaBundleKeys.messageIdKey, messageUid);
        bundle.putString(MediaBundleKeys.espFileIdKey, espFileID);
        bundle.putBoolean(MediaBundleKeys.downloadAvailableKey, true);

        // Constraints may be null, and the viewer receives them as they are.
        bundle.putParcelable(MediaBundleKeys.constraintsKey, constraints);
        intent.putExtra(MediaBundleKeys.bundleKey, bundle);
        context.startActivity(intent);
    }

    public static void openImageViewer(@Nullable Context context,
                                        final String fileName,
                                        final File file,
                                        final long fileSize,
                                        final long workspaceUid,
                                        @Nullable ConstraintEntry constraints) {
        if (context == null) {
            return;
        }

        //Check secure policy
        if (isSecurityRestricted(constraints)) {
            ToastUtil.showResToastWithDuration(
                    CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                    0);
            return;
        }

        Intent intent = new Intent(context, CustomImageViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(MediaBundleKeys.filePathKey, file.getAbsolutePath());

        bundle.putLong(MediaBundleKeys.fileSizeKey, fileSize);
        bundle.putString(MediaBundleKeys.fileNameKey, fileName);
        bundle.putLong(MediaBundleKeys.workspaceTenantIdKey, workspaceUid);

        // Download is disabled, and no channel, message or file ids are passed, unlike the
        // editable variant.
        bundle.putBoolean(MediaBundleKeys.downloadAvailableKey, false);

        bundle.putParcelable(MediaBundleKeys.constraintsKey, constraints);
        intent.putExtra(MediaBundleKeys.bundleKey, bundle);
        context.startActivity(intent);
    }

    public static void openEditableVideoViewer(@Nullable Context context,
                                                final String fileName,
                                                final File file,
                                                final long fileSize,
                                                final long workspaceUid,
                                                final long channelUid,
                                                final long workspaceUidRetention,
                                                long messageUid,
                                                final String espFileID,
                                                @Nullable ConstraintEntry constraints) {
        if (context == null) {
            return;
        }

        //Check secure policy
        if (isSecurityRestricted(constraints)) {
            ToastUtil.showResToastWithDuration(
                    CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                    0);
            return;
        }

        // As in openEditableImageViewer, the context must be an Activity for the keyboard step.
        KeyboardUtils.hideSoftKeyboard((Activity) context);

        String videoPath = file.getAbsolutePath();

        // A zero-length absolute path shows an "Invalid path." toast instead of starting the
        // viewer.
        if(videoPath.length() != 0) {

            Intent intent = new Intent(context, CustomVideoViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString(MediaBundleKeys.filePathKey, file.getAbsolutePath());

            bundle.putLong(MediaBundleKeys.fileSizeKey, fileSize);
            bundle.putString(MediaBundleKeys.fileNameKey, fileName);
            bundle.putLong(MediaBundleKeys.workspaceTenantIdKey, workspaceUid);
            bundle.putLong(MediaBundleKeys.workspaceIdKey, workspaceUidRetention);
            bundle.putLong(MediaBundleKeys.channelIdKey, channelUid);
            bundle.putLong(MediaBundleKeys.messageIdKey, messageUid);
            bundle.putString(MediaBundleKeys.espFileIdKey, espFileID);
            bundle.putBoolean(MediaBundleKeys.downloadAvailableKey, true);

            bundle.putParcelable(MediaBundleKeys.constraintsKey, constraints);
            intent.putExtra(MediaBundleKeys.bundleKey, bundle);
            context.startActivity(intent);
        } else {
            ToastUtil.showToastSafely(context, "Invalid path.");
        }
    }

    public static void openVideoViewer(@Nullable Context context,
                                        final String fileName,
                                        final File file,
                                        final long fileSize,
                                        final long workspaceUid,
                                        @Nullable ConstraintEntry constraints) {
        if (context == null) {
            return;
        }

        //Check secure policy
        if (isSecurityRestricted(constraints)) {
            ToastUtil.showResToastWithDuration(
                    CommonApplication.getResumedActivity(),
                    R.string.st_vchat_unauthorized_message_according_to_secure_policy,
                    0);
            return;
        }

        String videoPath = file.getAbsolutePath();

        // Same path check as the editable variant, but with no keyboard step and no Activity cast.
        if(videoPath.length() != 0) {
            Intent intent = new Intent(context, CustomVideoViewer.class);
            Bundle bundle = new Bundle();
            bundle.putString(MediaBundleKeys.filePathKey, file.getAbsolutePath());

            bundle.putLong(MediaBundleKeys.fileSizeKey, fileSize);
            bundle.putString(MediaBundleKeys.fileNameKey, fileName);
            bundle.putLong(MediaBundleKeys.workspaceTenantIdKey, workspaceUid);

            // Download is disabled for this read-only variant.
            bundle.putBoolean(MediaBundleKeys.downloadAvailableKey, false);

            bundle.putParcelable(MediaBundleKeys.constraintsKey, constraints);
            intent.putExtra(MediaBundleKeys.bundleKey, bundle);
            context.startActivity(intent);
        } else {
            ToastUtil.showToastSafely(context, "Invalid path.");
        }
    }
}
