/*
 * Loads chat media thumbnails and emoticons into views, sharing a BitmapCache3 memory cache,
 * per-room files on disk and network downloads. A view-facing load call first picks an image key
 * and checks the memory cache. On a miss it either sends emoticons through Glide or queues a load
 * task on a single background HandlerThread. The task parses the message JSON and, through
 * getThumbnail, tries the on-disk file, then a download, or makes a local video frame. It caches
 * any bitmap it gets and posts back to the main looper, which drops the task from its key map and
 * hands the bitmap or a placeholder to every bound view. Requests for the same key while a task is
 * pending join that task instead of starting another download.
 */
package unnamed;

import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.network.http.AbstractHttpResponseParser;
import com.lansabex.common.network.http.AbstractHttpTask;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpRequestEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.binary.FileDownloadRequestEntry;
import com.lansabex.common.network.http.binary.FileDownloadResponseEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.media.network.NoContentIOException;
import com.lansabex.mysinglesquare.media.task.entry.GetCurrentTimeEntry;
import com.lansabex.mysinglesquare.media.task.entry.MediaFileDownloadRequestEntry;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;

public class ThumbnailCache {
    /**
     * Lets loadThumbnailImageWithUrl attach more ViewCallback views to a task already queued in
     * thumbnailTasks, so one load can fill several views for the same key.
     */
    public abstract static class ThumbnailViewTask implements Runnable {
        public abstract void bindView(ViewCallback view);
    }

    /**
     * Loads one thumbnail off the main thread and delivers it to every bound ViewCallback. It is
     * created and bound on the caller's thread, runs on thumbnailThread, then finishes in a
     * runnable posted to the main looper.
     */
    public static class ThumbnailLoadTask extends ThumbnailViewTask {
        public final String mediaJson;
        public final long clientChatroomId;
        /**
         * Views waiting for this task's result. They are only read and cleared in the main-thread
         * completion runnable.
         */
        public final ArrayList<ViewCallback> views = new ArrayList<>();
        public final String imageKey;
        public final ChatMessageType mediaType;
        public final long messageId;
        public final ChatroomType chatType;
        public final Context context;

        /**
         * Set to true on the main thread just before delivery. After that, bindView ignores new
         * views, because delivery has already happened and the list is about to be cleared.
         */
        public boolean loaded = false;

        public ThumbnailLoadTask(final Context context, final long messageId, final ChatroomType chatType, final long clientChatroomId, final String mediaJson, final String imageKey, final ChatMessageType mediaType) {
            this.context = context;
            this.messageId = messageId;
            this.chatType = chatType;
            this.clientChatroomId = clientChatroomId;
            this.mediaJson = mediaJson;
            this.imageKey = imageKey;
            this.mediaType = mediaType;
        }

        @Override
        public void bindView(ViewCallback view) {
            // A view bound after completion would never receive an image from this task, so it is
            // not kept.
            if (this.loaded) {
                return;
            }

            // The same view can ask for the same key again, for example after a rebind, while the
            // task is still pending. The contains check stops it from being set twice on
            // completion.
            if (!this.views.contains(view)) {
                this.views.add(view);
            }
        }

