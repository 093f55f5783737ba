/*
 * Loads one page image off the UI thread and hands the result to a page view. openPage builds a
 * task, whose constructor at once sends MSG_LOADING_START to the caller's handler. It then queues
 * the task unless an equal one, with the same page number and thumbnail flag, is already waiting.
 * A single static worker thread takes queued tasks in order and runs them. Each run reports its
 * outcome to the handler with the PageInfo attached, then posts the built drawable to the
 * handler's thread, which attaches it only if the view still shows that page. On API 23+ a GIF
 * becomes a movie-based drawable; other images become a downsampled bitmap, with a region decoder
 * added when downsampled.
 */
package com.lansabex.docviewer.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.lansabex.docviewer.model.PageInfo;
import com.lansabex.docviewer.pdf.PdfPageView;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.ContentDrawable;
import com.lansabex.docviewer.view.ViewerInfo;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 *  이미지 지연 로딩
 */
public class OpenImageRunnable implements Runnable {

	/**
	 * Codes sent to the caller's handler, and each message carries the task's PageInfo as obj.
	 */
	public static final int MSG_LOADING_START = 10000;
	public static final int MSG_LOADING_SUCCESS_THUMBNAIL = 10001;
	public static final int MSG_LOADING_SUCCESS_ORIGINAL = 10002;
	public static final int MSG_FAIL_TO_DECRYPT = 20001;
	public static final int MSG_FAIL_TO_LOAD_GIF_MOVIE = 20004;
	public static final int MSG_FAIL_TO_MAKE_THUMBNAIL = 20003;
	public static final int MSG_FAIL_TO_LOAD_GIF = 20005;
	public static final int MSG_UNKNOWN_ERROR = 20006;

	private static final String TAG = OpenImageRunnable.class.getSimpleName();
	private static final boolean PAGE_WORKER_START = true;

	private final int mPageNum;
	private final Handler mHandler;
	private final ViewerInfo mViewerInfo;
	private final ContentDrawable.OnContentDrawableListener mListener;
	private final PdfPageView mParentView;
	private final PageInfo mPageInfo;
	private final String mKey;
	private final boolean mIsMessengerThumbnail;
	private String mPath;
	/**
	 * Holds pending tasks, and the worker blocks on take() until one arrives. A task that has been
	 * taken is no longer in the queue, so an equal request can be queued again while it runs.
	 */
	private static final LinkedBlockingQueue<OpenImageRunnable> sPageLoadingQueue = new LinkedBlockingQueue<>();
	private static final ExecutorService mPageLoadingThread = Executors.newSingleThreadExecutor();

