/*
 * Loads, composes and caches circular profile images for users and chatrooms, and hands them to
 * ViewCallback listeners. Single-user and group requests first look in BitmapCache3 under a
 * theme-specific key. On a miss they queue a task on one shared background thread, which fills in
 * missing image URLs from the local contact store or a blocking server call, loads the bitmaps,
 * draws them into a fixed-size square as one circle or a collage, and stores the result in the
 * cache. The task then posts to the main thread, where it leaves loadingTasks and passes the
 * cached bitmap to every listener that joined it, so concurrent requests for one id share a single
 * load. Static helpers also resolve on-disk profile file names, delete those files together with
 * cache entries and events, and choose fallback icons per chatroom type.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import com.bumptech.glide.load.model.LazyHeaders;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import unnamed.AnimatedDrawableBase;
import unnamed.BitmapCache3;
import unnamed.BuddyItem;
import unnamed.ChatRoomMemberColumn;
import unnamed.ChatUtils;
import unnamed.ChatroomMemberQueries;
import unnamed.ChatroomProfileChecks;
import unnamed.CircleTransformation;
import unnamed.ColorResources;
import unnamed.ColorUtil;
import unnamed.ContactService;
import unnamed.DrawableResources;
import unnamed.DrawableTarget;
import unnamed.ImageLoader;
import unnamed.ImageTarget;
import unnamed.Logger2;
import unnamed.MessagingEvents;
import unnamed.MessengerStorage;
import unnamed.ModuleManager;
import unnamed.ProfileBitmapLoader;
import unnamed.RequestBuilder;
import unnamed.ResourceReadyListener;
import unnamed.TextDrawableFactory;
import unnamed.ThemeUtils;
import unnamed.UiUtils;
import unnamed.UrlModel;
import unnamed.UserProfileField;
import unnamed.ViewCallback;

public class ProfileImageLoader {

	public static final String TAG = "f";
	// ids of users known to have no profile image
	public static final Set<Object> EMPTY_PROFILE_IDS = Collections
			.synchronizedSet(new HashSet<Object>());

	/**
	 * Single background thread on which every queued load task runs, one at a time, in the order
	 * of its message queue.
	 */
	public static final HandlerThread LOADING_THREAD = new HandlerThread(
			"ProfileLoadingThread", 0);

	static {
		// Must run before LOADING_HANDLER is built. Static initialisers run in source order, and
		// getLooper on a thread that has not started returns null, so the Handler constructor
		// would fail.
		LOADING_THREAD.start();
	}

	public static final Handler LOADING_HANDLER = new Handler(LOADING_THREAD.getLooper());
	/**
	 * Completion runnables are posted here so that finished flags, listener lists and loadingTasks
	 * are changed on the main thread.
	 */
	public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	/**
	 * In-flight tasks, keyed by buddy id for single loads and by the decimal chatroom id for group
	 * loads. An entry lives from the moment a load is queued until its notifyListeners runnable
	 * runs on the main thread. It is a plain HashMap with no synchronisation of its own.
	 */
	public static HashMap<String, ImageLoadTask> loadingTasks = new HashMap<>();

	/**
	 * Reported through uiHandler messages and loadBuddyProfileImageWithState: LOAD_SUCCESS for a
	 * real cached bitmap, EMPTY for ProfileImageView.EMPTY_BITMAP or an empty id, and FAIL when
	 * nothing was cached.
	 */
	public enum ImageLoadState {
		LOAD_SUCCESS, EMPTY, FAIL
	}
	
	/**
	 * Common type stored in loadingTasks, so a later request can join a running load through
	 * addListener whatever kind of task it is.
	 */
	public abstract static class ImageLoadTask implements Runnable {
		public abstract void addListener(final ViewCallback listener);
	}

	/**
	 * Produces one user's circular avatar on LOADING_THREAD and caches it under
	 * getCacheKey(isDarkMode, buddyId).
	 */
	public static class SingleImageLoadTask extends ImageLoadTask {
		public final Context context;

		public final String buddyId;
		/**
		 * Not final: when it starts out empty, run replaces it with the locally stored URL or the
		 * one the server returns.
		 */
		public String imageUrl;

		/**
		 * May be null. When set, notifyListeners also sends it a message with what = messageWhat
		 * and an ImageLoadState as obj.
		 */
		public final Handler uiHandler;
		public final int messageWhat;

		/**
		 * Captured once at construction, so the cache key and border colour follow the theme in
		 * force when the request was made, not when the task runs.
		 */
		public final boolean isDarkMode;

		public final ArrayList<ViewCallback> listeners = new ArrayList<ViewCallback>();

		/**
		 * Set only by notifyListeners on the main thread. From then on addListener drops new
		 * listeners without calling them.
		 */
		public boolean finished = false;

		public SingleImageLoadTask(final Context context, final Handler uiHandler,
							final int messageWhat, final String buddyId,
							final String imageUrl) {
			this.context = context;
			this.buddyId = buddyId;
			this.imageUrl = imageUrl;
			this.uiHandler = uiHandler;
			this.messageWhat = messageWhat;
			isDarkMode = ThemeUtils.getDarkModeValue(context) != 0;
		}

		/**
		 * Asks the buddy module for this one user's profile and blocks for up to 10000 ms. A
		 * timeout, an interruption or a failed future propagates to run, which logs it and still
		 * notifies listeners. Only SUCCESS and NO_CONTENT change anything. SUCCESS with a matching
		 * non-empty URL sets imageUrl. An empty URL, or NO_CONTENT, adds the id to
		 * EMPTY_PROFILE_IDS, so later runs skip this request.
		 */
		public final void fetchProfileImageUrl() throws InterruptedException, ExecutionException,
				TimeoutException {
			final BlueHttpTextResponseEntry responseEntry = ModuleManager
					.getInstance().getBuddyModule()
					.getMultipleProfileInfo(null, 0, new String[]{buddyId})
					.get(10000, TimeUnit.MILLISECONDS);

			if (responseEntry == null || !responseEntry.isConnectionSuccess()) {
				return;
			}

			if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
				return;
			}

			if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {

				final MultiProfileInfoEntry profileListEntry = (MultiProfileInfoEntry) responseEntry.getHttpResponseObject();
				// userID is numeric, so it is turned into a string for the comparison; for example
				// buddyId "42" matches userID 42. If no entry matches, imageUrl stays empty and
				// the id is not marked.
				for (final ProfileInfoEntry entry : profileListEntry.profileList) {
					if (TextUtils.equals(buddyId,
							Long.toString(entry.userID))) {

						if (TextUtils.isEmpty(entry.profileImageUrl)) {
							EMPTY_PROFILE_IDS.add(buddyId);
						} else {
							imageUrl = entry.profileImageUrl;
						}
						break;
					}
				}

				return;
			}

			if (responseEntry.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
				EMPTY_PROFILE_IDS.add(buddyId);
				return;
			}
		}

		/**
		 * Null and EMPTY_BITMAP results are not cached, so notifyListeners then finds no entry for
		 * this key and reports FAIL unless another path has stored one.
		 */
		public final void cacheCircleBitmap(final String key, final Bitmap profileBitmap) {
			if (profileBitmap != null
					&& profileBitmap != ProfileImageView.EMPTY_BITMAP) {
				final int profileBitmapSize = UiUtils.dpToPxRounded(context, 70);
				final Bitmap finalProfileBitmap = Bitmap.createBitmap(
						profileBitmapSize, profileBitmapSize,
						Bitmap.Config.ARGB_8888);
				final Canvas finalProfileBitmapCanvas = new Canvas(
						finalProfileBitmap);

				finalProfileBitmapCanvas.drawColor(Color.TRANSPARENT);

				final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setStyle(Paint.Style.STROKE);
				// The border colour depends on the theme captured in isDarkMode, which is also
				// part of the cache key, so both theme variants can coexist in BitmapCache3.
				paint.setColor(ColorUtil.getColor(
						context,
						isDarkMode ? ColorResources.color_39393e
								: ColorResources.color_e1e1e1));

				final float borderWidth = UiUtils.dpToPxRounded(context,
						0.7f);
				// A stroke is centred on its path, so the border oval is inset by half the stroke
				// width to keep the whole stroke inside the bitmap.
				final float borderHalfWidth = borderWidth * 0.5f;
				paint.setStrokeWidth(borderWidth);

				final RectF defaultBound = new RectF(0, 0, profileBitmapSize,
						profileBitmapSize);
				// 입력된 bitmap을 default bitmap의 bound에 맞추기 위한 scale factor
				final float scale = Math.min(profileBitmap.getWidth()
								/ defaultBound.width(),
						profileBitmap.getHeight() / defaultBound.height());

				// Taking the smaller ratio makes the square crop fit inside the source. For a
				// 300x200 source and a 100 px output, scale = min(3, 2) = 2, the crop is 200x200
				// and dx = (300 - 200) / 2 = 50. The crop is centred horizontally but always
				// anchored at the top, because only x is offset.
				final RectF profileBitmapCropRect = new RectF(0, 0,
						Math.round(defaultBound.width() * scale),
						Math.round(defaultBound.height() * scale));
				// crop할 영역만큼 x축으로 이동
				final float dx = (profileBitmap.getWidth() - profileBitmapCropRect
						.width()) / 2;
				profileBitmapCropRect.offset(dx, 0);

				final BitmapShader bitmapShader = new BitmapShader(
						profileBitmap, Shader.TileMode.CLAMP,
						Shader.TileMode.CLAMP);

				final Matrix bitmapShaderMat = new Matrix();
				// FILL maps the square crop exactly onto the square output; for example the crop
				// (50,0)-(250,200) maps onto (0,0)-(100,100) at half scale. CLAMP repeats edge
				// pixels wherever the mapping reaches past the source.
				bitmapShaderMat.setRectToRect(profileBitmapCropRect,
						defaultBound, Matrix.ScaleToFit.FILL);

				bitmapShader.setLocalMatrix(bitmapShaderMat);

				final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				drawPaint.setShader(bitmapShader);
				// The filled oval acts as the circular mask for the shader, and the second,
				// stroked oval draws the border over its edge.
				finalProfileBitmapCanvas.drawOval(defaultBound, drawPaint);
				finalProfileBitmapCanvas.drawOval(defaultBound.left
						+ borderHalfWidth, defaultBound.top + borderHalfWidth,
						defaultBound.right - borderHalfWidth,
						defaultBound.bottom - borderHalfWidth, paint);

				// The key must match the getCacheKey value that notifyListeners and the load
				// methods read back.
				BitmapCache3.getInstance().put(key,
						finalProfileBitmap);
			}
		}

		public final void notifyListeners() {
			// Always posted, even after an exception in run, so the task leaves loadingTasks and
			// its listeners are released.
			MAIN_HANDLER.post(new Runnable() {

				@Override
				public void run() {

					finished = true;
					// Removed before the cache is read, so a request made after this point either
					// hits the cache or starts a new task; it cannot join a task that will not
					// notify again.
					loadingTasks.remove(buddyId);
					final String cacheKey = getCacheKey(isDarkMode, buddyId);
					final Bitmap cachedBitmap = BitmapCache3
							.getInstance().get(cacheKey);
					for (final ViewCallback listener : listeners) {
						// Every listener gets the same bitmap, which is null on failure. A
						// listener registered twice is called once, because addListener skips
						// duplicates.
						listener.setImage(buddyId, cachedBitmap);
					}
					if (!listeners.isEmpty()) {
						listeners.clear();
					}

					if (uiHandler != null) {
						if (cachedBitmap == null) {
							uiHandler.sendMessage(uiHandler
									.obtainMessage(messageWhat, ImageLoadState.FAIL));
						} else if (cachedBitmap == ProfileImageView.EMPTY_BITMAP) {
							uiHandler.sendMessage(uiHandler.obtainMessage(messageWhat,
									ImageLoadState.EMPTY));
						} else {
							uiHandler.sendMessage(uiHandler.obtainMessage(messageWhat,
									ImageLoadState.LOAD_SUCCESS));
						}
					}
				}
			});
		}

		@Override
		public void run() {
			try {
				final String cacheKey = getCacheKey(isDarkMode, buddyId);

				Bitmap cachedBitmap = BitmapCache3.getInstance()
						.get(cacheKey);

				if (cachedBitmap == null) {

					if (TextUtils.isEmpty(imageUrl)) {
						// queryBuddy parses buddyId with Long.parseLong, so a non-numeric id
						// throws NumberFormatException here and ends in the catch below.
						BuddyItem buddy = queryBuddy(buddyId);
						Logger2.logWarning(
								"ImageLoadCallable : empty image url : " + buddy,
								TAG);
						// A missing local row leaves imageUrl as an empty string rather than null.
						imageUrl = buddy != null ? buddy.getImageUrl() : "";
					}

					if (TextUtils.isEmpty(imageUrl) && !hasNoProfileImage(buddyId)) {
						fetchProfileImageUrl();
					}
					// Blocking call on this background thread. 160 is the size that
					// getProfileImageFile maps to the unsuffixed file name.
					cachedBitmap = ProfileBitmapLoader.create(context, buddyId,
							imageUrl, 160, false)
							.call();

					cacheCircleBitmap(cacheKey, cachedBitmap);
				}

			} catch (Exception e2) {
				Logger2.logException(e2, TAG);
			} finally {
				// Placed in finally, so listeners are notified on success, on a cache hit and on
				// an exception alike.
				notifyListeners();
			}
		}

		/**
		 * Duplicates are detected with equals and ignored. Once finished is true, the listener is
		 * dropped and never called by this task.
		 */
		@Override
		public void addListener(final ViewCallback listener) {

			if (!finished) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}
		}

	}

	/**
	 * Builds the collage avatar for a chatroom from up to four members. It is cached under a key
	 * made from those member ids and the theme, so a change of members or theme produces a
	 * different key and a fresh bitmap.
	 */
	public static class GroupImageLoadTask extends ImageLoadTask {

		public final Context context;
		public final long chatroomId;
		public final boolean isDarkMode;



		public final ArrayList<ViewCallback> listeners = new ArrayList<>();
		public boolean finished = false;
		/**
		 * Null until run computes it, and it stays null if getProfileMembers throws;
		 * getGroupProfileBitmap checks for that before reading the cache.
		 */
		public String groupKey = null;

		public GroupImageLoadTask(final Context context, final long roomId) {
			this.context = context;
			chatroomId = roomId;
			isDarkMode = ThemeUtils.getDarkModeValue(context) != 0;
		}



		public final void notifyListeners() {
			MAIN_HANDLER.post(new Runnable() {

				@Override
				public void run() {
					finished = true;
					loadingTasks.remove(String.valueOf(chatroomId));
					final Bitmap cachedBitmap = BitmapCache3.getInstance().get(
							groupKey);

					// Listeners receive the chatroom id as a string and whatever is cached under
					// groupKey. Unlike the single task, no Handler message is sent.
					for (final ViewCallback listener : listeners) {
						listener.setImage(String.valueOf(chatroomId), cachedBitmap);
					}
					if (!listeners.isEmpty()) {
						listeners.clear();
					}

				}
			});
		}

		/**
		 * Called only after loadProfileBitmaps, on the same thread. startTime feeds only the
		 * elapsed-time log line. The canvas is the same square as single avatars and stays
		 * transparent wherever no circle is drawn.
		 */
		public final void drawGroupBitmap(final long startTime, final ArrayList<Bitmap> buddyProfileBitmaps) {
			final int profileBitmapSize = UiUtils.dpToPxRounded(context, 70);
			final Bitmap finalProfileBitmap = Bitmap.createBitmap(
					profileBitmapSize, profileBitmapSize,
					Bitmap.Config.ARGB_8888);
			final Canvas finalProfileBitmapCanvas = new Canvas(
					finalProfileBitmap);

			finalProfileBitmapCanvas.drawColor(Color.TRANSPARENT);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(ColorUtil.getColor(context,
					isDarkMode ? ColorResources.color_39393e
							: ColorResources.color_e1e1e1));

			final float borderWidth = UiUtils.dpToPxRounded(context, 0.7f);
			final float borderHalfWidth = borderWidth * 0.5f;
			paint.setStrokeWidth(borderWidth);

			// The border Paint is shared. Each drawing helper strokes it only for slots whose
			// original bitmap is not EMPTY_BITMAP, so default icons appear without a ring.
			drawProfiles(buddyProfileBitmaps, profileBitmapSize, finalProfileBitmapCanvas, paint,
					borderHalfWidth);

			Logger2.logWarning("GroupImageLoadCallable ADD MEM CACHE : mGroupKey : "
					+ groupKey + "  time:" + (System.currentTimeMillis() - startTime) + "ms", TAG);
			Logger2.logTrace("GroupImageLoadCallable====================================================================", TAG);
			// Cached under groupKey, the value that notifyListeners and getGroupProfileBitmap read
			// back.
			BitmapCache3.getInstance().put(
					groupKey, finalProfileBitmap);
		}

		public final void drawProfiles(final ArrayList<Bitmap> buddyProfileBitmapList, final int profileBitmapSize, final Canvas finalProfileBitmapCanvas,
				final Paint paint, final float borderHalfWidth) {
			// The layout is chosen by member count, which getProfileMembers limits to four. Any
			// other count draws nothing and leaves the bitmap transparent.
			switch (buddyProfileBitmapList.size()) {
				case 1:
					drawOneProfile(buddyProfileBitmapList, profileBitmapSize, finalProfileBitmapCanvas,
							paint, borderHalfWidth);
					break;
				case 2:
					drawTwoProfiles(buddyProfileBitmapList, profileBitmapSize, finalProfileBitmapCanvas,
							paint, borderHalfWidth);
					break;
				case 3: {
					// With a 100 px side each circle is 47 px wide and xMargin = (100 - 94) * 0.25
					// = 1.5; drawThreeProfiles also uses this as the vertical margin.
					final float imageWidth = (float) profileBitmapSize * 0.47f;
					final float xMargin = (profileBitmapSize - 2 * imageWidth) * 0.25f;
					drawThreeProfiles(buddyProfileBitmapList, profileBitmapSize, finalProfileBitmapCanvas,
							paint, borderHalfWidth, imageWidth, xMargin);
				}
				break;
				case 4: {
					// On a 100 px side, four 48 px circles sit in the corners with a 4 px gap
					// between them.
					final float imageWidth = (float) profileBitmapSize * 0.48f;
					drawFourProfiles(buddyProfileBitmapList, profileBitmapSize, finalProfileBitmapCanvas,
							paint, borderHalfWidth, imageWidth);
				}
				break;
				default:
					break;
			}
		}

		/**
		 * Draws one circle of imageWidth with a shader, the technique used for single avatars. The
		 * adjusted bitmap supplies the pixels, while the original only decides whether the border
		 * is stroked.
		 */
		public final void drawCircleProfile(final Bitmap head4ProfileBitmap,
								  final Bitmap head4AdjustProfileBitmap, final float imageWidth,
								  final Canvas finalProfileBitmapCanvas, final Paint paint,
								  final float borderHalfWidth, final boolean isHead, final float headDefaultOffset) {
			final RectF bitmapDefaultBound = new RectF(0, 0, imageWidth, imageWidth);
			// 입력된 bitmap을 default bitmap의 bound에 맞추기 위한 scale factor
			final float bitmapScale = Math.min(
					head4AdjustProfileBitmap.getWidth()
							/ bitmapDefaultBound.width(),
					head4AdjustProfileBitmap.getHeight()
							/ bitmapDefaultBound.height());

			// The bound is moved after the scale is computed. Its size is unchanged, so the scale
			// is the same either way, and because the shader matrix maps the crop onto the moved
			// bound, the image follows the circle.
			if (isHead) {
				bitmapDefaultBound.offset(headDefaultOffset, headDefaultOffset);
			}

			// Rounded here, as in cacheCircleBitmap, whereas createCropRect truncates. For example
			// 199.6 rounds to 200 here but truncates to 199 there.
			final RectF profileBitmapCropRect = new RectF(0, 0,
					Math.round(bitmapDefaultBound.width() * bitmapScale),
					Math.round(bitmapDefaultBound.height() * bitmapScale));

			// crop할 영역만큼 x축으로 이동
			final float dx = (head4AdjustProfileBitmap.getWidth() - profileBitmapCropRect
					.width()) / 2;
			profileBitmapCropRect.offset(dx, 0);

			final BitmapShader bitmapShader = new BitmapShader(
					head4AdjustProfileBitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP);

			final Matrix bitmapShaderMat = new Matrix();
			bitmapShaderMat.setRectToRect(profileBitmapCropRect,
					bitmapDefaultBound, Matrix.ScaleToFit.FILL);

			bitmapShader.setLocalMatrix(bitmapShaderMat);

			final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			drawPaint.setShader(bitmapShader);
			finalProfileBitmapCanvas.drawOval(bitmapDefaultBound, drawPaint);

			if (head4ProfileBitmap != ProfileImageView.EMPTY_BITMAP) {
				finalProfileBitmapCanvas.drawOval(bitmapDefaultBound.left
						+ borderHalfWidth, bitmapDefaultBound.top
						+ borderHalfWidth, bitmapDefaultBound.right
						- borderHalfWidth, bitmapDefaultBound.bottom
						- borderHalfWidth, paint);
			}

		}

		/**
		 * Each EMPTY_BITMAP slot is drawn with the default profile drawable instead. The original
		 * is still passed on, so that slot's border is suppressed. The first circle sits at the
		 * top-left, and defaultBound is then moved to the top-right, bottom-left and bottom-right
		 * corners.
		 */
		public final void drawFourProfiles(final ArrayList<Bitmap> buddyProfileBitmapList, final int profileBitmapSize,
				final Canvas finalProfileBitmapCanvas, final Paint paint, final float borderHalfWidth, final float imageWidth) {
			final Bitmap one = buddyProfileBitmapList.get(0);
			final Bitmap two = buddyProfileBitmapList.get(1);
			final Bitmap three = buddyProfileBitmapList.get(2);
			final Bitmap four = buddyProfileBitmapList.get(3);

			Bitmap oneAdjust = one;
			if (one == ProfileImageView.EMPTY_BITMAP) {
				oneAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}
			Bitmap twoAdjust = two;
			if (two == ProfileImageView.EMPTY_BITMAP) {
				twoAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}
			Bitmap threeAdjust = three;
			if (three == ProfileImageView.EMPTY_BITMAP) {
				threeAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}
			Bitmap fourAdjust = four;
			if (four == ProfileImageView.EMPTY_BITMAP) {
				fourAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}

			final RectF defaultBound = new RectF(0, 0, imageWidth,
					imageWidth);

			// Only the first slot uses this scale. Later slots recompute it from their own bitmap
			// in drawProfileWithCropRect.
			final float bitmapScale = getScale(oneAdjust, defaultBound);

			final Rect oneProfileBitmapCropRect = createCropRect(oneAdjust, defaultBound,
					bitmapScale);
			drawProfile(one, finalProfileBitmapCanvas,
					paint, borderHalfWidth, oneAdjust, defaultBound,
					oneProfileBitmapCropRect);

			defaultBound.set(profileBitmapSize - imageWidth, 0,
					profileBitmapSize, imageWidth);
			// oneProfileBitmapCropRect is reused as storage: updateCropRect overwrites it in place
			// for each later slot, after the first circle has already been drawn with its original
			// values.
			drawProfileWithCropRect(finalProfileBitmapCanvas, paint,
					borderHalfWidth, two, twoAdjust, defaultBound, oneProfileBitmapCropRect);

			defaultBound.set(0, profileBitmapSize - imageWidth, imageWidth, profileBitmapSize);
			drawProfileWithCropRect(finalProfileBitmapCanvas, paint,
					borderHalfWidth, three, threeAdjust, defaultBound,
					oneProfileBitmapCropRect);

			defaultBound.set(profileBitmapSize - imageWidth, profileBitmapSize - imageWidth,
					profileBitmapSize, profileBitmapSize);

			drawProfileWithCropRect(finalProfileBitmapCanvas, paint,
					borderHalfWidth, four, fourAdjust, defaultBound,
					oneProfileBitmapCropRect);

		}

		/**
		 * A single member fills the whole square with one circle at offset zero.
		 */
		public final void drawOneProfile(final ArrayList<Bitmap> buddyProfileBitmapList, final int profileBitmapSize,
				final Canvas finalProfileBitmapCanvas, final Paint paint, final float borderHalfWidth) {
			final Bitmap head4ProfileBitmap = buddyProfileBitmapList.get(0);
			Bitmap head4AdjustProfileBitmap = buddyProfileBitmapList.get(0);
			if (head4AdjustProfileBitmap == ProfileImageView.EMPTY_BITMAP) {
				head4AdjustProfileBitmap = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}

			final float imageWidth = (float) profileBitmapSize;

			final int headDefaultOffset = 0;
			final boolean isHead = false;

			drawCircleProfile(head4ProfileBitmap, head4AdjustProfileBitmap,
					imageWidth, finalProfileBitmapCanvas, paint, borderHalfWidth, isHead,
					headDefaultOffset);
		}

		/**
		 * Places one circle centred at the top and two side by side at the bottom. With a 100 px
		 * side, imageWidth 47 and margin 1.5, the top circle spans x 26.5 to 73.5 and y 1.5 to
		 * 48.5. The bottom circles span y 51.5 to 98.5, at x 0 to 47 and at x 53 to 100.
		 */
		public final void drawThreeProfiles(final ArrayList<Bitmap> buddyProfileBitmapList, final int profileBitmapSize,
				final Canvas finalProfileBitmapCanvas, final Paint paint, final float borderHalfWidth, final float imageWidth,
				final float xMargin) {
			final Bitmap one = buddyProfileBitmapList.get(0);
			final Bitmap two = buddyProfileBitmapList.get(1);
			final Bitmap three = buddyProfileBitmapList.get(2);

			Bitmap oneAdjust = one;
			if (one == ProfileImageView.EMPTY_BITMAP) {
				oneAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}
			Bitmap twoAdjust = two;
			if (two == ProfileImageView.EMPTY_BITMAP) {
				twoAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}
			Bitmap threeAdjust = three;
			if (three == ProfileImageView.EMPTY_BITMAP) {
				threeAdjust = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}

			final float yOffset = xMargin;
			RectF defaultBound = new RectF((profileBitmapSize - imageWidth)
					* 0.5f, yOffset, (profileBitmapSize - imageWidth) * 0.5f
					+ imageWidth, yOffset + imageWidth);

			final float bitmapScale = getScale(oneAdjust, defaultBound);

			final Rect oneProfileBitmapCropRect = createCropRect(oneAdjust, defaultBound,
					bitmapScale);
			drawProfile(one, finalProfileBitmapCanvas, paint, borderHalfWidth, oneAdjust,
					defaultBound, oneProfileBitmapCropRect);

			final float sectionTop = profileBitmapSize * 0.5f + yOffset;
			final float sectionBottom = profileBitmapSize - yOffset;
			defaultBound.set(0, sectionTop, imageWidth, sectionBottom);

			drawProfileWithCropRect(finalProfileBitmapCanvas, paint, borderHalfWidth, two, twoAdjust,
					defaultBound, oneProfileBitmapCropRect);

			defaultBound.set(profileBitmapSize - imageWidth, sectionTop,
					profileBitmapSize, sectionBottom);

			drawProfileWithCropRect(finalProfileBitmapCanvas, paint, borderHalfWidth, three, threeAdjust,
					defaultBound, oneProfileBitmapCropRect);

		}

		/**
		 * Two circles, each 0.57 of the side, overlap on the diagonal. With 100 px, the first
		 * covers 0 to 57 on both axes and the second, offset by 100 - 57 = 43, covers 43 to 100.
		 * The second is drawn last, so it lies on top in the overlap.
		 */
		public final void drawTwoProfiles(final ArrayList<Bitmap> buddyProfileBitmapList, final int profileBitmapSize,
				final Canvas finalProfileBitmapCanvas, final Paint paint, final float borderHalfWidth) {

			final Bitmap head = buddyProfileBitmapList.get(0);
			Bitmap head4AdjustProfileBitmap = head;
			if (head4AdjustProfileBitmap == ProfileImageView.EMPTY_BITMAP) {
				head4AdjustProfileBitmap = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}

			final float imageWidth = (float) profileBitmapSize * 0.57f;

			float headDefaultOffset = 0;
			boolean isHead = false;
			drawCircleProfile(head, head4AdjustProfileBitmap, imageWidth,
					finalProfileBitmapCanvas, paint, borderHalfWidth, isHead, headDefaultOffset);

			final Bitmap buddy1 = buddyProfileBitmapList.get(1);
			Bitmap buddy1AdjustProfileBitmap = buddy1;

			if (buddy1AdjustProfileBitmap == ProfileImageView.EMPTY_BITMAP) {
				buddy1AdjustProfileBitmap = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
			}

			headDefaultOffset = profileBitmapSize - imageWidth;
			isHead = true;
			drawCircleProfile(buddy1, buddy1AdjustProfileBitmap,
					imageWidth, finalProfileBitmapCanvas, paint, borderHalfWidth, isHead,
					headDefaultOffset);
		}

		/**
		 * Sends one batched request for every member lacking a URL and blocks for up to 10000 ms;
		 * when no URL is missing, no request is made. Unlike the single task, it neither reads nor
		 * updates EMPTY_PROFILE_IDS.
		 */
		public final void fetchProfileImageUrls(final ArrayList<BuddyItem> buddies, final ArrayList<String> emptyProfileIds) throws InterruptedException, ExecutionException, TimeoutException {
			if (!emptyProfileIds.isEmpty()) {
				String[] userIdList = toArray(emptyProfileIds);
				Logger2.logError("GroupImageLoadCallable getMultipleProfileInfo : userIdList.length : " + userIdList.length, TAG);
				BlueHttpTextResponseEntry responseEntry = ModuleManager
						.getInstance().getBuddyModule()
						.getMultipleProfileInfo(null, 0, userIdList)
						.get(10000, TimeUnit.MILLISECONDS);

				applyProfileImageUrls(buddies, responseEntry);
			}
		}

		/**
		 * Returns exactly one bitmap per buddy, in the same order. EMPTY_BITMAP is used for an
		 * empty URL or for a null or empty load result, so list positions match drawing slots and
		 * the list size equals the member count that drawProfiles switches on.
		 */
		public final ArrayList<Bitmap> loadProfileBitmaps(final ArrayList<BuddyItem> buddies) throws InterruptedException, ExecutionException {
			final ArrayList<Bitmap> buddyProfileBitmapList = new ArrayList<>();
			for (BuddyItem entry : buddies) {
				if (!TextUtils.isEmpty(entry.getImageUrl())) {
					final ProfileBitmapLoader imageLoader = ProfileBitmapLoader
							.create(CommonApplication.getAppContext(),
									String.valueOf(entry.getBuddyId()),
									entry.getImageUrl(),
									160, false);
					// Each call blocks the background thread, so members load one after another.
					Bitmap buddyProfileBitmap = imageLoader.call();
					if (buddyProfileBitmap != null
							&& buddyProfileBitmap != ProfileImageView.EMPTY_BITMAP) {
						buddyProfileBitmapList.add(buddyProfileBitmap);
					} else {
						buddyProfileBitmapList
								.add(ProfileImageView.EMPTY_BITMAP);
					}
				} else {
					buddyProfileBitmapList.add(ProfileImageView.EMPTY_BITMAP);
				}
			}

			return buddyProfileBitmapList;
		}

		/**
		 * Ids are collected as strings to match the String[] the profile request takes. For
		 * example, buddies 7 (URL set) and 9 (no URL) give ["9"].
		 */
		public final ArrayList<String> getEmptyProfileIds(final ArrayList<BuddyItem> buddies) {
			final ArrayList<String> emptyProfileIds = new ArrayList<>();
			for (BuddyItem entry : buddies) {
				if (TextUtils.isEmpty(entry.getImageUrl())) {
					emptyProfileIds.add(String.valueOf(entry.getBuddyId()));
				}
			}
			return emptyProfileIds;
		}

		/**
		 * Takes the smaller of the two ratios, so a crop of bound size times scale fits inside the
		 * bitmap. For example, 100x150 into 50x50 gives min(2, 3) = 2.
		 */
		public final float getScale(Bitmap bitmap, RectF bound) {
			return Math.min(bitmap.getWidth() / bound.width(), bitmap.getHeight() / bound.height());
		}

		/**
		 * Truncates to whole pixels and centres horizontally only. For 150x100 into 50x50, scale 2
		 * gives a 100x100 rect offset by 25, that is (25,0)-(125,100).
		 */
		public final Rect createCropRect(Bitmap bitmap, RectF bound, float scale) {
			Rect rect = new Rect(0, 0, (int) (bound.width() * scale), (int) (bound.height() * scale));
			rect.offset((bitmap.getWidth() - rect.width()) / 2, 0);
			return rect;
		}

		public final String[] toArray(final ArrayList<String> emptyProfileIds) {
			final int strBuddyIdListSize = emptyProfileIds.size();
			final String[] userIdList = new String[strBuddyIdListSize];
			for (int i = 0; i < strBuddyIdListSize; i++) {
				userIdList[i] = emptyProfileIds.get(i);
			}
			return userIdList;
		}

		/**
		 * Only a connected SUCCESS response changes anything. Each returned profile is matched to
		 * a buddy by numeric id and its URL is replaced, even when the server returns an empty
		 * one, which loadProfileBitmaps then treats as no image. The nested loops stay small
		 * because run passes at most four members.
		 */
		public final void applyProfileImageUrls(final ArrayList<BuddyItem> buddies, final BlueHttpTextResponseEntry responseEntry) {
			if (responseEntry != null && responseEntry.isConnectionSuccess()) {
				if (responseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
					if (responseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {

						final MultiProfileInfoEntry profileListEntry = (MultiProfileInfoEntry) responseEntry.getHttpResponseObject();
						for (final ProfileInfoEntry entry : profileListEntry.profileList) {
							for (BuddyItem eachBuddy : buddies) {
								if (eachBuddy.getBuddyId() == entry.userID) {
									eachBuddy.setImageUrl(entry.profileImageUrl);
									break;
								}
							}
						}
					}
				}
			}
		}

		/**
		 * Draws a circle without a shader. An opaque oval is painted first, then the bitmap is
		 * drawn over the same bound with SRC_IN, which keeps source pixels only where the
		 * destination already has alpha. The oval therefore acts as the mask, and the corners of
		 * the bound stay transparent.
		 */
		public final void drawProfile(final Bitmap head4ProfileBitmap,
								  final Canvas finalProfileBitmapCanvas, final Paint paint, final float borderHalfWidth,
								  final Bitmap head, final RectF defaultBound, final Rect cropRect) {
			final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			clearPaint.setColor(0xFF424242);// default background color
			finalProfileBitmapCanvas.drawOval(defaultBound, clearPaint);

			clearPaint.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.SRC_IN));
			finalProfileBitmapCanvas.drawBitmap(head, cropRect, defaultBound,
					clearPaint);

			// Default icons, recognised by the original EMPTY_BITMAP, get no ring.
			if (head4ProfileBitmap != ProfileImageView.EMPTY_BITMAP) {
				finalProfileBitmapCanvas.drawOval(defaultBound.left
						+ borderHalfWidth, defaultBound.top + borderHalfWidth,
						defaultBound.right - borderHalfWidth,
						defaultBound.bottom - borderHalfWidth, paint);
			}
		}

		/**
		 * Recomputes scale and crop for this slot's own bitmap, writes the crop into the caller's
		 * Rect, then draws with drawProfile.
		 */
		public final void drawProfileWithCropRect(final Canvas finalProfileBitmapCanvas,
									 final Paint paint, final float borderHalfWidth, final Bitmap head4ProfileBitmap, final Bitmap bitmap,
									 final RectF defaultBound, final Rect cropRect) {
			float secBitmapScale;
			secBitmapScale = getScale(bitmap, defaultBound);
			Rect profileBitmapCropRect = updateCropRect(bitmap, defaultBound, secBitmapScale, cropRect);
			drawProfile(head4ProfileBitmap, finalProfileBitmapCanvas, paint,
					borderHalfWidth, bitmap, defaultBound, profileBitmapCropRect);
		}

		/**
		 * Mutates and returns the given Rect, using the same arithmetic as createCropRect.
		 */
		public final Rect updateCropRect(final Bitmap bitmap, final RectF defaultBound, final float scale, final Rect cropRect) {
			cropRect.set(0, 0, (int) (defaultBound.width() * scale),
					(int) (defaultBound.height() * scale));
			// crop할 영역만큼 x축으로 이동
			final int dx = (bitmap.getWidth() - cropRect.width()) / 2;
			cropRect.offset(dx, 0);
			return cropRect;
		}

		@Override
		public void run() {
			try {
				final long startTime = System.currentTimeMillis();
				ArrayList<BuddyItem> buddies = getProfileMembers(chatroomId);
				groupKey = makeGroupKey(isDarkMode, buddies);

				Logger2.logWarning("GroupImageLoadCallable mGroupKey : "
						+ groupKey, TAG);


				final Bitmap cachedBitmap = BitmapCache3.getInstance()
						.get(groupKey);
				if (isCacheHit(cachedBitmap)) {
					return;
				}

				if (handleNoParticipants(buddies)) {
					return;
				}

				ArrayList<String> emptyProfileIds = getEmptyProfileIds(buddies);
				fetchProfileImageUrls(buddies, emptyProfileIds);
				ArrayList<Bitmap> buddyProfileBitmapList = loadProfileBitmaps(buddies);
				drawGroupBitmap(startTime, buddyProfileBitmapList);
			} catch (Exception e2) {
				Logger2.logException(e2, TAG);
			} finally {
				notifyListeners();
			}
		}

		@Override
		public void addListener(final ViewCallback listener) {
			// Same rules as the single task: duplicates are ignored, and listeners are dropped
			// once finished is set.
			if (!finished) {
				if (!listeners.contains(listener)) {
					listeners.add(listener);
				}
			}

		}

		/**
		 * Caches the group member icon under the key built from no ids, for example "#true" in
		 * dark mode, so every room with no other members shares that one entry.
		 */
		public final boolean handleNoParticipants(ArrayList<BuddyItem> buddies) {
			if(buddies.isEmpty()){
				BitmapCache3.getInstance().put(groupKey,
						UiUtils.drawableToBitmap(context,
								DrawableResources.icn_profile_member_48));
				Logger2.logWarning("GroupImageLoadCallable mGroupKey : "
						+ groupKey + "  NO PARTICIPANTS!!", TAG);
				Logger2.logTrace("GroupImageLoadCallable====================================================================",
						TAG);
				return true;
			}
			return false;

		}

		/**
		 * Any non-null entry counts as a hit, including one stored by handleNoParticipants.
		 */
		public final boolean isCacheHit(Bitmap cachedBitmap) {
			if (cachedBitmap != null) {
				Logger2.logWarning("GroupImageLoadCallable mGroupKey : "
						+ groupKey + "  HIT MEM CACHE!!", TAG);
				Logger2.logTrace("GroupImageLoadCallable====================================================================",
						TAG);
				return true;
			}
			return false;
		}

		public String getGroupKey() {
			return groupKey;
		}
	}

	/**
	 * False for null, missing or zero-length files. The null check comes first, so no method is
	 * called on null.
	 */
	public static boolean isValidFile(final File file) {
		return file != null && file.exists() && file.length() != 0;
	}

	public static void addEmptyProfileId(final String buddyId) {
		EMPTY_PROFILE_IDS.add(buddyId);
	}

	public static void deleteBuddyProfileImage(final String buddyId) {
		deleteBuddyProfileImage(Collections.singletonList(buddyId));
	}

	/**
	 * For each id, deletes the unsuffixed file and the size-0 file, and drops the in-memory avatar
	 * for the current theme only; the other theme's entry stays. Failed deletions are logged, not
	 * thrown. One event carrying the whole list is posted after the loop.
	 */
	public static void deleteBuddyProfileImage(List<String> buddyIds) {
		final boolean isDarkMode = ThemeUtils
				.getDarkModeValue(CommonApplication.getAppContext()) != 0;
		for (String buddyId : buddyIds) {
			Logger2.logWarning("deleteBuddyProfileImage " + buddyId, TAG);
			File buddyImageProfileFile = getProfileImageFile(buddyId);
			if (buddyImageProfileFile.exists()) {
				if (!buddyImageProfileFile.delete()) {
					Logger2.logError(
							"Can't delete buddy profile image. "
									+ buddyImageProfileFile, TAG);
				}
			}

			// 0 is not 160, so this resolves to the suffixed name, for example "42_0.jpeg_".
			final File buddyChatroomImageProfileFile = getProfileImageFile(buddyId, 0);
			if (buddyChatroomImageProfileFile.exists()) {
				if (!buddyChatroomImageProfileFile.delete()) {
					Logger2.logError(
							"Can't delete buddy profile image. "
									+ buddyChatroomImageProfileFile, TAG);
				}
			}
			BitmapCache3.getInstance().remove(
					getCacheKey(isDarkMode, buddyId));

		}
		MessagingEvents.getSharedHelper().post(
				new MessagingEvents.NameListWrapper(buddyIds));
	}

	/**
	 * The names event is posted even when no file existed to delete.
	 */
	public static void deleteChatProfileImage(final String inboxNo) {
		final File chatProfileImageFile = getChatProfileImageFile(inboxNo);
		if (chatProfileImageFile.exists()) {
			if (!chatProfileImageFile.delete()) {
				Logger2.logError(
						"Can't delete chat profile image. inbox no: " + inboxNo,
						TAG);
			}

		}

		MessagingEvents.getSharedHelper().post(
				new MessagingEvents.NamesEvent(new String[]{inboxNo}));
	}

	public static void deleteGroupProfileImage(final String roomId) {
		deleteGroupProfileImage(Collections.singletonList(roomId));
	}

	/**
	 * A null list skips deletion but still posts the event with that list. Unlike the buddy
	 * variant, no BitmapCache3 entry is removed.
	 */
	public static void deleteGroupProfileImage(final List<String> roomIdList) {
		if (roomIdList != null) {
			for (final String roomId : roomIdList) {
				final File profileImageFile = getProfileImageFile(roomId);
				if (profileImageFile.exists()) {
					if (!profileImageFile.delete()) {
						Logger2.logError(
								"Can't delete group profile image. "
										+ profileImageFile, TAG);
					}
				}

				final File chatroomImageFile = getProfileImageFile(roomId, 0);
				if (chatroomImageFile.exists()) {
					if (!chatroomImageFile.delete()) {
						Logger2.logError(
								"Can't delete group profile image. "
										+ chatroomImageFile, TAG);
					}
				}
			}
		}

		MessagingEvents.getSharedHelper().post(
				new MessagingEvents.NameListHolder(roomIdList));
	}

	/**
	 * The key is each member id prefixed by '#', then the theme flag; for example ids 7 and 9 in
	 * light mode give "#7#9#false". Member order is part of the key, so it relies on the stable
	 * ordering from getProfileMembers.
	 */
	public static String makeGroupKey(final boolean darkMode, final ArrayList<BuddyItem> buddyList) {
		StringBuilder keyBuilder = new StringBuilder();
		for (BuddyItem buddy : buddyList) {
			keyBuilder.append("#").append(buddy.getBuddyId());
		}
		keyBuilder.append("#").append(darkMode);
		return keyBuilder.toString();
	}

	/**
	 * For example getCacheKey(true, "42") is "42#true", so the same id has a separate entry per
	 * theme.
	 */
	public static String getCacheKey(final boolean isDarkMode, final String key) {
		return key + "#" + isDarkMode;
	}

	/**
	 * Any exception from the module is swallowed and null is returned.
	 */
	public static Object getAccessToken() {
		Object token = null;
		try {
			token = ModuleManager.getInstance().getLifeCycleModule()
					.getAccessToken();
		} catch (Exception ignore) {
		}
		return token;
	}

	/**
	 * Called on every file lookup, so the directory is created on demand.
	 */
	public static File getProfileDir() {
		final String dir = MessengerStorage.getKmProfileDir();

		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * Builds a circular avatar synchronously from the size-160 file on disk, without reading or
	 * filling BitmapCache3. A missing, empty or undecodable file yields the default profile icon
	 * instead. The light-theme border colour resource differs from the one the single task uses.
	 */
	public static Bitmap getCircleProfileBitmap(final Context context,
								  final String imageInfo) {
		final File profileImageFile = getProfileImageFile(imageInfo, 160);

		Bitmap profileBitmap;
		if (!(profileImageFile.exists() && profileImageFile.length() != 0)) {
			profileBitmap = UiUtils.drawableToBitmap(context, getDefaultProfileResId(false));
		} else {
			profileBitmap = BitmapFactory.decodeFile(profileImageFile.getAbsolutePath());
			if (profileBitmap == null) {
				return UiUtils.drawableToBitmap(context, getDefaultProfileResId(false));
			}
			final int profileBitmapSize = UiUtils.dpToPxRounded(context, 70);
			final Bitmap finalProfileBitmap = Bitmap.createBitmap(
					profileBitmapSize, profileBitmapSize,
					Bitmap.Config.ARGB_8888);
			final Canvas finalProfileBitmapCavas = new Canvas(
					finalProfileBitmap);

			finalProfileBitmapCavas.drawColor(Color.TRANSPARENT);

			final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(ColorUtil.getColor(context, ThemeUtils
					.getDarkModeValue(context) != 0 ? ColorResources.color_39393e
					: ColorResources.color_ffffff));

			final float borderWidth = UiUtils.dpToPxRounded(context,
					0.7f);
			final float borderHalfWidth = borderWidth * 0.5f;
			paint.setStrokeWidth(borderWidth);

			final RectF defaultBound = new RectF(0, 0, profileBitmapSize,
					profileBitmapSize);
			// 입력된 bitmap을 default bitmap의 bound에 맞추기 위한 scale factor
			final float scale = Math.min(profileBitmap.getWidth()
							/ defaultBound.width(),
					profileBitmap.getHeight() / defaultBound.height());

			final RectF profileBitmapCropRect = new RectF(0, 0,
					Math.round(defaultBound.width() * scale),
					Math.round(defaultBound.height() * scale));
			// crop할 영역만큼 x축으로 이동
			final float dx = (profileBitmap.getWidth() - profileBitmapCropRect
					.width()) / 2;
			profileBitmapCropRect.offset(dx, 0);

			final BitmapShader bitmapShader = new BitmapShader(profileBitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

			final Matrix bitmapShaderMat = new Matrix();
			bitmapShaderMat.setRectToRect(profileBitmapCropRect, defaultBound,
					Matrix.ScaleToFit.FILL);
			bitmapShader.setLocalMatrix(bitmapShaderMat);

			final Paint drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			drawPaint.setShader(bitmapShader);
			finalProfileBitmapCavas.drawOval(defaultBound, drawPaint);
			finalProfileBitmapCavas.drawOval(defaultBound.left
					+ borderHalfWidth, defaultBound.top + borderHalfWidth,
					defaultBound.right - borderHalfWidth, defaultBound.bottom
							- borderHalfWidth, paint);

			// The decoded bitmap is recycled only after drawing, because the shader reads it
			// during drawOval. The composed copy is returned.
			profileBitmap.recycle();
			profileBitmap = finalProfileBitmap;
		}
		return profileBitmap;
	}

	/**
	 * For example buddyId "42" maps to "42.jpeg_" in the profile directory.
	 */
	public static File getProfileImageFile(final String buddyId) {
		return new File(getProfileDir(), buddyId + ".jpeg_");
	}

	/**
	 * 160 maps to the unsuffixed name and other sizes to id_size; for example 80 gives
	 * "42_80.jpeg_".
	 */
	public static File getProfileImageFile(final String buddyId,
								 final int size) {
		return size == 160 ? getProfileImageFile(buddyId) : new File(getProfileDir(),
				buddyId + "_" + size + ".jpeg_");
	}

	public static File getChatProfileImageFile(final String inboxNo) {
		// inboxNo_chat_profile.png_
		return new File(getProfileDir(), inboxNo + "_chat_profile.png_");
	}

	/**
	 * A room with configured profile info is drawn by ProfileImageView. Otherwise the group member
	 * icon is returned.
	 */
	public static Bitmap getChatroomProfileBitmap(final Context context,
								  final ChatroomEntity chatroomEntity) {
		final ChatroomProfileInfo profileInfo = chatroomEntity.getProfileInfo();
		Bitmap groupProfileBitmap = null;
		if (profileInfo != null && profileInfo.hasProfile()) {
			groupProfileBitmap = ProfileImageView.createProfileBitmap(context,
					profileInfo, UiUtils.dpToPxRounded(context, 70));
		} else {
			groupProfileBitmap = UiUtils.drawableToBitmap(context,
					DrawableResources.icn_profile_member_48);
		}
		return groupProfileBitmap;
	}

	/**
	 * Five notice-style types share one icon, and any unlisted type gets the default profile icon.
	 */
	public static Drawable getChatroomDrawable(final Context context,
									 final ChatroomType chatroomType) {
		final Drawable profileDrawable;
		switch (chatroomType) {
			case GROUPCHAT:
				profileDrawable = ColorUtil.getDrawable(context,
						DrawableResources.icn_profile_member_48);
				break;
			case SECURE:
				profileDrawable = ColorUtil.getDrawable(context,
						DrawableResources.ic_profile_secret_48);
				break;
			case OPEN:
				profileDrawable = ColorUtil.getDrawable(context,
						DrawableResources.icn_profile_openchat_48);
				break;
			case CPAAS_SINGLE:
			case CPAAS_GROUP:
			case BROADCAST_SINGLE_R:
			case BROADCAST:
			case BROADCAST_SINGLE:
				profileDrawable = ColorUtil.getDrawable(context,
						DrawableResources.ic_profile_notice_48);
				break;
			default:
				profileDrawable = ColorUtil.getDrawable(context,
						DrawableResources.ic_profile_default_48);
		}
		return profileDrawable;
	}

	/**
	 * Covers fewer types than getChatroomDrawable, so notice-style rooms fall through to the
	 * default icon here. The three named cases decode with the application context, and the
	 * default case uses the given one.
	 */
	public static Bitmap getChatroomBitmap(final Context context,
								 final ChatroomType chatroomType) {
		final Bitmap profileBitmap;
		switch (chatroomType) {
			case GROUPCHAT:
				profileBitmap = UiUtils.drawableToBitmap(
						CommonApplication.getAppContext(),
						DrawableResources.icn_profile_member_48);
				break;
			case SECURE:
				profileBitmap = UiUtils.drawableToBitmap(
						CommonApplication.getAppContext(),
						DrawableResources.ic_profile_secret_48);
				break;
			case OPEN:
				profileBitmap = UiUtils.drawableToBitmap(
						CommonApplication.getAppContext(),
						DrawableResources.icn_profile_openchat_48);
				break;
			default:
				profileBitmap = UiUtils.drawableToBitmap(context,
						DrawableResources.ic_profile_default_48);
		}
		return profileBitmap;
	}

	/**
	 * Same mapping as getChatroomBitmap, returned as resource ids.
	 */
	public static int getChatroomResId(final ChatroomType chatroomType) {
		final int resId;
		switch (chatroomType) {
			case GROUPCHAT:
				resId = DrawableResources.icn_profile_member_48;
				break;
			case SECURE:
				resId = DrawableResources.ic_profile_secret_48;
				break;
			case OPEN:
				resId = DrawableResources.icn_profile_openchat_48;
				break;
			default:
				resId = DrawableResources.ic_profile_default_48;
		}
		return resId;
	}

	/**
	 * Unlike getChatroomResId, unlisted types get the notice icon; only one-to-one and monologue
	 * rooms get the default profile icon.
	 */
	public static int getChatroomProfileResId(final ChatroomType chatroomType, String chatroomName, final boolean hasProfile) {
		final int resId;
		switch (chatroomType) {
			case GROUPCHAT:
				resId = DrawableResources.icn_profile_member_48;
				break;
			case SECURE:
				resId = DrawableResources.ic_profile_secret_48;
				break;
			case OPEN:
				resId = DrawableResources.icn_profile_openchat_48;
				break;
			case ONETOONE:
			case MONOLOGUE:
				resId = DrawableResources.ic_profile_default_48;
				break;
			case BROADCAST_SINGLE_R:
			case BROADCAST_SINGLE:
			case BROADCAST:
			case CPAAS_GROUP:
			case CPAAS_SINGLE:
				resId = DrawableResources.ic_profile_notice_48;
				break;
			default:
				resId = DrawableResources.ic_profile_notice_48;
		}
		return resId;
	}

	public static int getDefaultProfileResId(final boolean isGroup) {
		return isGroup ? DrawableResources.icn_profile_member_48
				: DrawableResources.ic_profile_default_48;
	}

	/**
	 * Any exception from the module is swallowed and null is returned.
	 */
	public static Object getDeviceId() {
		Object deviceId = null;
		try {
			deviceId = ModuleManager.getInstance().getLifeCycleModule()
					.getDeviceId();
		} catch (Exception ignore) {
		}
		return deviceId;
	}

	/**
	 * Runs the group task synchronously on the calling thread, including any blocking server
	 * request and bitmap loads, then reads the result back from BitmapCache3. The group member
	 * icon is decoded when no key was built or nothing was cached. The task's notifyListeners
	 * still posts to the main thread but has no listeners to call.
	 */
	public static Bitmap getGroupProfileBitmap(final Context context, final long c) {
		GroupImageLoadTask task = new GroupImageLoadTask(context, c);
		task.run();
		if (TextUtils.isEmpty(task.getGroupKey())) {
			return BitmapFactory.decodeResource(context.getResources(), DrawableResources.icn_profile_member_48);
		}else {
			final Bitmap cachedBitmap = BitmapCache3.getInstance()
					.get(task.getGroupKey());
			if (cachedBitmap == null) {
				return BitmapFactory.decodeResource(context.getResources(), DrawableResources.icn_profile_member_48);
			}else{
				return cachedBitmap;
			}

		}

	}

	/**
	 * Returns null when the cursor is null or empty, and try-with-resources closes the cursor.
	 * Columns are read by position, so indexes 0 and 1 must follow the projection order: name,
	 * then image URL.
	 */
	public static BuddyItem queryBuddy(String buddyId) {
		BuddyItem BuddyItem = null;
		final ContactService accessibleBuddyService =  ModuleManager.getInstance().getBuddyModule();

		String[] projections = {(UserProfileField.LOCAL_NAME.getValue()),
				(UserProfileField.IMGURL.getValue())};
		try (final Cursor cursor = accessibleBuddyService.queryUser(TeamsApplication.getAppContext().getContentResolver(), buddyId, projections, null)) {

			if (cursor != null && cursor.moveToFirst()) {

				String buddyName = cursor.getString(0);
				String buddyImageUrl = cursor.getString(1);
				// A non-numeric buddyId makes Long.parseLong throw NumberFormatException.
				BuddyItem = new BuddyItem(Long.parseLong(buddyId), buddyImageUrl, buddyName);
			}
		}

		return BuddyItem;
	}

	// owner first, then other members sorted by name, at most four in total
	public static ArrayList<BuddyItem> getProfileMembers(long chatroomId) {
		ArrayList<BuddyItem> buddies = new ArrayList<>();
		ArrayList<BuddyItem> members = new ArrayList<>();
		BuddyItem owner = null;
		try (final Cursor cursor = ChatroomMemberQueries.queryByChatroomId(CommonApplication.getAppContext().getContentResolver(), chatroomId)) {
			// Rows for the current user are skipped. If several rows are owners, the last one read
			// is kept.
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					long buddyId = cursor.getLong(cursor.getColumnIndex(ChatRoomMemberColumn.PERSON_ID.getColumnName()));
					if (!ChatUtils.isCurrentUser(buddyId)) {
						int memberType = cursor.getInt(cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName()));
						String buddyName = cursor.getString(cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue()));
						String buddyImageUrl = cursor.getString(cursor.getColumnIndex(UserProfileField.IMGURL.getValue()));
						BuddyItem BuddyItem = new BuddyItem(buddyId, buddyImageUrl, buddyName);
						if (MemberRole.fromCode(memberType) == MemberRole.OWNER)
							owner = BuddyItem;
						else
							members.add(BuddyItem);

					}
				}
			}
		}

		// Sorting happens before the cap, so the alphabetically first names are kept. For example,
		// an owner plus five others yields the owner and the first three names.
		Collections.sort(members, new Comparator<BuddyItem>() {
			@Override
			public int compare(BuddyItem o1, BuddyItem o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		if (owner != null)
			buddies.add(owner);
		for (BuddyItem member : members) {
			buddies.add(member);
			// Checked after each add, so the list stops at four whether or not an owner was added
			// first.
			if (buddies.size() >= 4) {
				break;
			}

		}
		return buddies;
	}

	/**
	 * Holds only ids marked by fetchProfileImageUrl or addEmptyProfileId; this class never removes
	 * entries from the set.
	 */
	public static boolean hasNoProfileImage(String buddyId) {
		return EMPTY_PROFILE_IDS.contains(buddyId);
	}

	public static void loadExternalUserProfileImage(final ViewCallback listener, final String buddyId, String userName) {
		loadExternalUserProfileImage(null, 0, listener, buddyId, userName);
	}

	public static void loadBuddyProfileImage(ViewCallback listener, final String buddyId, String imageUrl) {
		loadBuddyProfileImage(null, 0, listener, buddyId, imageUrl);
	}

	/**
	 * Main entry for one user's avatar. The listener must be non-null, because its context is read
	 * first. A cache hit is delivered at once, and an empty id gets a null image and EMPTY.
	 * Otherwise the listener is shown a null image while the request joins an existing task for
	 * the id or queues a new one.
	 */
	public static void loadBuddyProfileImage(final Handler uiHandler,
								final int messageWhat, final ViewCallback listener, final String buddyId,
								final String imageUrl) {

		final boolean isDarkMode = ThemeUtils
				.getDarkModeValue(listener.getContext()) != 0;

		listener.showLabel(buddyId);

		final String cacheKey = getCacheKey(isDarkMode,
				buddyId);

		final Bitmap cachedBitmap = BitmapCache3.getInstance().get(cacheKey);

		if (cachedBitmap != null) {
			listener.setImage(buddyId, cachedBitmap);
			if (uiHandler != null) {
				uiHandler
						.sendMessage(uiHandler.obtainMessage(messageWhat,
								cachedBitmap == ProfileImageView.EMPTY_BITMAP ? ImageLoadState.EMPTY
										: ImageLoadState.LOAD_SUCCESS));
			}
			return;
		}

		if (TextUtils.isEmpty(buddyId)) {
			listener.setImage(buddyId, null);
			if (uiHandler != null) {
				uiHandler.sendMessage(uiHandler.obtainMessage(messageWhat,
						ImageLoadState.EMPTY));
			}
			return;
		}

		// Clears whatever the view showed before until notifyListeners delivers the loaded bitmap.
		listener.setImage(buddyId, null);

		final ImageLoadTask existingTask = loadingTasks
				.get(buddyId);

		if (existingTask != null) {
			existingTask.addListener(listener);
		} else {
			final ImageLoadTask task = new SingleImageLoadTask(
					listener.getContext(), uiHandler, messageWhat, buddyId,
					imageUrl);

			task.addListener(listener);
			loadingTasks.put(buddyId, task);
			// postAtFrontOfQueue makes the newest request run next, ahead of older queued loads;
			// LOADING_THREAD still runs them one at a time.
			LOADING_HANDLER.postAtFrontOfQueue(task);
		}
	}

	/**
	 * Loads the image directly through the image-loading library. The buddyId string itself is the
	 * request URL, and access token, device id and device type headers are attached. The disk
	 * cache and the memory cache are both turned off. No BitmapCache3 entry or loadingTasks
	 * bookkeeping is involved.
	 */
	public static void loadBuddyProfileImageBot(final ViewCallback listener, final String buddyId, final boolean hasGif) {
		Logger2.logError("loadBuddyProfileImageBot with gif", TAG);
		if (listener == null) {
			Logger2.logError("loadBuddyProfileImageBot listener is null", TAG);
			return;
		}

		listener.showLabel(buddyId);
		if (!TextUtils.isEmpty(buddyId)) {
			final String URL_IMAGE = buddyId;
			final UrlModel url = new UrlModel(
					URL_IMAGE,
					new LazyHeaders.Builder()
							.addHeader("x-access-token",
									(String) getAccessToken())
							.addHeader("x-device-id",
									Long.toString(((Long) getDeviceId())
											.longValue()))
							.addHeader("x-device-type", "mobile").build());
			final RequestBuilder request = ImageLoader
					.getRequestManager(CommonApplication.getAppContext())
					.load(url)
					.transform(
							new CircleTransformation(CommonApplication
									.getAppContext()));

			request.diskCacheStrategy(DiskCacheStrategy.NONE)
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(new DrawableTarget<AnimatedDrawableBase>() {
						@Override
						public void onResourceReady(
								final AnimatedDrawableBase resource,
								ResourceReadyListener<?
										super AnimatedDrawableBase> arg1) {
							Logger2.logError("onResourceReady: " + hasGif, TAG);
							// With hasGif, the drawable is set first, then playback starts from
							// frame index 1.
							if (resource != null && hasGif) {
								listener.setIconDrawable(buddyId, resource);
								resource.setFrameIndex(1);
								resource.start();
							} else
								listener.setIconDrawable(buddyId, resource);
						}

						@Override
						public void onLoadFailed(Exception e, Drawable fallBack) {
							// Any load failure shows the default profile icon.
							listener.setIconDrawable(buddyId, ColorUtil
									.getDrawable(
											listener.getContext(),
											DrawableResources.ic_profile_default_48));
						}
					});
		} else {
			Logger2.logError("view is null", TAG);
		}

	}

	/**
	 * Same flow as loadBuddyProfileImage but without a Handler, so only immediate outcomes are
	 * returned. Null means either no listener or a load that was queued or joined; that result
	 * reaches only the listener.
	 */
	public static ImageLoadState loadBuddyProfileImageWithState(final ViewCallback listener,final String buddyId,
										final String imageUrl) {

		if (listener == null) {
			return null;
		}
		final boolean isDarkMode = ThemeUtils
				.getDarkModeValue(listener.getContext()) != 0;

		listener.showLabel(buddyId);

		final String cacheKey = getCacheKey(isDarkMode,
				buddyId);
		final Bitmap cachedBitmap = BitmapCache3.getInstance().get(cacheKey);

		if (cachedBitmap != null) {
			listener.setImage(buddyId, cachedBitmap);
			return cachedBitmap == ProfileImageView.EMPTY_BITMAP ? ImageLoadState.EMPTY
					: ImageLoadState.LOAD_SUCCESS;
		}

		if (TextUtils.isEmpty(buddyId)) {
			listener.setImage(buddyId, null);
			return ImageLoadState.EMPTY;
		}

		listener.setImage(buddyId, null);

		final ImageLoadTask existingTask = loadingTasks
				.get(buddyId);

		if (existingTask != null) {
			existingTask.addListener(listener);
		} else {
			// With a null handler, notifyListeners sends no message, so -1 is never used.
			final ImageLoadTask task = new SingleImageLoadTask(
					listener.getContext(), null, -1, buddyId,
					imageUrl);
			task.addListener(listener);
			loadingTasks.put(buddyId, task);
			LOADING_HANDLER.postAtFrontOfQueue(task);
		}
		return null;
	}

	/**
	 * Loads no image. A non-empty id shows a round grey text drawable built from the first
	 * character of userName.
	 */
	public static void loadExternalUserProfileImage(final Handler uiHandler,
								final int messageWhat, final ViewCallback listener, final String buddyId,
								final String userName) {

		Logger2.logError("loadExternalUserPofileImage" + buddyId, TAG);
		if (listener == null) {
			Logger2.logError("loadExternalUserPofileImage listener is null", TAG);
			return;
		}

		listener.showLabel(buddyId);
		if (!TextUtils.isEmpty(buddyId)) {
			listener.setIconDrawable(
					buddyId,
					TextDrawableFactory
							.getInstance()
							.buildRound(userName.charAt(0) + "", Color.GRAY));
		} else {
			Logger2.logError("view is null", TAG);
		}

	}

	/**
	 * Shows no bitmap. Missing profile info or colour gives a transparent colour with the member
	 * icon, an empty profile uses its own colour and icon, and any other profile shows its colour
	 * and text.
	 */
	public static void loadChatroomProfileImage(final ViewCallback listener,
								final long chatroomId, final ChatroomProfileInfo chatroomProfileInfo) {
		if (chatroomProfileInfo == null
				|| TextUtils.isEmpty(chatroomProfileInfo.getColor())) {
			listener.showProgress(String.valueOf(chatroomId), "#00000000",
					DrawableResources.icn_profile_member_48);
		} else {
			if (ChatroomProfileChecks.isEmptyProfile(chatroomProfileInfo)) {
				listener.showProgress(String.valueOf(chatroomId),
						chatroomProfileInfo.getColor(), chatroomProfileInfo
								.getProfileIcon().iconRes);
			} else {
				listener.showMessage(String.valueOf(chatroomId),
						chatroomProfileInfo.getColor(),
						chatroomProfileInfo.getText());
			}
		}
	}

	public static void loadChatroomProfileImage(final ViewCallback listener, final long chatroomId, final String groupName,
								final ChatroomProfileInfo chatroomProfileInfo) {
		loadChatroomProfileImage(listener, chatroomId, chatroomProfileInfo);
	}

	/**
	 * A null listener is skipped without a log.
	 */
	public static void loadChatroomTypeImage(final ViewCallback listener, final String chatroomId,
								final ChatroomType chatroomType) {
		if (listener != null) {
			Context context = listener.getContext();
			listener.showLabel(chatroomId);
			listener.setIconDrawable(chatroomId,
					getChatroomDrawable(context, chatroomType));
		}
	}

	public static void setProfileImageByChatType(final ViewCallback listener, final String chatroomId,
								final ChatroomType chatroomType) {
		loadChatroomTypeImage(listener, chatroomId, chatroomType);
	}

	public static void setChatroomProfileImage(final ViewCallback listener, final long chatroomId,
								final ChatroomProfileInfo chatroomProfileInfo) {
		loadChatroomProfileImage(listener, chatroomId, chatroomProfileInfo);
	}

	public static int getDefaultResIdFor(final ChatroomType chatroomType, String chatroomName, final boolean hasProfile) {
		return getChatroomProfileResId(chatroomType, chatroomName, hasProfile);
	}

	public static int getDefaultResId(final ChatroomType chatroomType) {
		return getChatroomResId(chatroomType);
	}

	public static void markNoImageUser(final String buddyId) {
		addEmptyProfileId(buddyId);
	}

	public static boolean isFileNonEmpty(final File file) {
		return isValidFile(file);
	}

	public static File getProfileImageDir() {
		return getProfileDir();
	}

	public static File getSizedProfileImageFile(final String buddyId, final int size) {
		return getProfileImageFile(buddyId, size);
	}

	public static ArrayList<BuddyItem> getRoomMemberPreview(long chatroomId) {
		return getProfileMembers(chatroomId);
	}

	/**
	 * Blocks the caller, because it runs the group task synchronously.
	 */
	public static Bitmap getChatroomImage(final Context context, final long chatroomId) {
		return getGroupProfileBitmap(context, chatroomId);
	}

	/**
	 * Reads from disk on the calling thread and bypasses BitmapCache3.
	 */
	public static Bitmap getProfileImage(final Context context, final String buddyId) {
		return getCircleProfileBitmap(context, buddyId);
	}
}