        @Override
        public void run() {
            try {
                // The JSON is parsed here on the worker thread, not at request time. A null result
                // or missing media skips loading, and the completion still shows the placeholder.
                final MediaMessageEntry mediaMessageEntry = GsonUtil.JSON_PARSER.fromJson(mediaJson, MediaMessageEntry.class);

                if (mediaMessageEntry != null && mediaMessageEntry.media != null) {
                    Bitmap bitmap = null;

                    // Another load may have cached this key after the task was queued. If the key
                    // is already cached, the download is skipped and the completion reads the
                    // cached bitmap.
                    if (BitmapCache3.getInstance().get(this.imageKey) == null) {
                        bitmap = ThumbnailCache.loadThumbnailBitmap(mediaMessageEntry.media, this.imageKey, this.messageId, this.clientChatroomId, this.chatType);

                        if (bitmap != null) {
                            BitmapCache3.getInstance().put(this.imageKey, bitmap);
                        }
                    }
                } else {
                    Logger2.logWarning("MediaMessageEntry is NULL", ThumbnailCache.getLogTag());
                }
            } catch (final Exception ex) {
                Logger2.logException(ex, ThumbnailCache.getLogTag());
            } finally {
                // This runs from finally, so every outcome ends with the main-thread completion,
                // including a parse failure or an exception thrown by the download. Without it the
                // key would stay in thumbnailTasks and later requests would bind to a task that
                // never delivers.
                ThumbnailCache.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ThumbnailLoadTask.this.loaded = true;
                        // Once the key is removed, the next request for it starts a fresh task,
                        // which will normally hit the memory cache.
                        ThumbnailCache.getThumbnailTasks().remove(ThumbnailLoadTask.this.imageKey);

                        Bitmap bitmap = BitmapCache3.getInstance().get(ThumbnailLoadTask.this.imageKey);

                        if (bitmap == null) {
                            // No bitmap means the load failed or returned nothing. Videos get the
                            // media icon and every other type gets the default bubble background,
                            // turned into a Bitmap so setImage always receives one.
                            bitmap = UiUtils.drawableToBitmap(ThumbnailLoadTask.this.context, ThumbnailLoadTask.this.mediaType == ChatMessageType.VIDEO ? R.drawable.ic_icn_talk_media_36 : R.drawable.bubble_image_view_default_bg);
                        }

                        for (ViewCallback view : ThumbnailLoadTask.this.views) {
                            view.setImage(ThumbnailLoadTask.this.imageKey, bitmap);
                        }

                        // Clearing drops the references to the views, so the finished task no
                        // longer holds them.
                        if (!ThumbnailLoadTask.this.views.isEmpty()) {
                            ThumbnailLoadTask.this.views.clear();
                        }
                    }
                });
            }
        }
    }

    public abstract static class ImageViewTask implements Runnable {
        public abstract void bindView(ImageTarget3 view);
    }

    /**
     * Works like ThumbnailLoadTask but delivers to ImageTarget3 views and keys its pending work in
     * imageTasks. Views get a bitmap or a resource id rather than a Bitmap made from a drawable.
     */
    public static class ImageLoadTask extends ImageViewTask {
        public final String mediaJson;
        public final long clientChatroomId;
        public final ArrayList<ImageTarget3> views = new ArrayList<>();
        public final String imageKey;
        public final ChatMessageType mediaType;
        public final long messageId;
        public boolean loaded = false;

        public ImageLoadTask(final Context context, final long messageId, final long clientChatroomId, final String mediaJson, final String imageKey, final ChatMessageType mediaType) {
            this.messageId = messageId;
            this.clientChatroomId = clientChatroomId;
            this.mediaJson = mediaJson;
            this.imageKey = imageKey;
            this.mediaType = mediaType;
        }

        @Override
        public void bindView(ImageTarget3 view) {
            if (this.loaded) {
                return;
            }

            if (!this.views.contains(view)) {
                this.views.add(view);
            }
        }

        @Override
        public void run() {
            try {
                final MediaMessageEntry mediaMessageEntry = GsonUtil.JSON_PARSER.fromJson(mediaJson, MediaMessageEntry.class);

                if (mediaMessageEntry != null && mediaMessageEntry.media != null) {
                    Bitmap bitmap = null;

                    if (BitmapCache3.getInstance().get(this.imageKey) == null) {
                        // The room type is always ONETOONE here, so getImageBitmap never takes the
                        // SECURE branch and image messages are always fetched as thumbnails.
                        bitmap = ThumbnailCache.loadThumbnailBitmap(mediaMessageEntry.media, this.imageKey, this.messageId, this.clientChatroomId, ChatroomType.ONETOONE);

                        if (bitmap != null) {
                            BitmapCache3.getInstance().put(this.imageKey, bitmap);
                        }
                    }
                } else {
                    Logger2.logWarning("MediaMessageEntry is NULL", ThumbnailCache.getLogTag());
                }
            } catch (final Exception ex) {
                Logger2.logException(ex, ThumbnailCache.getLogTag());
            } finally {
                ThumbnailCache.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ImageLoadTask.this.loaded = true;
                        // The map is edited on the main looper, so the load calls that read and
                        // fill it are expected to run on that thread as well.
                        ThumbnailCache.imageTasks.remove(ImageLoadTask.this.imageKey);

                        Bitmap bitmap = BitmapCache3.getInstance().get(ImageLoadTask.this.imageKey);

                        if (bitmap != null) {
                            for (ImageTarget3 view : ImageLoadTask.this.views) {
                                // loadAsyncImage2 stamped each view with its key when it was
                                // bound. A view reused for another message since then carries a
                                // different key and is skipped, so it does not show a stale image.
                                if (TextUtils.equals(view.getImageKey(), ImageLoadTask.this.imageKey)) {
                                    view.setImageBitmap2(bitmap);
                                }
                            }
                        } else {
                            for (ImageTarget3 view : ImageLoadTask.this.views) {
                                if (TextUtils.equals(view.getImageKey(), ImageLoadTask.this.imageKey)) {
                                    // Same placeholder choice as the thumbnail path: the media
                                    // icon for videos, the default bubble for everything else.
                                    view.setImageResId(ImageLoadTask.this.mediaType == ChatMessageType.VIDEO ? R.drawable.ic_icn_talk_media_36 : R.drawable.bubble_image_view_default_bg);
                                }
                            }
                        }

                        if (!ImageLoadTask.this.views.isEmpty()) {
                            ImageLoadTask.this.views.clear();
                        }
                    }
                });
            }
        }
    }

    /**
     * Pending tasks keyed by image key, one per key, filled by the load methods and emptied by
     * each task's completion. Both are plain unsynchronized HashMaps, so all access has to stay on
     * the main thread.
     */
    public static HashMap<String, ThumbnailViewTask> thumbnailTasks = new HashMap<>();
    public static HashMap<String, ImageViewTask> imageTasks = new HashMap<>();

    /**
     * One background thread runs every ThumbnailLoadTask and ImageLoadTask, so decodes and
     * downloads happen one at a time.
     */
    public static final HandlerThread thumbnailThread;
    public static final Handler thumbnailHandler;
    public static final Handler mainHandler;

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static final String logTag = "wk6";

    public static String getLogTag() {
        return logTag;
    }

    static {
        // The thread is started once in the static initializer at background priority and is never
        // quit, so it lives as long as the process.
        thumbnailThread = new HandlerThread("ThumbnailLoadingThread", Process.THREAD_PRIORITY_BACKGROUND);
        thumbnailThread.start();
        thumbnailHandler = new Handler(thumbnailThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static HashMap getThumbnailTasks() {
        return thumbnailTasks;
    }

    /**
     * Runs on the worker thread. It returns null when nothing could be produced, and any of the
     * declared exceptions reaches the task's catch block.
     */
    public static Bitmap loadThumbnailBitmap(MediaEntry mediaEntry, String imageKey, long messageId, long clientChatroomId, ChatroomType chatType) throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, ExecutionException, TimeoutException, JSONException {
        return getThumbnail(mediaEntry, imageKey, messageId, clientChatroomId, chatType);
    }

    /**
     * -1 means the chat room is not known. getMediaDirectory then uses the temp folder, and
     * requestDownloadFile2 looks the room up from the message id before downloading.
     */
    public static void loadOneToOneThumbnail(ViewCallback view, long messageId, String mediaJson, String thumbnailUrl, ChatMessageType mediaType) {
        loadThumbnailImageWithUrl(view, messageId, mediaJson, ChatroomType.ONETOONE, -1, thumbnailUrl, mediaType);
    }

    public static void loadThumbnailImage(ViewCallback view, long messageId, String mediaJson, ChatroomType chatType, long clientChatroomId, ChatMessageType mediaType) {
        loadThumbnailImageWithUrl(view, messageId, mediaJson, chatType, clientChatroomId, null, mediaType);
    }

    /**
     * Emoticons bypass BitmapCache3 and the task maps; Glide loads and animates them. An empty URL
     * sets the default bubble drawable right away.
     */
    public static void loadEmoticonImageView(final ViewCallback view, final String emoticonUrl) {
        if (view == null) {
            Logger2.logError("view is null", logTag);
            return;
        }

        if (!TextUtils.isEmpty(emoticonUrl)) {
            // Each emoticon URL gets these query parameters, and the three auth headers are built
            // from the life-cycle module's token and device id.
            final String url = emoticonUrl + "?os=Android&size=large";

            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) ThumbnailCache.getAccessToken9())
                    .addHeader("x-device-id", Long.toString(((Long) ThumbnailCache.getDeviceId13()).longValue()))
                    .addHeader("x-device-type", "mobile")
                    .build());


            // DiskCacheStrategy.NONE keeps emoticons out of Glide's disk cache. The placeholder
            // shows until onResourceReady delivers the drawable.
            ImageLoader.getRequestManager(CommonApplication.getAppContext())
                    .load(glideUrl)
                    .placeholder(R.drawable.bubble_image_view_default_bg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new DrawableTarget<AnimatedDrawableBase>() {
                        @Override
                        public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                            if (resource == null) {
                                view.setIconDrawable(emoticonUrl, CommonApplication.getAppContext().getResources().getDrawable(R.drawable.bubble_image_view_default_bg));
                                Logger2.logError("resource is null", getLogTag());
                                return;
                            }

                            // An animation that should play but is stopped is handed to the view,
                            // moved to frame 4 and started. Every other drawable is set as it is.
                            if (resource.isPlaybackActive() && !resource.isRunning()) {
                                view.setIconDrawable(emoticonUrl, resource);
                                resource.setFrameIndex(4);
                                resource.start();
                                return;
                            }

                            view.setIconDrawable(emoticonUrl, resource);
                        }
                    });
        } else {
            view.setIconDrawable(emoticonUrl, CommonApplication.getAppContext().getResources().getDrawable(R.drawable.bubble_image_view_default_bg));
            Logger2.logError("emoticonUrl is null", logTag);
        }
    }

    /**
     * Same flow as loadEmoticonImageView, but for ImageTarget3 targets. A null resource or empty
     * URL becomes the default bubble resource id instead of a drawable.
     */
    public static void loadEmoticonImage(final ImageTarget3 view, final String emoticonUrl) {
        if (view == null) {
            Logger2.logError("view is null", logTag);
            return;
        }

        if (!TextUtils.isEmpty(emoticonUrl)) {
            final String url = emoticonUrl + "?os=Android&size=large";

            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) ThumbnailCache.getAccessToken9())
                    .addHeader("x-device-id", Long.toString(((Long) ThumbnailCache.getDeviceId13()).longValue()))
                    .addHeader("x-device-type", "mobile")
                    .build());


            ImageLoader.getRequestManager(CommonApplication.getAppContext())
                    .load(glideUrl)
                    .placeholder(R.drawable.bubble_image_view_default_bg)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new DrawableTarget<AnimatedDrawableBase>() {
                        @Override
                        public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                            if (resource == null) {
                                view.setImageResId(R.drawable.bubble_image_view_default_bg);
                                Logger2.logError("resource is null", getLogTag());
                                return;
                            }

                            if (resource.isPlaybackActive() && !resource.isRunning()) {
                                view.setImageDrawable(resource);
                                resource.setFrameIndex(4);
                                resource.start();
                                return;
                            }

                            view.setImageDrawable(resource);
                        }
                    });
        } else {
            view.setImageResId(R.drawable.bubble_image_view_default_bg);
            Logger2.logError("emoticonUrl is null", logTag);
        }
    }

    /**
     * Entry point for ImageTarget3 views: picks the key, serves a cache hit at once, sends STICON
     * messages to loadEmoticonImage, and otherwise joins or queues an ImageLoadTask.
     */
    public static void loadAsyncImage2(ImageTarget3 view, long messageId, String mediaMessage, long clientChatroomId, String thumbnailUrl, ChatMessageType mediaType) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("loadAsyncImage() mediaMessage : " + mediaMessage, logTag);
            Logger2.logWarning("loadAsyncImage() thumbnailUrl : " + thumbnailUrl, logTag);
            Logger2.logWarning("loadAsyncImage() clientChatroomId : " + clientChatroomId, logTag);
        }

        // The media type read from the message decides only the key and the emoticon branch. The
        // mediaType argument is what the task later uses to pick its placeholder.
        final ChatMessageType mediaType2 = MediaMessageHelper.getMediaType(mediaMessage);
        String imageKey;

        // Example: with no thumbnailUrl the message's uploaded URL is the key. A STICON with a
        // thumbnail uses its media URL, and any other message uses thumbnailUrl itself.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            imageKey = MediaMessageHelper.getUploadedUrl(mediaMessage);
        } else if (mediaType2 == ChatMessageType.STICON) {
            imageKey = MediaMessageHelper.getMediaUrl(mediaMessage);
        } else {
            imageKey = thumbnailUrl;
        }

        // The key must be on the view before any async work, because ImageLoadTask's completion
        // delivers only to views whose key still matches.
        view.setImageKey(imageKey);

        // A cache hit is shown at once without touching the task maps or the worker thread.
        final Bitmap cachedBitmap = BitmapCache3.getInstance().get(imageKey);

        if (cachedBitmap != null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("loadAsyncImage() HIT MEM CACHE 1", logTag);
            }
            view.setImageBitmap2(cachedBitmap);
            return;
        }

        // An empty key can't be cached or downloaded, so the view gets its fallback right away.
        if (TextUtils.isEmpty(imageKey)) {
            if (Logger2.isTraceEnabled()) {
                Logger2.logTrace("loadAsyncImage() thumbnailUrl is NULL", logTag);
            }
            view.setImageResourceAndKey(5, "loadAsyncImage() thumbnailUrl is NULL");
            return;
        }

        if (mediaType2 == ChatMessageType.STICON) {
            loadEmoticonImage(view, imageKey);
        } else {
            // If a task for this key is already pending, the view joins it instead of starting a
            // second download.
            ImageViewTask task = imageTasks.get(imageKey);

            if (task != null) {
                task.bindView(view);
            } else {
                task = new ImageLoadTask(view.getImageViewContext(), messageId, clientChatroomId, mediaMessage, imageKey, mediaType);

                task.bindView(view);

                imageTasks.put(imageKey, task);

                // postAtFrontOfQueue puts each new task ahead of the ones already waiting. The
                // most recent request runs first on the single worker thread.
                thumbnailHandler.postAtFrontOfQueue(task);
            }
        }
    }

    /**
     * Entry point for ViewCallback views. It mirrors loadAsyncImage2, except that it passes the
     * room type through to the task and clears the view before a load starts.
     */
    public static void loadThumbnailImageWithUrl(ViewCallback view, long messageId, String mediaMessage, ChatroomType chatType, long clientChatroomId, String thumbnailUrl, ChatMessageType mediaType) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("loadTumbnailImage() mediaMessage : " + mediaMessage, logTag);
            Logger2.logWarning("loadTumbnailImage() chatType : " + chatType, logTag);
            Logger2.logWarning("loadTumbnailImage() thumbnailUrl : " + thumbnailUrl, logTag);
            Logger2.logWarning("loadTumbnailImage() clientChatroomId : " + clientChatroomId, logTag);
        }

        final ChatMessageType mediaType2 = MediaMessageHelper.getMediaType(mediaMessage);
        String imageKey;

        // Same key selection as loadAsyncImage2; both must agree for the two paths to share
        // BitmapCache3 entries.
        if (TextUtils.isEmpty(thumbnailUrl)) {
            imageKey = MediaMessageHelper.getUploadedUrl(mediaMessage);
        } else if (mediaType2 == ChatMessageType.STICON) {
            imageKey = MediaMessageHelper.getMediaUrl(mediaMessage);
        } else {
            imageKey = thumbnailUrl;
        }

        view.showLabel(imageKey);

        final Bitmap cachedBitmap = BitmapCache3.getInstance().get(imageKey);

        if (cachedBitmap != null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("loadTumbnailImage() HIT MEM CACHE 1", logTag);
            }
            view.setImage(imageKey, cachedBitmap);
            return;
        }

        if (TextUtils.isEmpty(imageKey)) {
            if (Logger2.isTraceEnabled()) {
                Logger2.logTrace("loadTumbnailImage() thumbnailUrl is NULL", logTag);
            }
            // An empty key ends here with a null bitmap; no task is queued.
            view.setImage(imageKey, null);
            return;
        }

        // The view is reset with a null bitmap before the async load, so a reused view does not
        // keep showing the previous message's image until the result arrives.
        view.setImage(imageKey, null);

        if (mediaType2 == ChatMessageType.STICON) {
            loadEmoticonImageView(view, imageKey);
        } else {
            // Joins a pending task for the same key, or creates, registers and front-queues a new
            // one. The order of steps matches loadAsyncImage2.
            ThumbnailViewTask task = thumbnailTasks.get(imageKey);

            if (task != null) {
                task.bindView(view);
            } else {
                task = new ThumbnailLoadTask(view.getContext(), messageId, chatType, clientChatroomId, mediaMessage, imageKey, mediaType);

                task.bindView(view);

                thumbnailTasks.put(imageKey, task);

                thumbnailHandler.postAtFrontOfQueue(task);
            }
        }
    }

    /**
     * Only two cases produce a bitmap. IMAGE media goes through the file cache and download path.
     * VIDEO media gets a local frame, but only when the key is a file URI. Every other type,
     * including an unknown one, returns null, and the caller shows the placeholder.
     */
    public static Bitmap getThumbnail(MediaEntry mediaEntry, String imageKey, long messageId, long clientChatroomId, ChatroomType chatType) throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, ExecutionException, TimeoutException, JSONException {
        ChatMessageType mediaType = ThumbnailCache.getMediaType(mediaEntry);

        Bitmap thumbnail = null;
        if (mediaType == ChatMessageType.IMAGE) {
            thumbnail = ThumbnailCache.getImageBitmap(mediaEntry, messageId, clientChatroomId, chatType);
        } else if (mediaType == ChatMessageType.VIDEO && !TextUtils.isEmpty(imageKey) && imageKey.startsWith("file")) {
            thumbnail = ThumbnailUtils.createVideoThumbnail(Uri.parse(imageKey).getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        }

        return thumbnail;
    }

    /**
     * Returns null when the entry has no type string. Null matches neither IMAGE nor VIDEO in
     * getThumbnail.
     */
    public static ChatMessageType getMediaType(MediaEntry mediaEntry) {
        if (mediaEntry.type != null) {
            return ChatMessageType.fromLabel(mediaEntry.type);
        }

        return null;
    }

    public static Bitmap getImageBitmap(final MediaEntry mediaEntry, long messageId, long clientChatroomId, ChatroomType chatType) throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, ExecutionException, TimeoutException, JSONException {
        final Bitmap bitmap;

        // Secure rooms fetch the full file, so it goes into the room's main folder and the request
        // carries no thumb parameter. All other rooms fetch the server thumbnail into the
        // thumbnail subfolder.
        if (chatType == ChatroomType.SECURE) {
            bitmap = ThumbnailCache.fetchBitmap2(mediaEntry, false, messageId, ChatMessageType.IMAGE, clientChatroomId, chatType);
        } else {
            bitmap = ThumbnailCache.fetchBitmap2(mediaEntry, true, messageId, ChatMessageType.IMAGE, clientChatroomId, chatType);
        }

        return bitmap;
    }

    /**
     * Tries a decoded file already on disk first, then downloads. The isThumbnail flag selects
     * both the folder and the thumb request parameter.
     */
    public static Bitmap fetchBitmap2(MediaEntry mediaEntry, boolean isThumbnail, long messageId, ChatMessageType mediaType, long clientChatroomId, ChatroomType chatType) throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, ExecutionException, TimeoutException, JSONException {
        String serverTime;
        Bitmap fileBitmap = getCachedBitmap(mediaEntry, clientChatroomId, isThumbnail);

        if (fileBitmap != null) {
            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("downloadFile() HIT FILE CACHE 0", logTag);
            }
            return fileBitmap;
        }

        String uploadedUrl = mediaEntry.getUploadedUrl();

        // This URL marker must match the one in createDownloadRequest. Those URLs need a server
        // time for their encrypted request-time header.
        if (uploadedUrl != null && uploadedUrl.contains("/file/v1s/file/")) {
            // Blocks this worker thread for up to 10 seconds. A timeout throws, and a missing,
            // failed or non-SUCCESS response returns null without trying the download.
            BlueHttpTextResponseEntry http = ModuleManager.getInstance().getMediaModule().callCurrentTime(null, 0, null).get(10000L, TimeUnit.MILLISECONDS);

            if (http != null && http.isConnectionSuccess() && http.getHttpResultCode() != HttpResultCode.ERROR) {
                if (http.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    GetCurrentTimeEntry body = (GetCurrentTimeEntry) http.getHttpResponseObject();
                    serverTime = body.serverTime;//서버 시간
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            // For other URLs the local time is used. createDownloadRequest reads serverTime only
            // in its marker branch, so here it only appears in the download log line.
            serverTime = Long.toString(System.currentTimeMillis());
        }

        final boolean SAVE_TO_DEVICE = true;
        return ThumbnailCache.requestDownloadFile2(mediaEntry, isThumbnail, messageId, mediaType, clientChatroomId, chatType, SAVE_TO_DEVICE, serverTime);
    }

    /**
     * Reads the message row's client chatroom id. It returns -1 if there is no cursor, no row or
     * an error, and the cursor is closed in every case.
     */
    public static long getClientChatroomId(long msgId) {
        long clientChatroomId = -1;
        Cursor chatMessage = ChatMessageQueries.getChatMessageById(CommonApplication.getAppContext().getContentResolver(), msgId);

        try {
            if (chatMessage != null) {
                if (chatMessage.moveToFirst()) {
                    clientChatroomId = chatMessage.getLong(chatMessage.getColumnIndex(ChatMessageKey.CLIENT_CHATROOM_ID.getValue()));
                }
            }
        } catch (Exception ex) {
            Logger2.logException(ex, logTag);
        } finally {
            if (chatMessage != null) {
                chatMessage.close();
            }
        }

        return clientChatroomId;
    }

    /**
     * Example: room 12 with isThumbnail gives base + "/12/thumbnail/", while -1 gives base +
     * "/temp/thumbnail/". Room 0 counts as a real room.
     */
    public static String getMediaDirectory(long clientChatroomId, boolean isThumbnail) {
        String path = MessengerStorage.getMessengerFilesDir();

        if (clientChatroomId >= 0) {
            path += "/" + clientChatroomId + "/";

            if (isThumbnail) {
                path += "thumbnail/";
            }
        } else {
            path += "/temp/";

            if (isThumbnail) {
                path += "thumbnail/";
            }
        }

        return path;
    }

    /**
     * Builds the same local file name that requestDownloadFile2 saves to, so a file downloaded
     * earlier is found here. Returns null if the name would leave the folder or the file does not
     * exist.
     */
    public static Bitmap getCachedBitmap(MediaEntry mediaEntry, long currentClientChatroomId, boolean isThumbnail) {
        String decryptFileName = mediaEntry.getFileName();
        String fileSender = getSenderId(mediaEntry);

        // An empty sender counts as 0. A non-numeric sender makes Long.parseLong throw
        // NumberFormatException, which ends in the load task's catch block.
        final long senderId = (!TextUtils.isEmpty(fileSender)) ? Long.parseLong(fileSender) : 0;

        // 다른 사용자가 보낸 파일은 dwn_ 접두어로 저장된다.
        if (senderId != ModuleManager.getInstance().getLifeCycleModule().getUserId()) {
            decryptFileName = "dwn_" + decryptFileName;
        }

        String dir = getMediaDirectory(currentClientChatroomId, isThumbnail);

        // The file name comes from message data, so it is checked to resolve inside the folder
        // before the file is opened.
        if (!isInsideDirectory(dir, decryptFileName)) {
            return null;
        }

        return decodeSampledBitmap(new File(dir + "/" + decryptFileName));
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * rejects a sibling such as "/a/bc" for the base "/a/b", and also the base folder itself. Any
     * IOException counts as outside.
     */
    private static boolean isInsideDirectory(String dir, String fileName) {
        try {
            final File base = new File(dir).getCanonicalFile();
            final File target = new File(base, fileName).getCanonicalFile();
            // Example: base "/files/12/thumbnail" and name "../../x" resolve to "/files/x", which
            // does not start with "/files/12/thumbnail/", so the result is false.
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the size. The second decodes with a
     * power-of-two sample size, so the shorter side ends up below 400 pixels. Returns null for a
     * missing file or a decode failure.
     */
    public static Bitmap decodeSampledBitmap(File image) {
        if (image != null && image.exists()) {
            try {

                BitmapFactory.Options options1 = new BitmapFactory.Options();
                options1.inPreferredConfig = Bitmap.Config.RGB_565;
                options1.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image.getAbsolutePath(), options1);

                // Example: 1600x1200 gives 1200 as the shorter side. 1200 leads to a sample size
                // of 2 (600 left), then 600 leads to 4 (300 left). The bitmap decodes at about
                // 400x300. Any side already under 400 keeps a sample size of 1.
                int originalBitmapSize = Math.min(options1.outWidth, options1.outHeight);
                int targetSize = 400;

                options1.inJustDecodeBounds = false;
                options1.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options1.inSampleSize = 1;

                while (originalBitmapSize >= targetSize) {
                    options1.inSampleSize *= 2;
                    originalBitmapSize /= 2;
                }

                return BitmapFactory.decodeFile(image.getAbsolutePath(), options1);

            } catch (Exception ex) {
                Logger2.logException(ex, logTag);
            }
        }

        return null;
    }

    /**
     * Returns null when the name is empty, would escape saveDir, or MediaUrlHelper gives no URL.
     * Otherwise it returns a GET request that writes into saveDir under the given name.
     */
    public static MediaFileDownloadRequestEntry createDownloadRequest(String decryptFileName, boolean isThumbnail, ChatMessageType mediaType, String url, String saveDir, long msgId, long clientChatroomId, ChatroomType chatType, long sender, final boolean isSaveToDevice, String profileInfo, String serverTime) {
        if (TextUtils.isEmpty(decryptFileName)) {
            Logger2.logError("file name is null. messageId : " + msgId, logTag);
            return null;
        }

        // The same containment rule as getCachedBitmap, applied before anything is written to
        // disk.
        if (!isInsideDirectory(saveDir, decryptFileName)) {
            Logger2.logError("invalid file name. messageId : " + msgId, logTag);
            return null;
        }

        final MediaFileDownloadRequestEntry requestParams = new MediaFileDownloadRequestEntry();

        // When MediaUrlHelper is enabled, the URL it builds is sent as the "param" parameter. A
        // null from it cancels the request.
        if (MediaUrlHelper.enabled) {
            String mediaUrl = MediaUrlHelper.buildFileUrl(decryptFileName, isThumbnail, msgId);

            if (mediaUrl == null) {
                return null;
            }

            requestParams.addParameter("param", mediaUrl);
        }

        requestParams.setRequestMethod(HttpRequestEntry.HttpRequestMethod.GET);

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // For these URLs each header value goes through encryptSeededText, keyed by the last path
        // segment with any query removed. Example: ".../file/v1s/file/abc?x=1" gives the key
        // "abc". Other URLs send the header values unchanged.
        if (url.contains("/file/v1s/file/")) {
            // URL 마지막 경로 조각을 키로 헤더 값을 변환한다.
            int index = url.lastIndexOf("/");
            int indexEnd;
            String cruptoKey;
            String accessToken;
            String deviceId;
            String encryptDeviceType;

            if (url.contains("?")) {
                indexEnd = url.lastIndexOf("?");
                cruptoKey = url.substring(index + 1, indexEnd);
            } else {
                cruptoKey = url.substring(index + 1);
            }

            accessToken = lifeCycleModule.getAccessToken();
            deviceId = String.valueOf(lifeCycleModule.getDeviceId());
            encryptDeviceType = "mobile";
            String encryptAccessToken = MediaFileUtils.encryptSeededText(accessToken, cruptoKey);
            String encryptDeviceId = MediaFileUtils.encryptSeededText(deviceId, cruptoKey);
            String encryptBase64DeviceType = MediaFileUtils.encryptSeededText(encryptDeviceType, cruptoKey);
            String encryptServerTime = MediaFileUtils.encryptSeededText(serverTime, cruptoKey);

            requestParams.addHeader("x-access-token", encryptAccessToken);
            requestParams.addHeader("x-device-id", encryptDeviceId);
            requestParams.addHeader("x-device-type", encryptBase64DeviceType);
            requestParams.addHeader("x-request-time", encryptServerTime);
        } else {
            requestParams.addHeader("x-access-token", lifeCycleModule.getAccessToken());
            requestParams.addHeader("x-device-id", String.valueOf(lifeCycleModule.getDeviceId()));
            requestParams.addHeader("x-device-type", "mobile");
        }

        // Thumbnail requests ask the server for a 480x480 version. decodeSampledBitmap then
        // downsamples the saved file again.
        if (isThumbnail) {
            requestParams.addParameter("thumb", "480x480");
        }

        requestParams.setUrl(url);

        // Creates the target folder if needed. The file itself is written by the download task.
        final File localFile = getOrCreateFile(saveDir, decryptFileName);

        requestParams.setLocalFile(localFile);
        // Connect and read each time out after 30 seconds. The worker thread is blocked by
        // fileDownloadTask.call for that long.
        requestParams.setConnectionTimeout(30000);
        requestParams.setReadTimeout(30000);
        requestParams.setMessageId(msgId);
        requestParams.setRoomId(clientChatroomId);
        requestParams.setIsThunbmail(isThumbnail);
        requestParams.setContentType(mediaType);
        requestParams.setDownloadPath(saveDir);
        requestParams.setDownFName(decryptFileName);
        requestParams.setUri(Uri.fromFile(localFile));
        requestParams.setSaveToDevice(isSaveToDevice);
        requestParams.setSenderId(sender);

        // Secure visual media is flagged so the download task decrypts it after it arrives.
        if (MediaMessageHelper.isSecureVisualMedia(chatType, mediaType)) {
            requestParams.setNeedDecrypt(true);
        }

        return requestParams;
    }

    /**
     * Creates only the missing directories, without checking the result of mkdirs. The returned
     * File is not created on disk here.
     */
    public static File getOrCreateFile(String saveDir, String decryptFileName) {
        final File dir = new File(saveDir);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File localFile = new File(dir, decryptFileName);

        return localFile;
    }

    /**
     * Returns null after logging if the life-cycle module throws. The emoticon loaders cast the
     * result directly into header values.
     */
    public static Object getDeviceId13() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
        }

        return null;
    }

    /**
     * Same pattern as getDeviceId13, for the access token.
     */
    public static Object getAccessToken9() {
        try {
            return ModuleManager.getInstance().getLifeCycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logInfo(e.getMessage(), "SticonDrawer");
        }

        return null;
    }

    public static boolean isDownloadAllowed(MediaEntry mediaEntry) {
        String extension = MediaFileUtils.getFileExtension2(mediaEntry.getFileName());
        String allowDownloadTypes = (String) PolicyManager.getInstance().get(PreferenceKey.POLICY_ONLY_DOWNLOAD_TYPES_FOR_MOBILE);

        // Disallowed when either the policy string or the file extension is null or empty.
        // Otherwise the extension must be a whole entry of the comma-separated policy.
        return (allowDownloadTypes != null && !allowDownloadTypes.isEmpty() && extension != null && !extension.isEmpty() && MediaMessageHelper.listsType(allowDownloadTypes, extension));
    }

    /**
     * Media not yet uploaded counts as sent by the current user, so it gets no dwn_ prefix.
     * Uploaded media returns its sender field, which may be null.
     */
    public static String getSenderId(MediaEntry mediaEntry) {
        if (!mediaEntry.isUploaded()) {
            return ModuleManager.getInstance().getLifeCycleModule().getUserId().toString();
        }

        return mediaEntry.sender;
    }

    /**
     * Runs on the worker thread and downloads synchronously. It passes the policy and URL checks,
     * names the file, resolves the room, builds and runs the request, then decodes the saved file.
     * A 204 or a NoContentIOException returns EMPTY_BITMAP instead.
     */
    public static Bitmap requestDownloadFile2(MediaEntry mediaEntry, boolean isThumbnail, long messageId, ChatMessageType mediaType, long clientChatroomId, ChatroomType chatType, final boolean isSaveToDevice, String serverTime) throws OperationApplicationException, RemoteException, IOException, IllegalAccessException, InterruptedException, NoSuchFieldException, JSONException {
        Logger2.logWarning("requestDownloadFile() MSG_ID:" + messageId + " SERVER_TIME:" + serverTime + ", chatType: " + chatType, logTag);

        String decryptFileName = mediaEntry.getFileName();
        final String uploadUrl = mediaEntry.getUploadedUrl();
        final String fileSender = mediaEntry.getFileSender();

        // The policy check applies only when a file sender is present and is not a valid client
        // type. Files from valid clients skip it.
        if (fileSender != null && (MediaMessageHelper.isValidClientType(fileSender) == false)) {
            // 서버 파일 다운로드 차단 검사
            if (isDownloadAllowed(mediaEntry) == false) {
                return null;
            }
        }

        // On the production server, an upload URL that fails MediaFileUtils.isValidDownloadUrl is
        // never requested.
        if (MigratoryUtils.isProdServer() && (MediaFileUtils.isValidDownloadUrl(uploadUrl) == false)) {
            Logger2.logError("invalid url : " + uploadUrl, logTag);
            return null;
        }

        final String fileSender2 = getSenderId(mediaEntry);

        final long sender = (!TextUtils.isEmpty(fileSender2)) ? Long.parseLong(fileSender2) : 0;

        // The name must match getCachedBitmap exactly, or later file-cache lookups miss and the
        // file is downloaded again.
        if (sender != ModuleManager.getInstance().getLifeCycleModule().getUserId()) {
            decryptFileName = "dwn_" + decryptFileName;
        }

        // The room is resolved here so the file lands in that room's folder. If the lookup fails,
        // the id stays -1 and the temp folder is used.
        if (clientChatroomId < 0) {
            clientChatroomId = getClientChatroomId(messageId);

            if (Logger2.isVerboseEnabled()) {
                Logger2.logWarning("loadTumbnailImage() getClientChatrooomIdByMsgId : " + clientChatroomId, logTag);
            }
        }

        String saveDir = getMediaDirectory(clientChatroomId, isThumbnail);
        final MediaFileDownloadRequestEntry requestParams = createDownloadRequest(decryptFileName, isThumbnail, mediaType, uploadUrl, saveDir, messageId, clientChatroomId, chatType, sender, isSaveToDevice, mediaEntry.getMediaExtraInfo(), serverTime);

        if (requestParams == null) {
            return null;
        }

        // The error parser reads the error body as UTF-8 text in 1024-character chunks. A read
        // failure returns an empty string, and the stream is closed either way.
        requestParams.setHttpErrorResponseParser(new AbstractHttpResponseParser() {
            @Override
            public Object parse(final InputStream inputstream) throws IOException {
                String responseText = "";

                if (inputstream != null) {
                    final Writer writer = new StringWriter();
                    final char[] buffer = new char[1024];

                    try {
                        final Reader reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
                        int n;

                        while ((n = reader.read(buffer)) != -1) {
                            writer.write(buffer, 0, n);
                        }
                    } catch (final Exception ex) {
                        if (Logger2.isErrorEnabled()) {
                            Logger2.logException(ex, getLogTag());
                        }

                        return "";
                    } finally {
                        inputstream.close();
                    }

                    responseText = writer.toString();
                }

                return responseText;
            }
        });

        final AbstractHttpTask<Void, FileDownloadRequestEntry, FileDownloadResponseEntry> fileDownloadTask = new MediaFileDownloadTask(requestParams, 0, null, uploadUrl);

        try {
            // call runs the download on this thread. Exceptions other than NoContentIOException
            // leave this method and reach the task's catch block.
            final FileDownloadResponseEntry responseEntry = fileDownloadTask.call();

            // A 204 and a NoContentIOException both return the shared EMPTY_BITMAP. It is
            // non-null, so the load task stores it in BitmapCache3 under the key, and later
            // requests hit the cache instead of downloading again.
            if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getResponseCode() == 200) {
                Logger2.logWarning("Success to downloadFile", logTag);
            } else if (responseEntry != null && responseEntry.isConnectionSuccess() && responseEntry.getResponseCode() == 204) {
                Logger2.logError("204 :: No Content", logTag);
                return ProfileImageView.EMPTY_BITMAP;
            } else {
                Logger2.logError("Fail to downloadFile", logTag);
            }
        } catch (NoContentIOException e) {
            Logger2.logError("Contents expired!!", logTag);
            return ProfileImageView.EMPTY_BITMAP;
        }

        // Reached after a 200, and also after any other failed response, which is only logged. It
        // decodes whatever file exists at the target path, and gives null if nothing was written.
        return decodeSampledBitmap(new File(saveDir + "/" + decryptFileName));
    }
}
