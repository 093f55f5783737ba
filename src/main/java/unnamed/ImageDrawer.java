/*
 * Lays out and fills the image area of a chat bubble for image, video and other media messages,
 * then hands loading to the media module. bindImageContent first resets the view's size and
 * animated-GIF state. It then picks one path: a generic icon for SECURE rooms, a locked icon for
 * office-only media when isGateIn is false, sizing plus a dispatched load when a non-empty local
 * file exists, or placeholders and an optional download when it does not. calculateImageSize turns
 * the bitmap bounds and EXIF rotation into a bubble size. applyImageSize shrinks every size to the
 * small fallback when the bubble has replies.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.teams.core.module.messaging.RecallState;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class ImageDrawer {
    public final String TAG = ImageDrawer.class.getSimpleName();

    /**
     * Pixel sizes are computed once per instance from the application context's density; at
     * density 1 they equal the dp values (230, 460, 130, 230, 40, 40).
     */
    public final int thumbnailWidth = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 230.0F);
    public final int maxImageHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 460.0F);
    public final int iconSize = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 130.0F);
    /**
     * Also the minimum height for portrait or square images, and the placeholder height while a
     * download is pending.
     */
    public final int placeholderHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 230.0F);
    /**
     * Used with fallbackHeight in place of any computed size whenever the bubble has replies.
     */
    public final int fallbackWidth = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 40.0F);
    public final int fallbackHeight = UiUtils.dpToPxRounded(CommonApplication.getAppContext(), 40.0F);

    /**
     * Branches are checked in order and several return early, so the final state depends on which
     * branch ran, not on every step below.
     */
    public void bindImageContent(
            ReactionListener holder, ImageLoader2 imageLoader2, BubbleItem data,
            String agentWorkFlowKeyValue, long messageId, String loadResult,
            String fileUri, ChatMessageType mediaType, long rowId,
            String mediaMessage, boolean isPreviewAllowed, ChatroomType chatroomType,
            long receiveTime, int positionStart, int status
    ) {
        boolean hasReplies = data.hasReplies();
        ImageView imageContentView = holder.getImageContentView();
        // Returns before the reset, so a missing view leaves the holder's layout and animated-GIF
        // state untouched.
        if (imageContentView == null) {
            Logger2.logError("imageContentView is null", TAG);
            return;
        }
        // Runs before any later early return, so no size or animated-GIF state from an earlier
        // bind survives.
        resetImageLayout(holder, mediaType, chatroomType, hasReplies);

        ChatMediaManager mediaManager = ModuleManager.getInstance().getMediaModule();
        holder.setMediaInfo(rowId, mediaMessage, mediaType, chatroomType);

        // Non-empty display text makes calculateImageSize return a fixed thumbnailWidth by 116dp
        // box instead of reading the file.
        boolean hasPreview = !android.text.TextUtils.isEmpty(data.getDisplayText());
        boolean isFileExist = false;

        // Only the URI's path is checked; a file that exists but is zero bytes counts as missing,
        // and any parse or IO exception leaves isFileExist false.
        if (fileUri != null) {
            try {
                Uri fileUriParsed = Uri.parse(fileUri);
                File imageFile = new File(fileUriParsed.getPath());
                isFileExist = imageFile.exists() && imageFile.length() > 0;
                Logger2.logWarning("ImageDrawer fileExist : " + isFileExist, TAG);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        holder.setFileExist(isFileExist);

        // SECURE rooms never load content; the earlier reset already gave the view the iconSize
        // square, because the image sizing there excludes SECURE.
        if (chatroomType == ChatroomType.SECURE) {
            holder.getImageContentView().setImageResource(R.drawable.ic_file_img_36_new);
        } else {

            ConstraintEntry aclEntity = data.getConstraintEntry();
            // Office-only media shows a locked icon for image or video at iconSize when isGateIn
            // is false, and returns before any load is dispatched.
            if (aclEntity != null && aclEntity.isOnlyVisibleInOfficeThumbnail()) {
                if (!AgentWrapper.getInstance().isGateIn()) {
                    holder.getImageContentView().setScaleType(ImageView.ScaleType.CENTER);
                    if (mediaType == ChatMessageType.IMAGE) {
                        holder.getImageContentView().setImageResource(R.drawable.ic_icn_talk_secretimage_40);
                    } else {
                        holder.getImageContentView().setImageResource(R.drawable.ic_icn_talk_secretvideo_40);
                    }

                    ViewGroup.LayoutParams lp = holder.getImageContentView().getLayoutParams();
                    lp.width = iconSize;
                    lp.height = iconSize;
                    holder.getImageContentView().setLayoutParams(lp);

                    holder.getAgifLayout().setVisibility(View.GONE);
                    holder.setAgifState(false, null);
                    return;
                }
            }

            // The placeholder and resource-icon helpers set CENTER on this same view, so the crop
            // mode is restored on every bind that gets here.
            holder.getImageContentView().setScaleType(ImageView.ScaleType.CENTER_CROP);

            if (!TextUtils.isEmpty(fileUri) && isFileExist) {
                boolean isFullImage;
                // Videos keep the iconSize square from the reset and are dispatched as not full
                // images.
                if (mediaType == ChatMessageType.VIDEO) {
                    resetImageLayout(holder, mediaType, chatroomType, hasReplies);
                    isFullImage = false;
                } else if (fileUri.contains("thumbnail/")) {
                    ImageView contentView = holder.getImageContentView();
                    Point size = calculateImageSize(hasPreview, Uri.parse(fileUri));
                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    applyImageSize(hasReplies, lp, size.x, size.y);
                    contentView.setLayoutParams(lp);
                    holder.getAgifLayout().setVisibility(View.GONE);
                    holder.setAgifState(false, null);
                    isFullImage = false;
                } else {

                    ImageView contentView = holder.getImageContentView();
                    // Runs before sizing so the holder's animated-GIF flag matches this URI; when
                    // it is set, the overlay gets the same size as the content view below.
                    boolean isFlag = updateAgifState(holder, agentWorkFlowKeyValue, fileUri);

                    Point size = calculateImageSize(hasPreview, Uri.parse(fileUri));

                    ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                    applyImageSize(hasReplies, lp, size.x, size.y);
                    contentView.setLayoutParams(lp);

                    if (isFlag) {
                        ImageView agifView = holder.getAgifLayout();
                        ViewGroup.LayoutParams agifLp = agifView.getLayoutParams();
                        applyImageSize(hasReplies, agifLp, size.x, size.y);
                        agifView.setLayoutParams(agifLp);
                    }
                    isFullImage = true;
                }

                String hashKey = messageId + fileUri;
                String message = "messageId:" + messageId + ", fileUri:" + fileUri + ", mediaMessage:" + mediaMessage;
                // The message details are passed through AesCipherUtil.encrypt before they are
                // logged.
                Logger2.logError("fileUri exist. [[[[[[[[[" + AesCipherUtil.encrypt("" + message) + "]]]]]]]]]", TAG);
                mediaManager.setImageDispatcherTask(hashKey, fileUri, mediaType == ChatMessageType.IMAGE, true, imageContentView, imageLoader2, false, isFullImage, messageId);

            } else {
                // No usable local file: sizes are reset again before choosing a placeholder.
                resetImageLayout(holder, mediaType, chatroomType, hasReplies);

                if (mediaType == ChatMessageType.IMAGE) {
                    // Recalled images stop here, leaving the view as reset and empty.
                    if (status == RecallState.RECALL_SUCCESS.getCode()) {
                        holder.getImageContentView().setImageDrawable(null);
                        return;
                    } else if (loadResult != null && (loadResult.equalsIgnoreCase("CFI-10020") || loadResult.equalsIgnoreCase("CFI-10007"))) {
                        showResourceImage(holder, com.lansabex.docviewer.R.drawable.icn_talk_expiredimage_40);
                        return;
                    } else {
                        holder.getImageContentView().setImageDrawable(null);

                        // A download is requested only when previews are allowed or the helper
                        // finds an uploaded URL in mediaMessage; otherwise the error thumbnail is
                        // shown.
                        boolean isUploading = MediaMessageHelper.hasUploadedUrl(mediaMessage);
                        if (isPreviewAllowed || isUploading) {
                            Logger2.logWarning("MediaFileDownloadTask request download with msgId[" + messageId + "]", TAG);

                            showImagePlaceholder(holder);

                            long currentTime = System.currentTimeMillis();
                            long validDuration;
                            // The window in days comes from remote config and defaults to 3 when
                            // the value is null.
                            String validDay = RemoteConfigFlags.getMobileLocalBackupDuration();

                            if (validDay != null) {
                                validDuration = Integer.parseInt(validDay);
                            } else {
                                validDuration = 3;
                            }

                            // The cutoff is local midnight N days back; with N = 3 and a bind on
                            // day D at any hour, it is 00:00 on day D-3.
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - (int) validDuration);
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            long startCurrentTime = calendar.getTimeInMillis();

                            logValidDuration(receiveTime, currentTime, startCurrentTime);

                            // Only messages received strictly after the cutoff are downloaded;
                            // older ones keep the placeholder with no request.
                            if (receiveTime > startCurrentTime) {
                                // A small GIF is fetched through downloadMediaFileWithUI; every
                                // other image fetches only its thumbnail.
                                if (isSmallGif(mediaMessage)) {
                                    mediaManager.downloadMediaFileWithUI(4, mediaMessage, messageId, mediaType, rowId, chatroomType);
                                } else {
                                    mediaManager.downloadMediaFileThumbnail(mediaMessage, messageId, rowId, chatroomType);
                                }
                            }
                        } else {
                            holder.getImageContentView().setImageResource(com.lansabex.docviewer.R.drawable.chat_image_thum_error);
                        }
                    }
                } else if (mediaType == ChatMessageType.UNKNOWN && fileUri == null && agentWorkFlowKeyValue == null) {
                    Logger2.logError("mediaType is UNKNOWN", TAG);
                    holder.getImageContentView().setImageDrawable(null);
                } else if (mediaType == ChatMessageType.VIDEO) {
                    holder.getImageContentView().setImageResource(R.drawable.chat_play_nor_default);
                } else {
                    // The last branch covers every remaining type, and fileUri may be null or
                    // refer to a missing file; the dispatch is never marked as a full image.
                    holder.getImageContentView().setImageResource(com.lansabex.docviewer.R.drawable.chat_play_nor);
                    String hashKey = messageId + fileUri;
                    mediaManager.setImageDispatcherTask(hashKey, fileUri, mediaType == ChatMessageType.IMAGE, true, imageContentView, imageLoader2, false, false, messageId);
                }

                // Reached by every no-file path that does not return early, including VIDEO and
                // UNKNOWN.
                String message = "messageId:" + messageId + ", fileUri:" + fileUri + ", mediaMessage:" + mediaMessage;
                Logger2.logError("fileUri not exist. [[[[[[[[[" + AesCipherUtil.encrypt("" + message) + "]]]]]]]]]", TAG);
            }
        }
    }

    /**
     * Returns the bubble size in pixels: the fixed text-preview box, a size scaled from the bitmap
     * bounds, a thumbnailWidth square when the stream cannot be opened, or iconSize by
     * placeholderHeight on any other exception.
     */
    public final Point calculateImageSize(boolean hasText, Uri baseUri) {
        if (hasText) {
            return new Point(thumbnailWidth, UiUtils.dpToPx(116));
        }

        InputStream inputStream = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only outWidth and outHeight are filled; no pixels are decoded.
            opt.inJustDecodeBounds = true;

            if (baseUri.toString().contains("file://") || baseUri.toString().contains("content://")) {
                try {
                    inputStream = CommonApplication.getAppContext().getContentResolver().openInputStream(baseUri);
                    BitmapFactory.decodeStream(inputStream, null, opt);
                } catch (FileNotFoundException e) {
                    Logger2.logException(e, TAG);
                    return new Point(thumbnailWidth, thumbnailWidth);
                }
            } else {
                BitmapFactory.decodeFile(baseUri.toString(), opt);
            }

            // EXIF is read from the URI's path, not from the stream opened above.
            ExifInterface exif = new ExifInterface(baseUri.getPath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

            float actWidth;
            float actHeight;

            // A 90 or 270 degree rotation swaps the axes, so a 4000x3000 image tagged ROTATE_90 is
            // sized as 3000x4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90
                    || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                actWidth = opt.outHeight;
                actHeight = opt.outWidth;
            } else {
                actWidth = opt.outWidth;
                actHeight = opt.outHeight;
            }

            // Landscape fits into a thumbnailWidth square, and each side is raised to at least
            // iconSize; at density 1, 1000x500 scales by 0.23 to 230x115, then the height is
            // raised to 130.
            if (actWidth > actHeight) {
                float iScale = Math.min((float) thumbnailWidth / actWidth, (float) thumbnailWidth / actHeight);
                actWidth *= iScale;
                actHeight *= iScale;
                if (actWidth < iconSize) {
                    actWidth = iconSize;
                }
                if (actHeight < iconSize) {
                    actHeight = iconSize;
                }
            } else {
                // Portrait and square images fit thumbnailWidth by maxImageHeight, with a minimum
                // of iconSize wide and placeholderHeight tall; 500x2000 scales by 0.23 to 115x460,
                // then the width is raised to 130.
                float iScale = Math.min((float) thumbnailWidth / actWidth, (float) maxImageHeight / actHeight);
                actWidth *= iScale;
                actHeight *= iScale;
                if (actWidth < iconSize) {
                    actWidth = iconSize;
                }
                if (actHeight < placeholderHeight) {
                    actHeight = placeholderHeight;
                }
            }

            return new Point(Math.round(actWidth), Math.round(actHeight));
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger2.logException(e, TAG);
                }
            }
        }

        return new Point(iconSize, placeholderHeight);
    }

    /**
     * Sets the animated state only when the comma-separated value has a third field exactly equal
     * to "1", so "a,b,1" gives true while "a,b" and "a,b,01" give false and clear the state.
     */
    public final boolean updateAgifState(ReactionListener holder, String agentWorkFlowKeyValue, String fileUri) {
        if (TextUtils.isEmpty(agentWorkFlowKeyValue)) {
            return false;
        }

        String[] agifValueArray = agentWorkFlowKeyValue.split(",");
        if (agifValueArray.length > 2 && "1".equals(agifValueArray[2])) {
            holder.setAgifState(true, fileUri);
            return true;
        }

        holder.setAgifState(false, null);
        return false;
    }

    /**
     * True only for a "gif" extension (case-insensitive) with a non-zero size below 3 * 1024 *
     * 1024, which is 3,145,728 in the helper's size units.
     */
    public final boolean isSmallGif(String mediaMessageBackup) {
        return MediaMessageHelper.getExtension(mediaMessageBackup).equalsIgnoreCase("gif") &&
                MediaMessageHelper.getFileSize(mediaMessageBackup) != 0 &&
                MediaMessageHelper.getFileSize(mediaMessageBackup) < 3 * 1024 * 1024;
    }

    /**
     * Repeats the caller's strict receiveTime > startCurrentTime test, so the logged verdict
     * matches the download decision.
     */
    public final void logValidDuration(long receiveTime, long currentTime, long startCurrentTime) {
        if (receiveTime > startCurrentTime) {
            Logger2.logWarning("in validDuration(POLICY_MOBILE_LOCAL_BACKUP_DURATION)", TAG);
        } else {
            Logger2.logWarning("not in validDuration(POLICY_MOBILE_LOCAL_BACKUP_DURATION)", TAG);
        }
        Logger2.logWarning("receiveTime " + receiveTime + "/ currentTime " + currentTime, TAG);
        Logger2.logWarning("validDuration " + startCurrentTime, TAG);
    }

    /**
     * Centered icon in a thumbnailWidth by placeholderHeight box, ignoring hasReplies.
     */
    public final void showImagePlaceholder(ReactionListener holder) {
        holder.getImageContentView().setScaleType(ImageView.ScaleType.CENTER);
        holder.getImageContentView().setImageResource(com.lansabex.docviewer.R.drawable.ic_icn_talk_image_40);
        ViewGroup.LayoutParams lp = holder.getImageContentView().getLayoutParams();
        lp.width = thumbnailWidth;
        lp.height = placeholderHeight;
        holder.getImageContentView().setLayoutParams(lp);
    }

    /**
     * IMAGE outside SECURE rooms gets the largest bubble, or the fallback when there are replies;
     * every other case gets the iconSize square; in both cases the animated overlay is hidden and
     * its state cleared.
     */
    public final void resetImageLayout(ReactionListener holder, ChatMessageType mediaType, ChatroomType chatroomType, boolean hasReplies) {
        ImageView imageContentView = holder.getImageContentView();
        ViewGroup.LayoutParams lp = imageContentView.getLayoutParams();
        if (mediaType == ChatMessageType.IMAGE && chatroomType != ChatroomType.SECURE) {
            applyImageSize(hasReplies, lp, thumbnailWidth, maxImageHeight);
        } else {
            lp.width = iconSize;
            lp.height = iconSize;
        }
        imageContentView.setLayoutParams(lp);
        holder.getAgifLayout().setVisibility(View.GONE);
        holder.setAgifState(false, null);
    }

    /**
     * hasReplies overrides the given size, so 230x460 becomes fallbackWidth by fallbackHeight.
     */
    public final void applyImageSize(boolean hasReplies, ViewGroup.LayoutParams lp, int width, int height) {
        if (hasReplies) {
            lp.width = fallbackWidth;
            lp.height = fallbackHeight;
        } else {
            lp.width = width;
            lp.height = height;
        }
    }

    /**
     * Like showImagePlaceholder but square at iconSize, for status icons.
     */
    public final void showResourceImage(ReactionListener holder, int resId) {
        holder.getImageContentView().setScaleType(ImageView.ScaleType.CENTER);
        holder.getImageContentView().setImageResource(resId);
        ViewGroup.LayoutParams lp = holder.getImageContentView().getLayoutParams();
        lp.width = iconSize;
        lp.height = iconSize;
        holder.getImageContentView().setLayoutParams(lp);
    }

    /**
     * Clears the bitmap and the drawable before cancelling the loader's work on the view, then
     * clears the holder.
     */
    public void clearImage(ReactionListener holder, ImageLoader2 imageLoader2) {
        holder.getImageContentView().setImageBitmap(null);
        holder.getImageContentView().setImageDrawable(null);
        imageLoader2.cancel(holder.getImageContentView());
        holder.clear();
    }
}
