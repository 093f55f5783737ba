/*
 * Coordinates file transfers and image loading for messages. Download and upload requests become
 * task objects, recorded in static maps keyed by file id for downloads and by message or channel
 * id for uploads, so repeat requests are dropped; the tasks then run on single-thread executors.
 * Thumbnails come from an in-memory LRU bitmap cache. On a miss, the waiting targets are kept as
 * weak references under the image key, and a loader runs on a priority executor whose queue hands
 * out the newest task first. Cancel methods look up recorded tasks, call prepare() or cancel() on
 * them and drop their entries. Two static helpers build authorized JSON POST requests and offer
 * them to shared HTTP queues.
 */
package unnamed;

import okhttp3.OkHttpClient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.contents.entry.FileDownloadOtpEntry;
import com.lansabex.teams.contents.entry.FileForwardResponseEntry;
import com.lansabex.teams.contents.entry.FileForwardTeamsEntry;
import com.lansabex.teams.contents.entry.OTPPDFFileUploadingResponseEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.network.TeamsNetworkConstantCommon;
import com.lansabex.teams.core.network.http.TeamsHttpQueueManager;
import com.lansabex.teams.core.network.http.TeamsHttpServerWhat;

import java.util.concurrent.ConcurrentHashMap;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChannelSubscriptionManager {
    public static String TAG = "zb1";

    public static String getTag() {
        return TAG;
    }

    /**
     * Holder-class singleton: the JVM initializes this class on the first getInstance() call, so
     * the instance is created lazily and exactly once without explicit locking.
     */
    public static class InstanceHolder {
        public static final ChannelSubscriptionManager instance = new ChannelSubscriptionManager();
    }

    public static ChannelSubscriptionManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Work queue for the priority executor; because its offer pushes to the head,
     * ThreadPoolExecutor picks the most recently submitted loader first.
     */
    public static final TaskQueue<Runnable> priorityTaskQueue = new TaskQueue<>();
    /**
     * Core and max size are both 1, so image loads run one at a time on a single worker, and the
     * 60-second keep-alive does not apply to that core thread.
     */
    public static final ThreadPoolExecutor priorityExecutor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, priorityTaskQueue);

    public static final LinkedBlockingQueue<Runnable> downloadTaskQueue = new LinkedBlockingQueue<>();
    /**
     * Downloads and uploads each get their own single worker with an unbounded FIFO queue, so one
     * long transfer never delays the other kind but does delay later transfers of its kind.
     */
    public static final Executor downloadExecutor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, downloadTaskQueue);

    public static final LinkedBlockingQueue<Runnable> uploadTaskQueue = new LinkedBlockingQueue<>();
    public static final Executor uploadExecutor = new ThreadPoolExecutor(1, 1, 60 * 1000, TimeUnit.MILLISECONDS, uploadTaskQueue);

    /**
     * Used by the image loaders to post results back to the main thread, which is the only thread
     * allowed to touch imageCallbacks.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Plain HashMap with no locking; it must only be read and written on the main thread, which
     * getImageCallbacks enforces for reads.
     */
    public final HashMap<String, List<WeakReference<ImageTarget3>>> imageCallbacks = new HashMap<>();

    /**
     * Capacity is measured in bytes through sizeOf: 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    public final ImageLruCache bitmapCache = new ImageLruCache(20 * 1024 * 1024);

    /**
     * Static, so every instance shares the same in-flight downloads; the key is the file id, and a
     * present key means the request is still pending.
     */
    public final static ConcurrentHashMap<String, PeriodicTask> downloadTasks = new ConcurrentHashMap<>();

    /**
     * Holds single uploads under their message id and multi-file uploads under their channel id,
     * in one key space.
     */
    public final static ConcurrentHashMap<Long, ContentUploadTask> uploadTasks = new ConcurrentHashMap<>();

    public ChannelSubscriptionManager() {
    }

    /**
     * Returns the content directory joined with the message id, creating it first if absent; the
     * result of mkdirs is not checked, so the path is returned even if creation failed.
     */
    public static String getDownloadDir(long messageId) {
        String path = MessengerStorage.getContentDir() + File.separator + messageId;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * Same pattern as getDownloadDir, but rooted in the thumbnail directory.
     */
    public static String getUploadDir(long messageId) {
        String path = MessengerStorage.getThumbnailDir() + File.separator + messageId;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }

    /**
     * For message 42 and "a.pdf" this yields <contentDir>/42/a.pdf; the directory is created as a
     * side effect.
     */
    public static String getFilePath(long messageId, String fileName) {
        String path = getDownloadDir(messageId) + File.separator + fileName;
        return path;
    }

    /**
     * Same location as getFilePath with ".temp" appended, e.g. <contentDir>/42/a.pdf.temp.
     */
    public static String getTempFilePath(long messageId, String fileName) {
        String path = getDownloadDir(messageId) + File.separator + fileName + ".temp";
        return path;
    }

    /**
     * Deduplicates on fileId: if a task with that id is already recorded, the new task object is
     * discarded and nothing is queued.
     */
    public void requestDownloadContent(long userId, long channelId, long messageId, long multiChildMessageId, String fileId, long fileSize) {
        FileDownloadTask2 downloadTask = new FileDownloadTask2(userId, channelId, messageId, multiChildMessageId, fileId, fileSize);

        if (downloadTasks.containsKey(fileId)) {
            Logger2.logTrace("requestDownloadContent already requested!!", TAG);
        } else {
            // The task is recorded before it is queued, so a second request arriving while it
            // waits in the download queue is already seen as a duplicate.
            downloadTasks.put(fileId, downloadTask);
            SubscriptionRegistry.dispatchDownloadCancel(messageId);
            downloadExecutor.execute(downloadTask);
        }
    }

    /**
     * Passes messageId as both the message id and the multi-child message id.
     */
    public void requestDownloadContentSameId(long userId, long channelId, long messageId, String fileId, long fileSize) {
        requestDownloadContent(userId, channelId, messageId, messageId, fileId, fileSize);
    }

    /**
     * Same flow as requestDownloadContent, but the task is built with an export name and still
     * shares the fileId dedupe map.
     */
    public void requestDownloadAndExport(long userId, long channelId, long messageId, long multiChildMessageId, String fileId, long fileSize, String exportName) {
        FileDownloadTask2 downloadTask = new FileDownloadTask2(userId, channelId, messageId, multiChildMessageId, fileId, fileSize, exportName);

        if (downloadTasks.containsKey(fileId)) {
            Logger2.logTrace("requestDownloadContentAndExport already requested!!", TAG);
        } else {
            downloadTasks.put(fileId, downloadTask);
            SubscriptionRegistry.dispatchDownloadCancel(messageId);
            downloadExecutor.execute(downloadTask);
        }
    }

    public void requestDownloadAndExportSameId(long userId, long channelId, long messageId, String fileId, long fileSize, String exportName) {
        requestDownloadAndExport(userId, channelId, messageId, messageId, fileId, fileSize, exportName);
    }

    /**
     * Deduplicates on messageId; only one upload per message can be pending until cancelUpload or
     * cancelUploadsById removes the entry.
     */
    public void requestUploadContent(long teamId, long channelId, long messageId, long multiMessageId, String filePath, ConstraintEntry constraintEntry) {
        FileUploadTask2 uploadTask = new FileUploadTask2(teamId, channelId, messageId, multiMessageId, filePath, constraintEntry);
        if (uploadTasks.containsKey(messageId)) {
            Logger2.logTrace("requestUploadContent already requested!!", TAG);
        } else {
            uploadTasks.put(messageId, uploadTask);
            SubscriptionRegistry.dispatchUploadQueued(messageId);
            uploadExecutor.execute(uploadTask);
        }
    }

    // 여러개 파일 전송용
    public void requestUploadMultiContent(long userId, long teamId, long channelId, List<Long> messageIds, long recordId, List<String> filePathList, List<ConstraintEntry> constraintEntryList) {
        // Keyed by channelId, so only one multi-file upload per channel can be pending; a second
        // request for that channel is logged and dropped.
        FileUploadTask3 uploadTask = new FileUploadTask3(userId, teamId, channelId, messageIds, recordId, filePathList, constraintEntryList);
        if (uploadTasks.containsKey(channelId)) {
            Logger2.logTrace("requestUploadMultiContent already requested!!", TAG);
        } else {
            uploadTasks.put(channelId, uploadTask);
            SubscriptionRegistry.dispatchUploadQueued(channelId);
            uploadExecutor.execute(uploadTask);
        }
    }

    /**
     * Returns null when no lifecycle module is registered; otherwise builds a JSON POST carrying
     * the authorization and device id, parsed into FileForwardResponseEntry, and returns the
     * Future from the core HTTP queue.
     */
    public static Future<BlueHttpTextResponseEntry> requestFileCopy(Handler uiHandler, int contextCode, FileForwardTeamsEntry entry) {

        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) return null;

        String authorization = lifecycleModule.getAuthorization();
        TeamsHttpServerWhat hostServerName = TeamsHttpServerWhat.APP_PROXY;
        String contentName = "/content/api/v1/file/copy";

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(hostServerName, contentName)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("tenant", "sds")
                .addHeaderArg("repository", "file_repository")
                .addHeaderArg("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(FileForwardResponseEntry.class);

        FileCopyRequestTask fileCopyRequestTask = new FileCopyRequestTask(builder.build(), entry);
        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.CORE_QUEUE)
                .offer(fileCopyRequestTask, contextCode, uiHandler);
    }

    /**
     * Same request shape as requestFileCopy, but the response is parsed as
     * OTPPDFFileUploadingResponseEntry and the request goes to the message queue rather than the
     * core queue.
     */
    public static Future<BlueHttpTextResponseEntry> requestPdfDownloadOtp(int contextCode,
                                                                          FileDownloadOtpEntry requestEntry,
                                                                          Long pdfFileId,
                                                                          Handler uiHandler) {
        ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifecycleModule == null) return null;

        String authorization = lifecycleModule.getAuthorization();

        TeamsHttpServerWhat hostServerName = TeamsHttpServerWhat.APP_PROXY;
        String contentName = "/content/api/v2/file/otp?api=download_pdf_file";

        BlueHttpTextRequestEntry.Builder builder = new BlueHttpTextRequestEntry.Builder(hostServerName, contentName)
                .setRequestMethod(BlueHttpTextRequestEntry.RequestMethod.POST)
                .addHeaderArg("Authorization", authorization)
                .addHeaderArg("x-device-type", "mobile")
                .addHeaderArg("x-device-id", String.valueOf(lifecycleModule.getDeviceId()))
                .addHeaderArg("Content-Type", "application/json")
                .addHeaderArg("tenant", "sds")
                .addHeaderArg("repository", "file_repository")
                .addHeaderArg("app", TeamsNetworkConstantCommon.getHeaderAppValue())
                .addHeaderArg("Client-Addr", "172.18.97.201")
                .addHeaderArg("Cache-Control", "no-cache")
                .setUseRequestZip(false)
                .setUseResponseZip(false)
                .setXmlParser(BlueJsonParser.class)
                .setClass(OTPPDFFileUploadingResponseEntry.class);

        // The request entry and pdfFileId travel with the task object that the queue executes.
        FileUploadOtpTask fileUploadOtpTask = new FileUploadOtpTask(builder.build(), requestEntry, pdfFileId);

        return TeamsHttpQueueManager.getInstance().getQueue(TeamsHttpQueueManager.HttpQueueType.MESSAGE_QUEUE).offer(fileUploadOtpTask, contextCode, uiHandler);
    }


    /**
     * Builds a new client on every call; connect, read and write each time out after 20 seconds.
     */
    public OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The image key is set before any early return, so the target always carries the id that later
     * results are matched against.
     */
    public void loadImage(ImageTarget3 imageTarget, long contentId, long teamId, String espFileId, long fileSize, boolean isFile) {

        imageTarget.setImageKey(espFileId);
        Bitmap bitmap = bitmapCache.get(espFileId);
        if (bitmap != null) {
            // EMPTY_BITMAP is compared by reference as a sentinel for an image with no usable
            // bitmap; a placeholder icon is shown instead, chosen by isFile.
            if (bitmap == UiUtils.EMPTY_BITMAP) {
                if (isFile) {
                    imageTarget.setImageResId(DrawableResources3.ic_file_img_24);
                } else {
                    imageTarget.setImageResId(DrawableResources3.icn_talk_image_40);
                }
            } else {
                imageTarget.setImageBitmap2(bitmap);
            }
            return;
        }

        // Several targets can wait on one image; each is held weakly so a discarded view does not
        // stay reachable through this map.
        List<WeakReference<ImageTarget3>> cbs = imageCallbacks.get(espFileId);
        if (cbs == null) {
            cbs = new ArrayList<>();
            imageCallbacks.put(espFileId, cbs);
        }
        cbs.add(new WeakReference<>(imageTarget));

        ThumbnailLoader task = new ThumbnailLoader(mainHandler, contentId, teamId, espFileId, fileSize);
        if (downloadTasks.containsKey(espFileId)) {
            Logger2.logTrace("requestDownloadContentAndExport already requested!!", TAG);
        } else {
            downloadTasks.put(espFileId, task);
            // Called with teamId here, unlike the download requests, which pass the message id.
            SubscriptionRegistry.dispatchDownloadCancel(teamId);
        }
        // The new loader always goes to the priority executor, whether or not it was registered.
        // It is queued on no other executor.
        priorityExecutor.execute(task);
    }

    /**
     * The bitmap is produced locally from filePath by BitmapLoadTask; this loader is not recorded
     * in downloadTasks, so repeated calls each queue a new task.
     */
    public void loadFileThumbnail(ImageTarget3 imageTarget, long messageId, String filePath) {


        // numeric addition: the prefix is added to the message id before the path is appended
        String key = 95L + messageId + filePath;

        imageTarget.setImageKey(key);

        // Checked after setImageKey but before the cache lookup, so an empty path always gets the
        // error resource and never reaches the loader.
        if (TextUtils.isEmpty(filePath)) {
            imageTarget.setImageResourceAndKey(5, "ERROR_CODE_FILE_PATH");
            return;
        }

        Bitmap bitmap = bitmapCache.get(key);

        if (bitmap != null) {
            if (bitmap == UiUtils.EMPTY_BITMAP) {
                imageTarget.setImageResId(DrawableResources3.icn_talk_image_40);
            } else {
                imageTarget.setImageBitmap2(bitmap);
            }
            return;
        }

        List<WeakReference<ImageTarget3>> cbs = imageCallbacks.get(key);
        if (cbs == null) {
            cbs = new ArrayList<>();
            imageCallbacks.put(key, cbs);
        }
        cbs.add(new WeakReference<>(imageTarget));

        BitmapLoadTask task = new BitmapLoadTask(mainHandler, messageId, filePath);
        priorityExecutor.execute(task);

    }

    /**
     * Blocks the caller until the bitmap is loaded; the result is returned without being stored in
     * bitmapCache here.
     */
    public Bitmap loadBitmapSync(String key) {
        Bitmap bitmap = bitmapCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }

        // The key is passed as the file id, with zero for the two numeric arguments.
        ThumbnailLoadTask task = new ThumbnailLoadTask(0, key, 0);
        FutureTask<Bitmap> futureTask = new FutureTask<Bitmap>(task);
        // The task is offered straight into the queue below instead of through execute, so a
        // worker must already exist to take it; prestartCoreThread starts one if none is running.
        priorityExecutor.prestartCoreThread();


        // Offer goes to the head of the LIFO queue, so this synchronous load runs ahead of queued
        // thumbnail tasks.
        priorityExecutor.getQueue().offer(futureTask);

        try {
            // Any failure or interruption during get is printed and turned into a null result.
            return futureTask.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<WeakReference<ImageTarget3>> getImageCallbacks(String espFileId) {
        // Enforces the main-thread rule for the unsynchronized imageCallbacks map by throwing on
        // any other thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            throw new RuntimeException("Should be called main thread");
        }

        return imageCallbacks.get(espFileId);
    }

    /**
     * Returns the live shared map rather than a copy, so callers' changes affect deduplication.
     */
    public ConcurrentHashMap<String, PeriodicTask> getDownloadTasks() {
        return downloadTasks;
    }

    /**
     * An empty or null id returns null without touching the map.
     */
    public PeriodicTask getDownloadTask(String espFileId) {
        if (TextUtils.isEmpty(espFileId)) {
            return null;
        }
        return downloadTasks.get(espFileId);
    }

    public ImageLruCache getBitmapCache() {
        return bitmapCache;
    }

    /**
     * Unlike getFilePath, returns null when the file is absent; the message directory is still
     * created as a side effect.
     */
    public File getExistingFile(long messageId, String fileName) {
        String path = getDownloadDir(messageId) + File.separator + fileName;
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        return null;
    }

    public ConcurrentHashMap<Long, ContentUploadTask> getUploadTasks() {
        return uploadTasks;
    }

    public ContentUploadTask getUploadTask(long multiMessagerId) {
        return uploadTasks.get(multiMessagerId);
    }

    /**
     * The task's prepare() is called before its entry is removed; an unknown id does nothing.
     */
    public void cancelDownload(String espFileId) {
        if (TextUtils.isEmpty(espFileId)) {
            Logger2.logTrace("requestCancelDownloadContent espFileId is null", TAG);
            return;
        }

        PeriodicTask task = downloadTasks.get(espFileId);
        if (task != null) {
            task.prepare();
            downloadTasks.remove(espFileId);
        }
    }

    /**
     * Walks all recorded downloads and, for each task whose getDelayMillis() equals the given id,
     * calls prepare() and removes the entry through the iterator, which ConcurrentHashMap allows
     * during iteration.
     */
    public void cancelDownloadsById(long messageId) {
        Iterator<Map.Entry<String, PeriodicTask>> iterator = downloadTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            PeriodicTask task = iterator.next().getValue();
            if (task == null) {
                continue;
            }
            if (task.getDelayMillis() == messageId) {
                task.prepare();
                iterator.remove();
            }
        }
    }

    /**
     * The id is looked up as a map key, so a multi-file upload is cancelled by passing its channel
     * id.
     */
    public void cancelUpload(long multiMessageId) {
        ContentUploadTask task = uploadTasks.get(multiMessageId);
        if (task != null) {
            task.cancel();
            uploadTasks.remove(multiMessageId);
        }
    }

    /**
     * Matches on each task's getMessageId() instead of its key, so this reaches both single and
     * multi-file uploads.
     */
    public void cancelUploadsById(long messageId) {
        Iterator<Map.Entry<Long, ContentUploadTask>> iterator = uploadTasks.entrySet().iterator();
        while (iterator.hasNext()) {
            ContentUploadTask task = iterator.next().getValue();
            if (task == null) {
                continue;
            }
            if (task.getMessageId() == messageId) {
                task.cancel();
                iterator.remove();
            }
        }
    }

    /**
     * LRU cache of decoded bitmaps whose size budget counts bytes, not entries.
     */
    public static class ImageLruCache extends LruCache<String, Bitmap> {

        public ImageLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);

            if (evicted) {
                if (oldValue == null) {
                    return;
                }

                if (oldValue.isRecycled()) {
                    return;
                }
            }
        }

        @Override
        public int sizeOf(String key, Bitmap value) {
            Logger2.logWarning("ImageLruCache currentSize : " + size() / 1024 + "KB", getTag());
            return value.getWidth() * value.getHeight() * 4;
        }
    }

    // LIFO queue: newly offered tasks are taken first
    public static class TaskQueue<T> extends LinkedBlockingDeque<T> {
        /**
         * ThreadPoolExecutor's take and poll already read from the head, so pushing to the head
         * here is what makes the queue last-in first-out.
         */
        @Override
        public boolean offer(T t) {
            return super.offerFirst(t);
        }

        @Override
        public T remove() {
            return super.removeFirst();
        }
    }
}