	static {
		// Started once when the class loads. The loop never ends, and an exception or
		// OutOfMemoryError from one task is printed without stopping later tasks.
		if(PAGE_WORKER_START) {
			mPageLoadingThread.execute(new Runnable() {
				@Override
				public void run() {
					while (true) {
						try {
							OpenImageRunnable task = sPageLoadingQueue.take();
							task.run();
						} catch (Exception | OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private OpenImageRunnable(Handler handler, ViewerInfo viewerInfo, PdfPageView parentView,
	                          int pageNum, PageInfo pageInfo, boolean isMessengerThumbnail,
	                          ContentDrawable.OnContentDrawableListener l) {
		this.mHandler = handler;
		this.mViewerInfo = viewerInfo;
		this.mParentView = parentView;
		this.mPageNum = pageNum;
		this.mPath = pageInfo.getFilePath();
		this.mPageInfo = pageInfo;
		this.mIsMessengerThumbnail = isMessengerThumbnail;
		// For page 3 as a full image the key is "#3#false". The handler, view and path are not
		// part of it, so requests from different views for the same page count as equal.
		this.mKey = "#" + mPageNum + "#" + mIsMessengerThumbnail;
		this.mListener = l;

		// Sent during construction, so the start message goes out even when openPage then drops
		// the task as a duplicate.
		handler.sendMessage(handler.obtainMessage(MSG_LOADING_START, pageInfo));

	}

	private Movie getGifMovie(String path) {
		BufferedInputStream bis;
		try {
			// Uses a 16 KB buffer. A missing file returns null, which run reports as
			// MSG_FAIL_TO_LOAD_GIF_MOVIE.
			bis = new BufferedInputStream(new FileInputStream(new File(path)), 16384);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		return streamToMovie(bis);

	}

	public static void openPage(Handler handler, ViewerInfo viewerInfo, PdfPageView parentView, int pageNum,
	                            PageInfo pageInfo, boolean isMessengerThumbnail, ContentDrawable.OnContentDrawableListener listener) {

		OpenImageRunnable target = new OpenImageRunnable(handler, viewerInfo, parentView, pageNum, pageInfo, isMessengerThumbnail, listener);
		// contains and add are synchronized together so two concurrent callers cannot both queue
		// the same key.
		synchronized (sPageLoadingQueue) {
			if (!sPageLoadingQueue.contains(target)) {
				sPageLoadingQueue.add(target);
			}
		}
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks, then decodes the bytes as a Movie.
	 * Returns null on a read error or OutOfMemoryError, and closes both streams in every case.
	 */
	private Movie streamToMovie(InputStream is) {
		ByteArrayOutputStream baos = null;
		try {
			byte[] buf = new byte[1024];
			baos = new ByteArrayOutputStream(buf.length);
			int n;
			while ((n = is.read(buf)) >= 0) {
				baos.write(buf, 0, n);
			}
			byte[] bytes = baos.toByteArray();

			return Movie.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException | OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean equals(Object other) {
		// Comparing by key, with hashCode below matching it, lets sPageLoadingQueue.contains
		// detect a queued request for the same page and thumbnail flag.
		if (this == other) {
			return true;
		} else if (other instanceof OpenImageRunnable) {
			OpenImageRunnable og = (OpenImageRunnable) other;
			return TextUtils.equals(getKey(), og.getKey());
		}
		return false;
	}

	public String getKey() {
		return this.mKey;
	}

	@Override
	public int hashCode() {
		return mKey.hashCode();
	}

	@Override
	public void run() {
		try {
			// Pages more than two away from the current page are dropped with no message; when the
			// current page is 5, pages 3 through 7 load.
			if (Math.abs(mViewerInfo.getCurrentPageNo() - mPageNum) > 2) {
				Log.w(TAG, "[Position " + (mPageNum + 1) + "] [OpenPageRunnable] mCurrentPage.get() : " + mViewerInfo.getCurrentPageNo() + "  mPageNum:" + mPageNum);
				return;
			}

			// When the full image is already attached, success is reported without decoding again.
			if (mParentView.isOriginalImageAttached()) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADING_SUCCESS_ORIGINAL, mPageInfo));
				return;
			}

			// A GIF is detected only by the file name's ending. Below API 23 (M), GIFs fall
			// through to the bitmap path.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !TextUtils.isEmpty(this.mPath) && this.mPath.toLowerCase().endsWith("gif")) {
				final Movie movie = getGifMovie(this.mPath);
				if (movie == null) {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_FAIL_TO_LOAD_GIF_MOVIE, mPageInfo));
					return;
				}
				final int w = movie.width();
				final int h = movie.height();
				// Zero or negative dimensions report MSG_FAIL_TO_LOAD_GIF.
				if (w > 0 && h > 0) {
					final ContentDrawable gifDrawable = new GifRenderDrawable(mViewerInfo, mPageNum, w, h, movie);
					mHandler.sendMessage(mHandler.obtainMessage(MSG_LOADING_SUCCESS_ORIGINAL, mPageInfo));


					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// Runs on the handler's thread. The drawable is used only if the view
							// still shows this page, and it is detached if a full image was
							// attached in the meantime.
							if (mParentView.getPosition() == gifDrawable.getPageNum()) {
								mParentView.setEnabled(true);
								mParentView.setAlpha(1.0f);

								if (mParentView.isOriginalImageAttached()) {
									gifDrawable.detach();
								} else {
									mParentView.setImageDrawable(gifDrawable);
								}
							}
						}
					});

				} else {
					mHandler.sendMessage(mHandler.obtainMessage(MSG_FAIL_TO_LOAD_GIF, mPageInfo));
				}

				return;
			}

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(mPath, options);

			final int w = options.outWidth;
			final int h = options.outHeight;
			Point size = GraphicUtil.getRealDisplaySize(((WindowManager) mParentView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
			// The target edge is the display's longer side capped at 800px, and rate is the scale
			// that fits the image inside that edge. A 1080x1920 display gives 800, and a 4000x3000
			// image then gives rates 0.2 and 0.267, so rate is 0.2.
			int ms = Math.min(800, Math.max(size.x, size.y));
			float bwrate = (float) ms / (float) w;
			float bhrate = (float) ms / (float) h;
			float rate = Math.min(bwrate, bhrate);

			// w / (rate * w) reduces to 1 / rate, which is 5.0 in that example. sh is clamped to
			// at least 1 and inSampleSize becomes 1 << (sh - 1), so sh 1 decodes at full size and
			// sh 3 at a quarter of each side.
			int sh = GraphicUtil.ceilLog2(w / (rate * w));
			sh = Math.max(1, sh);
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
			decodeOptions.inSampleSize = 1 << (sh - 1);

			String exifOrientation = null;
			// A failed orientation read is tolerated; the null value falls through to the
			// unrotated branch.
			try {
				exifOrientation = new ExifInterface(mPath).getAttribute(ExifInterface.TAG_ORIENTATION);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Log.d(TAG, "org size : " + w + " / " + h);
			Log.d(TAG, "sample size : " + decodeOptions.inSampleSize);

			Bitmap bitmap = BitmapFactory.decodeFile(mPath, decodeOptions);
			if (bitmap == null) {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_FAIL_TO_MAKE_THUMBNAIL, mPageInfo));
				return;
			}

			Log.d(TAG, "thumbnail size : " + bitmap.getWidth() + " / " + bitmap.getHeight());


			Matrix matrix = new Matrix();

			boolean isRotate;
			final int radian;
			final int currentWidth;
			final int currentHeight;

			// The attribute string is compared with the constant's decimal text. 90 and 270 swap
			// width and height, and the stored size uses the original dimensions, not the sampled
			// ones.
			if ((ExifInterface.ORIENTATION_ROTATE_90 + "").equals(exifOrientation)) {
				isRotate = true;
				radian = 90;
				currentWidth = h;
				currentHeight = w;
				matrix.postRotate(radian);
			} else if ((ExifInterface.ORIENTATION_ROTATE_180 + "").equals(exifOrientation)) {
				isRotate = true;
				radian = 180;
				currentWidth = w;
				currentHeight = h;
				matrix.postRotate(radian);
			} else if ((ExifInterface.ORIENTATION_ROTATE_270 + "").equals(exifOrientation)) {
				isRotate = true;
				radian = 270;
				currentWidth = h;
				currentHeight = w;
				matrix.postRotate(radian);
			} else {
				isRotate = false;
				radian = 0;
				currentWidth = w;
				currentHeight = h;
			}

			Log.d(TAG, "radian:" + radian + "  path:" + mPath);
			// The rotated copy replaces the decoded bitmap, and the unrotated one is recycled at
			// once.
			if (isRotate) {
				Bitmap orgBitmap = bitmap;
				bitmap = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
				orgBitmap.recycle();
			}

			final ContentDrawable imageDrawable;
			// A downsampled non-GIF image gets a region decoder over the file along with the
			// sampled bitmap. A full-size decode, or a GIF reaching here below API 23, uses the
			// bitmap alone.
			if (decodeOptions.inSampleSize != 1 && !this.mPath.toLowerCase().endsWith("gif")) {
				BitmapRegionDecoder rd;
				// The single-argument newInstance exists from API 31 (S), and earlier levels use
				// the two-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					rd = BitmapRegionDecoder.newInstance(mPath);
				} else {
					rd = BitmapRegionDecoder.newInstance(mPath, false);
				}
				ImageRenderDrawable iltDrawable = new ImageRenderDrawable(mViewerInfo, mPageNum, currentWidth, currentHeight, rd, bitmap, radian, mListener);

				imageDrawable = iltDrawable;
			} else {
				imageDrawable = new ImageDrawable(mViewerInfo, mPageNum, currentWidth, currentHeight, bitmap, mIsMessengerThumbnail, mListener);

			}
			// The success code depends on the thumbnail flag, and it is sent before the drawable
			// is attached on the handler's thread.
			mHandler.sendMessage(mHandler.obtainMessage(mIsMessengerThumbnail ? MSG_LOADING_SUCCESS_THUMBNAIL : MSG_LOADING_SUCCESS_ORIGINAL, mPageInfo));


			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// A thumbnail leaves the view's enabled state and alpha as they are. A
					// drawable whose view has moved to another page is detached here, unlike in
					// the GIF path.
					if (mParentView.getPosition() == imageDrawable.getPageNum()) {
						if (!mIsMessengerThumbnail) {
							mParentView.setEnabled(true);
							mParentView.setAlpha(1.0f);
						}
						if (mParentView.isOriginalImageAttached()) {
							imageDrawable.detach();
						} else {
							mParentView.setImageDrawable(imageDrawable);
						}
					} else {
						imageDrawable.detach();
					}
				}
			});
		} catch (Exception e) {
			// Any exception reports MSG_UNKNOWN_ERROR. An OutOfMemoryError instead reaches the
			// worker loop, which prints it and sends no message.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_UNKNOWN_ERROR, mPageInfo));

			e.printStackTrace();
		}
	}
}
