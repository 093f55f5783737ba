/*
 * Keeps user and chat profile pictures as files in the profile directory and as circular bitmaps
 * in BitmapCache3, and puts them into ViewCallback views. The loadProfileImage overloads work out
 * a URL and user-type flags, then loadProfileImageInto either serves the cache or queues one
 * ProfileImageTask per key on a background HandlerThread. That task decodes the image and caches a
 * circular copy. Then, on the main thread, it clears its pendingLoads entry and passes the cached
 * result to its listeners and optional Handler. Deletions remove files and cache entries and post
 * bus events; the remaining loaders set GIF, letter or waiting icons directly.
 */
package unnamed;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppStorage {

    public static final String TAG = "vi6";
    /**
     * Edge length in pixels of the bitmaps from createProfileBitmap: 50dp times screen density, so
     * density 3 gives 150 px. It is computed at class load, which reads the application context at
     * that moment.
     */
    public static final int PROFILE_SIZE = Math.round(50f * CommonApplication.getAppContext().getResources().getDisplayMetrics().density);
    /**
     * Single background thread on which every queued ProfileImageTask runs, one after another.
     */
    public static final HandlerThread loadingThread;
    public static final Handler loadingHandler;
    public static final Handler mainHandler;
    /**
     * Tasks still loading or waiting for their main-thread completion, keyed by cache key. A
     * second request for the same key joins the existing task instead of starting another. Entries
     * are removed only in the completion runnable posted to mainHandler.
     */
    public static final HashMap<String, ProfileLoadTask> pendingLoads;

    /**
     * Sent to an optional Handler. LOAD_SUCCESS means a real bitmap. EMPTY means the shared
     * EMPTY_BITMAP or a missing key or URL. FAIL means the task ended with nothing cached.
     */
    public enum LoadResult {
        LOAD_SUCCESS, EMPTY, FAIL
    }

    static {
        // The thread must be started before loadingHandler is built, because getLooper on an
        // unstarted HandlerThread has no looper to give.
        loadingThread = new HandlerThread("ProfileLoadingThread", Process.THREAD_PRIORITY_DEFAULT);
        loadingThread.start();
        loadingHandler = new Handler(loadingThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        pendingLoads = new HashMap<>();
    }

    /**
     * Single-id form of deleteBuddyProfileImages, so it also posts a bus event.
     */
    public static void deleteBuddyProfileImage(String buddyId) {
        deleteBuddyProfileImages(Collections.singletonList(buddyId));
    }

    /**
     * For each id, deletes the default 160 file and the size-0 file and drops the cached bitmap; a
     * failed delete is logged and the loop goes on, and files of other sizes are left in place.
     * After the loop, one StringListHolder event carrying the whole list is posted, even if no
     * file existed.
     */
    public static void deleteBuddyProfileImages(List<String> buddyIds) {
        for (String buddyId : buddyIds) {
            Logger2.logWarning("deleteBuddyProfileImage " + buddyId, TAG);
            File profile160File = getProfileImageFile(buddyId);
            if (profile160File.exists()) {
                if (!profile160File.delete()) {
                    Logger2.logError("Can't delete buddy profile image. " + profile160File, TAG);
                }
            }
            // Resolves to <id>_0.jpeg_ in the image directory.
            File profile0File = getProfileImageFile(buddyId, 0);
            if (profile0File.exists()) {
                if (!profile0File.delete()) {
                    Logger2.logError("Can't delete buddy profile image. " + profile0File, TAG);
                }
            }
            BitmapCache3.getInstance().remove(buddyId);
        }
        MessageEvents.getEventBus().post(new MessageEvents.StringListHolder(buddyIds));
    }

    /**
     * Deletes <inboxNo>_chat_profile.png_ if it is present, then posts a StringArrayHolder event
     * whether or not a file was removed.
     */
    public static void deleteChatProfileImage(String inboxNo) {
        File profileImage = getChatProfileImageFile(inboxNo);
        if (profileImage.exists()) {
            if (!profileImage.delete()) {
                Logger2.logError("Can't delete chat profile image. inbox no: " + inboxNo, TAG);
            }
        }

        MessageEvents.getEventBus().post(new MessageEvents.StringArrayHolder(new String[]{inboxNo}));
    }

    /**
     * Uses mkdir, so missing parent directories are not created and a failed mkdir is ignored; the
     * File is returned either way.
     */
    public static File getImageDirectory() {
        File img = new File(MessengerStorage.getKtProfileDir());
        if (!img.exists()) {
            img.mkdir();
        }
        return img;
    }

    public static Bitmap getProfileBitmap(String user) {
        return createProfileBitmap(user, 160);
    }

    /**
     * Returns the default icon as a bitmap when the file is missing, empty or cannot be decoded.
     * Otherwise it draws a PROFILE_SIZE circular crop of the source with a thin ring and recycles
     * the decoded source. profileSize only picks which file is read.
     */
    public static Bitmap createProfileBitmap(String user, int profileSize) {
        File profileImage = getProfileImageFile(user, profileSize);
        if (!profileImage.exists() || profileImage.length() == 0) {
            return DisplayUtils.drawableToBitmap(CommonApplication.getAppContext(), getDefaultProfileIcon(false));
        }

        final Bitmap source = BitmapFactory.decodeFile(profileImage.getAbsolutePath());
        if (source == null) {
            return DisplayUtils.drawableToBitmap(CommonApplication.getAppContext(), getDefaultProfileIcon(false));
        }
        final Bitmap result = Bitmap.createBitmap(PROFILE_SIZE, PROFILE_SIZE, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ColorUtil.getColor(CommonApplication.getAppContext(), ColorRes.color_ffffff_39393e));
        final float strokeWidth = DisplayUtils.dpToPxRounded(CommonApplication.getAppContext(), .7f);
        final float halfStrokeWidth = strokeWidth * .5f;
        paint.setStrokeWidth(strokeWidth);

        RectF rectF = new RectF(0,0,PROFILE_SIZE, PROFILE_SIZE);
        // Scale is the smaller source-to-target ratio, so the square crop fits inside the source.
        // Example: a 400x300 source drawn into 100 px gives min(4, 3) = 3, which makes a 300x300
        // crop.
        final float scale = Math.min(source.getWidth()/rectF.width(), source.getHeight()/rectF.height());
        RectF sourceRect = new RectF(0,0, Math.round(rectF.width()*scale), Math.round(rectF.height()*scale));
        // Centers the crop horizontally, (400 - 300) / 2 = 50, but keeps it at the top, so tall
        // images lose their bottom part.
        sourceRect.offset((source.getWidth()-sourceRect.width())/2, 0);

        Shader imageShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix imageShaderMatrix = new Matrix();
        // Maps the crop rectangle onto the whole output square; CLAMP only matters for edge pixels
        // left by rounding.
        imageShaderMatrix.setRectToRect(sourceRect, rectF, Matrix.ScaleToFit.FILL);
        imageShader.setLocalMatrix(imageShaderMatrix);
        Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setShader(imageShader);

        // Circular image, then the border ring
        canvas.drawOval(rectF, imagePaint);
        // The ring is inset by half the stroke width because a stroke is centered on the oval
        // path; without the inset its outer half would be clipped at the bitmap edges.
        canvas.drawOval(rectF.left+halfStrokeWidth, rectF.top+halfStrokeWidth, rectF.right-halfStrokeWidth, rectF.bottom-halfStrokeWidth, paint);
        // The shader reads the source's pixels while drawing, so the source can only be recycled
        // after both ovals are drawn.
        source.recycle();  //마지막에

        return result;
    }

    /**
     * Default file name <user>.jpeg_; a request for size 160 resolves to this same file.
     */
    public static File getProfileImageFile(String user) {
        return new File(getImageDirectory(), user + ".jpeg_");
    }

    /**
     * Example: size 48 gives <user>_48.jpeg_, and size 160 gives <user>.jpeg_.
     */
    public static File getProfileImageFile(String user, int size) {
        if (size == 160) {
            return getProfileImageFile(user);
        }

        return new File(getImageDirectory(), user + "_" + size + ".jpeg_");
    }

    public static File getChatProfileImageFile(String user) {
        return new File(getImageDirectory(), user + "_chat_profile.png_");
    }

    /**
     * Queries the contact provider for this id's image URL and user type, reading only the first
     * row. With no row or a null cursor the URL stays null, and unless the key is already cached
     * no image is loaded. A type of "8" sets isDormant, and "B" or "P" sets isExternal.
     */
    public static void loadProfileImage(final ViewCallback view, final String userId) {
        String selection = UserProfileField2.ID + " = ?";
        String[] selArgs = new String[] {userId};

        String userTypeColumn = UserProfileField2.USR_TYPECD.getValue();
        Cursor c = CommonApplication.getAppContext().getContentResolver().query(ContactUriProvider.getContentUri(), 
                new String[]{UserProfileField2.IMGURL.getValue(), userTypeColumn}, selection, selArgs, null);

        String profileImgUrl = null;
        String userType = "";

        if (c != null && c.moveToFirst()) {
            profileImgUrl = c.getString(0);
            userType = c.getString(1);
        }
        // The cursor is closed on both paths before the flags are derived.
        if (c != null) {
            c.close();
        }

        boolean isDormant = !TextUtils.isEmpty(userType) && userType.equals("8");
        boolean isExternal = !TextUtils.isEmpty(userType) && (userType.equals("B") || userType.equals("P"));

        loadProfileImageInto(null, 0, view, userId, profileImgUrl, isDormant, isExternal);
    }

    /**
     * No provider lookup here; both flags are false.
     */
    public static void loadProfileImage(ViewCallback view, String userId, String userUrl) {
        loadProfileImageInto(null, 0, view, userId, userUrl, false, false);
    }

    /**
     * Applies the same status mapping as the cursor-based overload, but to a status the caller
     * supplies.
     */
    public static void loadProfileImageWithStatus(ViewCallback view, String userId, String userUrl, String status) {
        boolean isDormant = !TextUtils.isEmpty(status) && status.equals("8");
        boolean isExternal = !TextUtils.isEmpty(status) && (status.equals("B") || status.equals("P"));

        loadProfileImageInto(null, 0, view, userId, userUrl, isDormant, isExternal);
    }

    /**
     * Checks run in this order. First, a cached bitmap, including EMPTY_BITMAP, is used even when
     * there is no URL. Next, an empty key or URL clears the view and reports EMPTY. Otherwise the
     * view is cleared and either joins a pending task for the key or a new task is queued. When
     * joining an existing task, this call's callback and message are not used; only the first
     * task's handler is told.
     */
    public static void loadProfileImageInto(Handler callback, int message, ViewCallback view, final String key, final String imgUrl, final boolean isDormant, final boolean isExternal) {
        // Called first on every path, before any image is set.
        view.showDialog(key, isDormant, isExternal);

        Bitmap cached = BitmapCache3.getInstance().get(key);
        if (cached != null) {
            view.setImage(key, cached);
            if (callback != null) {
                // EMPTY_BITMAP is compared by identity, so only that shared instance counts as
                // EMPTY.
                callback.sendMessage(callback.obtainMessage(message, (cached == ProfileImageView.EMPTY_BITMAP) ? LoadResult.EMPTY : LoadResult.LOAD_SUCCESS));
            }
            return;
        }

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(imgUrl)) {
            view.setImage(key, null);
            if (callback != null) {
                callback.sendMessage(callback.obtainMessage(message, LoadResult.EMPTY));
            }
            return;
        }
        // Clears any earlier image while the load is pending.
        view.setImage(key, null);

        ProfileLoadTask oldTask = pendingLoads.get(key);
        if (oldTask != null) {
            oldTask.addListener(view);
            return;
        }

        ProfileLoadTask task = new ProfileImageTask(view.getContext(), callback, message, key, imgUrl);
        task.addListener(view);
        pendingLoads.put(key, task);
        // Queued at the front, so this task runs next, ahead of tasks already waiting, though it
        // does not interrupt one that is running.
        loadingHandler.postAtFrontOfQueue(task);
    }

    /**
     * Runnable shared by all views waiting on one key; addListener lets later requests join it.
     */
    public static abstract class ProfileLoadTask implements Runnable {
        public abstract void addListener(ViewCallback listener);
    }

    /**
     * Loads one key's image off the main thread. The done flag, the listener list and the
     * pendingLoads entry are all settled together in one main-thread runnable.
     */
    public static class ProfileImageTask extends ProfileLoadTask {
        public final ArrayList<ViewCallback> listeners = new ArrayList<>();
        public final Context context;
        public final String key, source;
        public final Handler handler;
        public final int what;
        /**
         * Set on the main thread just before listeners are notified. From then on addListener
         * ignores new listeners, because the list is about to be cleared.
         */
        public boolean done = false;

        public ProfileImageTask(Context context, Handler handler, int message, String key, String source) {
            this.context = context;
            this.key = key;
            this.source = source;
            this.handler = handler;
            this.what = message;
        }

        @Override
        public void addListener(ViewCallback listener) {
            // Duplicates are skipped so each view is notified once, and listeners that arrive
            // after completion are dropped.
            if (!done && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        /**
         * Stores nothing for null or EMPTY_BITMAP. That leaves the key uncached, so the completion
         * step reports FAIL. Otherwise it caches a 70dp circular copy, cropped and ringed like
         * createProfileBitmap but with its own border color.
         */
        public final void saveCircularBitmap(String cacheKey, Bitmap source) {
            if (source != null && source != ProfileImageView.EMPTY_BITMAP) {
                // This local shadows the class constant, so cached entries are 70dp rather than
                // 50dp.
                final int PROFILE_SIZE = DisplayUtils.dpToPxRounded(context, 70f);
                final Bitmap result = Bitmap.createBitmap(PROFILE_SIZE, PROFILE_SIZE, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.TRANSPARENT);

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(ColorUtil.getColor(context, ColorRes.color_e1e1e1_39393e));

                final float strokeWidth = DisplayUtils.dpToPxRounded(context, .7f);
                final float halfStrokeWidth = strokeWidth * .5f;
                paint.setStrokeWidth(strokeWidth);

                RectF rectF = new RectF(0, 0, PROFILE_SIZE, PROFILE_SIZE);
                // The explicit float casts keep the ratios fractional. Example: a 210x140 source
                // into 140 px gives min(1.5, 1.0) = 1.0, a 140x140 crop offset right by 35.
                final float scale = Math.min((float) source.getWidth() / rectF.width(), (float) source.getHeight() / rectF.height());
                RectF sourceRect = new RectF(0, 0, Math.round(rectF.width() * scale), Math.round(rectF.height() * scale));
                sourceRect.offset((source.getWidth() - sourceRect.width()) / 2, 0);

                Shader imageShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix imageShaderMatrix = new Matrix();
                imageShaderMatrix.setRectToRect(sourceRect, rectF, Matrix.ScaleToFit.FILL);
                imageShader.setLocalMatrix(imageShaderMatrix);
                Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                imagePaint.setShader(imageShader);

                canvas.drawOval(rectF, imagePaint);
                canvas.drawOval(rectF.left + halfStrokeWidth, rectF.top + halfStrokeWidth, rectF.right - halfStrokeWidth, rectF.bottom - halfStrokeWidth, paint);

                BitmapCache3.getInstance().put(cacheKey, result);
            }
        }

        @Override
        public void run() {
            try {
                // Loading is skipped when the key is already cached, but the completion step still
                // runs and reports from the cache.
                if (BitmapCache3.getInstance().get(key) == null) {
                    Bitmap bitmap;
                    // Non-content sources go through ProfileBitmapLoader at size 160. Content URIs
                    // are opened through the content resolver and decoded at full size.
                    if (!source.startsWith("content")) {
                        bitmap = ProfileBitmapLoader.create(CommonApplication.getAppContext(), key, source, 160, true).call();
                    } else {
                        final AssetFileDescriptor descriptor = TeamsApplication.getAppContext().getContentResolver().openAssetFileDescriptor(Uri.parse(source.trim()), "r");
                        try {
                            bitmap = BitmapFactory.decodeFileDescriptor(descriptor.getFileDescriptor());
                        } finally {
                            // The descriptor is closed even if decoding throws.
                            descriptor.close();
                        }
                    }
                    saveCircularBitmap(key, bitmap);
                }  

            } catch (Exception e) {
                // Any failure is only logged. The finally block still completes the task, and with
                // nothing cached the handler receives FAIL.
                Logger2.logException(e, TAG);

            } finally {
                // Completion always runs on the main thread. It marks the task done and removes
                // the pendingLoads entry, so later requests start a fresh task. Then it passes the
                // cached bitmap, which may be null, to every listener.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        done = true;
                        pendingLoads.remove(key);
                        Bitmap result = BitmapCache3.getInstance().get(key);
                        for (ViewCallback l : listeners) {
                            l.setImage(key, result);
                        }

                        if (!listeners.isEmpty()) listeners.clear();

                        if (handler != null) {
                            if (result == null) {
                                // null means no bitmap is cached for the key at completion time.
                                handler.sendMessage(handler.obtainMessage(what, LoadResult.FAIL));
                            } else if (result == ProfileImageView.EMPTY_BITMAP) {
                                handler.sendMessage(handler.obtainMessage(what, LoadResult.EMPTY));
                            } else {
                                handler.sendMessage(handler.obtainMessage(what, LoadResult.LOAD_SUCCESS));
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Within this class only the non-member icon is ever requested.
     */
    public static int getDefaultProfileIcon(boolean ismember) {
        return ismember ? DrawableResources3.icn_profile_member_48 : DrawableResources3.ic_profile_default_48;
    }

    /**
     * If the registry or lifecycle module throws, the message is logged and null is returned.
     */
    public static Object getAccessToken() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getAccessToken();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return null;
        }
    }

    public static Object getDeviceId() {
        try {
            return ModuleRegistry.getInstance().getLifecycleModule().getDeviceId();
        } catch (Exception e) {
            Logger2.logError(e.getMessage(), TAG);
            return null;
        }
    }

    /**
     * Loads through Glide, with the user string serving both as the URL and as the key passed to
     * the view. The request carries the access token, an optional device id and a fixed device
     * type header. It skips both memory and disk caches, so every call fetches again, and the
     * result is circle-cropped.
     */
    public static void loadBuddyGifProfileImage(final ViewCallback view, String user, final boolean isGif) {
        Logger2.logError("loadBuddyProfileImageBot with gif", TAG);
        if (view == null) {
            Logger2.logError("loadBuddyProfileImageBot listener is null", TAG);
            return;
        }
        view.showDialog(user, false, false);

        if (!TextUtils.isEmpty(user)) {
            final Object deviceId = getDeviceId();
            LazyHeaders.Builder headers = new LazyHeaders.Builder()
                    .addHeader("x-access-token", (String) getAccessToken());
            if (deviceId != null) {
                // The device id must be a Long, or this cast throws ClassCastException.
                headers.addHeader("x-device-id", Long.toString((Long) deviceId));
            }
            UrlModel sda = new UrlModel(user, headers
                    .addHeader("x-device-type", "mobile")
                    .build());


            ImageLoader.getRequestManager(CommonApplication.getAppContext())
                    .load(sda)
                    .transform(new CircleTransformation(CommonApplication.getAppContext()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .into(new DrawableTarget<AnimatedDrawableBase>() {
                        @Override
                        public void onResourceReady(AnimatedDrawableBase resource, ResourceReadyListener<? super AnimatedDrawableBase> transition) {
                            Logger2.logError("onResourceReady: " + isGif, getTag());
                            // A GIF resource jumps to frame 1 and starts animating. Anything else,
                            // null included, is handed to the view as it is.
                            if (resource != null && isGif) {
                                view.setIconDrawable(user, resource);
                                resource.setFrameIndex(1);
                                resource.start();
                            } else {
                                view.setIconDrawable(user, resource);
                            }
                        }
                    });
        } else {
            Logger2.logError("view is null", TAG);
        }
    }

    /**
     * Shows a gray letter icon from the first character of nm, so nm must be non-empty or
     * charAt(0) throws.
     */
    public static void loadExternalUserProfileImage(final ViewCallback view, String user, String nm) {
        Logger2.logError("loadExternalUserPofileImage" + user, TAG);
        if (view == null) {
            Logger2.logError("loadExternalUserPofileImage listener is null", TAG);
            return;
        }
        view.showDialog(user, false, false);

        if (!TextUtils.isEmpty(user)) {
            view.setIconDrawable(user, LetterDrawableFactory.getInstance().create(nm.charAt(0) + "", Color.GRAY));
        } else {
            Logger2.logError("view is null", TAG);
        }
    }

    /**
     * Same as the three-argument form, but with a color chosen by the caller.
     */
    public static void loadExternalUserProfileImage(final ViewCallback view, String user, String nm, int color) {
        Logger2.logError("loadExternalUserPofileImage" + user, TAG);
        if (view == null) {
            Logger2.logError("loadExternalUserPofileImage listener is null", TAG);
            return;
        }
        view.showDialog(user, false, false);

        if (!TextUtils.isEmpty(user)) {
            view.setIconDrawable(user, LetterDrawableFactory.getInstance().create(nm.charAt(0) + "", color));

        } else {
            Logger2.logError("view is null", TAG);
        }
    }

    /**
     * Both calls use the fixed key profile_external_awaiting, so the drawable is matched to the
     * same key that showDialog received.
     */
    public static void loadWaitingUserProfileImage(ViewCallback view) {
        Logger2.logError("loadWaitingUserProfileImage", TAG);
        if (view == null) {
            Logger2.logError("loadWaitingUserProfileImage listener is null", TAG);
            return;
        }

        view.showDialog("profile_external_awaiting", false, false);
        view.setIconDrawable("profile_external_awaiting", CommonApplication.getAppContext().getResources().getDrawable(DrawableResources3.ic_image_external_awating_signup_44));
    }

    private static String getTag() {
        return TAG;
    }


}
