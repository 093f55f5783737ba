/*
 * Lets the user pick a crop region of an image named by the launching intent and writes the result
 * back to the same file path. onCreate reads the options in setupViews, then startLoad runs
 * LoadBitmapTask, which decodes the image off the UI thread through decodeSourceImage. When
 * loading succeeds, displayImage shows the bitmap and runs CropSetup, which builds the
 * CropController on the handler thread and stores it in cropHandle. The done button calls
 * saveCrop, which copies the chosen region, optionally clips, scales, rotates or masks it, and
 * hands it to saveBitmapAndFinish. That method writes the file in the background and returns the
 * path and currentCrop to the caller.
 */
package com.sec.vip.cropimage;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import unnamed.BitmapFileUtil;
import unnamed.DeviceUtils;
import unnamed.Logger2;
import unnamed.MessengerStorage;
import unnamed.ToastUtil;

/**
 * Activity state is shared between the UI thread, the loader task and the worker thread started by
 * displayImage, so most fields are public and read from inner classes.
 */
public class ImageModify extends MonitoredActivity {

    public static final String TAG = "ImageModify";



    public TextView doneButton;

    /**
     * Created with the activity, so runnables posted here from the worker thread run on the UI
     * thread.
     */
    public final Handler handler = new Handler();

    /**
     * When both are nonzero, CropSetup starts a fixed-ratio crop rect; when either is zero, the
     * crop starts as the whole image.
     */
    public int aspectX;
    public int aspectY;

    /**
     * Set true once saveCrop gets past its first checks, so later taps return at once; onCreate
     * resets it to false.
     */
    public boolean saving;

    /**
     * Only consulted when outputX and outputY are both nonzero: true resizes through resizeBitmap,
     * false copies a centered region through cropBitmapToOutput.
     */
    public boolean scale;

    /**
     * Passed to resizeBitmap; when false, an image smaller than the output is centered on an
     * output-size canvas instead of being enlarged.
     */
    public boolean scaleUpIfNeeded = true;

    public boolean circleCrop = false;
    /**
     * Requested output size in pixels; a zero in either one keeps the crop at its selected size.
     */
    public int outputX, outputY;
    /**
     * When true and effectBitmap is non-null, getWorkingBitmap uses effectBitmap as the crop
     * source instead of sourceBitmap.
     */
    public boolean effect = true;

    /**
     * Degrees; displayImage truncates it to an int, and the scaled save path applies it after
     * resizing.
     */
    public float rotation = 0.0f;

    /**
     * 1000 means no mask; 1001 to 1004 pick a mask in drawCircleMask, and any other value falls
     * back to the round-rect mask.
     */
    public int shape = 1000;

    public Uri sourceUri;
    public Bitmap sourceBitmap;
    public Bitmap effectBitmap = null;


    public Runnable cropSetup = new CropSetup();
    public ImageButton backButton;

    public View progressBar = null;
    public View leftButton;
    public View rightButton;
    public View topButton;
    public View bottomButton;
    public View leftTopButton;
    public View rightTopButton;
    public View leftBottomButton;
    public View rightBottomButton;


    /**
     * Copy of the initial crop rect made in setupCrop; while it is null, finishIfUnchanged always
     * reports a change.
     */
    public RectF cropRect = null;
    /**
     * Bounds of the last saved crop in bitmap pixels, returned with both the OK and the cancelled
     * result; it stays empty if nothing was saved.
     */
    public Rect currentCrop = new Rect();
    public AsyncTask<Uri, Integer, Throwable> loadTask;

    /**
     * Runs the specified {@code Runnable} on a new {@code Thread} and removes the
     * lifecycle listener on the given handler once it has finished.
     */
    public static void runInBackground(MonitoredActivity activity,
            final String title, final String message, final Runnable runnable,
            Handler handler) {
        // The ActivityRunnable constructor registers the lifecycle listener before the thread
        // starts, so a destroy that happens during the task still removes it.
        new Thread(new ActivityRunnable(activity, runnable, null, handler)).start();
    }

    /**
     * cropRect is the rect captured when the crop was set up, and getCropBounds gives the current
     * bounds. The do/while(false) acts as a block that any failed comparison can leave with break.
     * For example, an initial width of 100.7 truncates to 100 and matches current bounds 100
     * pixels wide.
     */
    public final boolean finishIfUnchanged(int sizeX, int sizeY) {
        boolean unchanged = false;
        do {
            if (cropRect == null) {
                break;
            }
            // Size and position are compared, and float values are truncated. An unchanged rect
            // finishes the activity without setting a result.
            if ((int) cropRect.width() != sizeX) {
                break;
            }
            if ((int) cropRect.height() != sizeY) {
                break;
            }
            Rect bounds = cropHandle.getCropBounds();
            if ((int) cropRect.left != bounds.left || (int) cropRect.top != bounds.top) {
                break;
            }
            unchanged = true;
            // unchanged is already true at this point, so leaving before the log does not alter
            // the result.
            if (!Logger2.isVerboseEnabled()) {
                break;
            }
            Logger2.logWarning("[onSaveClicked] crop rect not changed", TAG);
        } while (false);

        if (unchanged) {
            finishActivity();
        }
        return unchanged;
    }

    /**
     * progressBar is null until setupViews finds it, hence the check.
     */
    public final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * With MULTIPLY, PorterDuff multiplies each colour and alpha channel of the mask with the
     * bitmap, so the result is transparent wherever the mask is transparent. The bitmap is changed
     * in place.
     */
    public final void drawCircleMask(Bitmap source) {
        if (shape == 1000) {
            return;
        }
        // for masking
        Canvas canvas = new Canvas(source);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        Bitmap mask = null;

        // ARGB_8888 keeps the mask's alpha channel, which the MULTIPLY step needs.
        BitmapFactory.Options mOptions = new BitmapFactory.Options();
        mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

        switch (shape) {
            case 1001: // IMAGE_SHAPE_ROUND_RECT
                mask = BitmapFactory.decodeResource(getResources(),
                        R.drawable.template_mask_roundrect, mOptions);
                break;
            case 1002: // IMAGE_SHAPE_CIRCLE
                mask = BitmapFactory.decodeResource(getResources(),
                        R.drawable.template_mask_circle, mOptions);
                break;
            case 1003: // IMAGE_SHAPE_STAR
                mask = BitmapFactory.decodeResource(getResources(),
                        R.drawable.template_mask_star, mOptions);
                break;
            case 1004: // IMAGE_SHAPE_HEART
                mask = BitmapFactory.decodeResource(getResources(),
                        R.drawable.template_mask_heart, mOptions);
                break;
            default:
                mask = BitmapFactory.decodeResource(getResources(),
                        R.drawable.template_mask_roundrect, mOptions);
                break;
        }

        // The null source rect uses the whole mask, stretched to the bitmap's size without keeping
        // its aspect ratio.
        canvas.drawBitmap(mask, null, new RectF(0, 0, source.getWidth(), source.getHeight()),
                paint);
    }

    /**
     * Copies the center of the crop bounds from the full working bitmap at 1:1 into an outputX by
     * outputY bitmap, then recycles dest. For example, bounds 300x200 with output 200x200 give
     * dx=50 and dy=0, so srcRect shrinks to the middle 200x200. Bounds 100x100 with output 200x200
     * give dx=-50, so dstRect shrinks by 50 on each side and the crop sits in the center with an
     * empty margin.
     */
    public final Bitmap cropBitmapToOutput(Bitmap source, Bitmap dest) {
        // crop the image
        Bitmap croppedImage = Bitmap.createBitmap(outputX, outputY,
                Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(croppedImage);
        Rect srcRect = cropHandle.getCropBounds();
        Rect dstRect = new Rect(0, 0, outputX, outputY);
        int dx = (srcRect.width() - dstRect.width()) / 2;
        int dy = (srcRect.height() - dstRect.height()) / 2;
        srcRect.inset(Math.max(0, dx), Math.max(0, dy));
        dstRect.inset(Math.max(0, -dx), Math.max(0, -dy));
        canvas.drawBitmap(source, srcRect, dstRect, null);
        dest.recycle();
        return croppedImage;
    }

    /**
     * Picks the bitmap that saveCrop crops from.
     */
    public final Bitmap getWorkingBitmap() {
        Bitmap result;
        if (effect && effectBitmap != null) {
            result = effectBitmap;
        } else {
            result = sourceBitmap;
        }
        return result;
    }

    /**
     * On OutOfMemoryError it shows a memory toast, finishes the activity and returns null, which
     * saveCrop checks before going on.
     */
    public final Bitmap fitToOutputSize(Bitmap source){
        Bitmap croppedImage = null;
        try {
            croppedImage = resizeBitmap(new Matrix(), source, outputX, outputY, scaleUpIfNeeded);
        } catch (OutOfMemoryError e) {
            ToastUtil.showResToastDedup(this, R.string.chat_view_memory_error);
            Logger2.logException(e, this.getClass().getName());
            finishActivity();
        }
        return croppedImage;
    }

    /**
     * Returns null after showing a toast and finishing the activity if allocation fails; saveCrop
     * stops on null.
     */
    public final Bitmap createOutputBitmap(int sizeX, int sizeY){
        Bitmap result = null;
        try {
            if (circleCrop || shape != 1000) {
                result = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(sizeX, sizeY, Bitmap.Config.ARGB_8888);
            }
        } catch (OutOfMemoryError e) {
            ToastUtil.showResToastDedup(this, R.string.chat_view_memory_error);
            Logger2.logException(e, TAG);
            finishActivity();
        } catch (Exception e1) {
            ToastUtil.showResToastDedup(this, R.string.toast_error_failt_to_save);
            Logger2.logException(e1, TAG);
            finishActivity();
        }
        return result;
    }

    public float getRotation() {
        return rotation;
    }


    /**
     * Measured sizes of the crop view; they are zero before its first measure pass.
     */
    public int getViewHeight(){
        return cropView.getMeasuredHeight();
    }

    public int getViewWidth(){
        return cropView.getMeasuredWidth();
    }

    /**
     * 최종적으로 자르기 뷰의 결과물을 저장한다
     */
    public final void saveCrop() {
        if (!MessengerStorage.isStorageAvailable()) {
            showSdcardError();
            return;
        }

        // When the system auto-rotate setting is on, the requested orientation is set from
        // DeviceUtils. This runs before the saving guard, so it happens on every tap.
        if (Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            setRequestedOrientation(DeviceUtils.getScreenOrientation(this));
        }
        if (saving) {
            return;
        }
        // cropHandle is only set once CropViewRefresher has run, so taps before the image and crop
        // are ready do nothing.
        if(cropHandle == null){
            return;
        }
        saving = true;

        Bitmap srcBitmap = getWorkingBitmap();

        if (srcBitmap == null) {
            Logger2.logError("[onSaveClicked] bmpSrc is NULL!!!", getClass().getSimpleName());
            return;
        }

        // The bounds are used as pixel coordinates in srcBitmap, as the drawBitmap in
        // drawCroppedRegion shows.
        Rect srcRect = cropHandle.getCropBounds();
        int sizeX = srcRect.width(), sizeY = srcRect.height();

        // An untouched crop ends the activity here without writing any file.
        if (finishIfUnchanged(sizeX, sizeY))
            return;

        Bitmap croppedImage = createOutputBitmap(sizeX, sizeY);
        if(croppedImage == null){
            return;
        }
        // Source and destination rects are the same size, so the region is copied at 1:1;
        // currentCrop records it for the result bundle.
        drawCroppedRegion(srcBitmap, srcRect, sizeX, sizeY, croppedImage);
        currentCrop.set(srcRect);

        applyCircleClip(sizeX, sizeY, croppedImage);

        // If the output is required to a specific size then scale or fill.
        if (outputX != 0 && outputY != 0) {
            if (scale) {
                // Scale the image to the required dimensions
                Bitmap fittedImage = fitToOutputSize(croppedImage);
                if(fittedImage == null){
                    return;
                }
                // Rotation comes after resizing, so with 90 degrees an output of 400x300 ends up
                // 300x400.
                Matrix m = new Matrix();
                m.postRotate(rotation);

                Bitmap bmpEffect = Bitmap.createBitmap(fittedImage, 0, 0,
                        fittedImage.getWidth(), fittedImage.getHeight(), m, true);
                drawCircleMask(bmpEffect);

                recycleIfDifferent(croppedImage, bmpEffect);

                croppedImage = bmpEffect;
            } else {
                // Don't scale the image crop it to the size requested.
                // Create an atomically sized bitmap
                croppedImage = cropBitmapToOutput(srcBitmap, croppedImage);
            }
        }
        saveBitmapAndFinish(croppedImage);
    }


    /**
     * Runs on the loader thread. A bitmap already taken from the "data" extra is kept; otherwise
     * the URI is decoded with the limit passed to decodeUri. Returns null on success, the
     * OutOfMemoryError itself so onPostExecute can show the memory message, or an Exception for
     * every other failure, including a missing file or a null decode.
     */
    public final Throwable decodeSourceImage(Uri uri) {
        if (sourceBitmap == null) {
            try {
                sourceBitmap = BitmapFileUtil.decodeUri(uri, 2560000);
            } catch (FileNotFoundException e) {
                Logger2.logError("FileNotFound", TAG);
                return new Exception();
            } catch (OutOfMemoryError e) {
                Logger2.logException(e, TAG);
                return e;
            } catch (IOException e) {
                Logger2.logException(e, TAG);
                return e;
            } catch (Exception e) {
                Logger2.logException(e, TAG);
                return e;
            }
        }

        if (sourceBitmap == null) {
            Logger2.logError("mBitmap is null!", this.getClass().getSimpleName());
            return new Exception();
        }
        return null;
    }

    /**
     * Used on the save path when a transform may have produced a new bitmap; the source is
     * recycled only when the result is a different object.
     */
    public final void recycleIfDifferent(Bitmap source, Bitmap result){
        if (!source.equals(result)) {
            // 불필요한 비트맵 삭제
            source.recycle();
        }
    }

    /**
     * The output overwrites the file at the source URI's path. Saving runs in doInBackground, and
     * onPostExecute runs on the UI thread. On success it returns RESULT_OK with the absolute path
     * and the crop rect. On failure it finishes without setting a result, so the caller gets the
     * default RESULT_CANCELED.
     */
    public final void saveBitmapAndFinish(Bitmap result) {
        // Byte size is rowBytes times height, logged as a warning.
        Logger2.logWarning("bitmap byte size : " + (result.getRowBytes() * result.getHeight()), this.getClass().getSimpleName());
        final File outputFile = new File(sourceUri.getPath());

        new AsyncTask<Bitmap, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Bitmap... params) {
                try {
                    BitmapFileUtil.saveBitmap(params[0], outputFile.getAbsolutePath(), false);
                } catch (Exception e) {
                    Logger2.logException(e, getClass().getSimpleName());
                    return false;
                }

                // A save that throws nothing but leaves no file still counts as a failure.
                if(!outputFile.exists()){
                    return false;
                }
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                if (result) {
                    Bundle b = new Bundle();
                    b.putString("filterResultUri", outputFile.getAbsolutePath());
                    b.putIntArray("IMAGE_FILTER_CURRENT_CROP", new int[] {currentCrop.left,
                            currentCrop.top, currentCrop.right, currentCrop.bottom });
                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(b);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }else{
                    finishActivity();
                }
            }
        }.execute(result);
    }

    /**
     * Back behaves like the toolbar back button and returns a cancelled result.
     */
    @Override
    public void onBackPressed() {
        returnCancelled();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if(!setupViews()){
            finish();
            return;
        }
        Bundle b = getIntent().getExtras();
        if (b != null) {
            startLoad(b);
        }

        boolean cropDirectWpChooser = false;
        if (b != null) {
            cropDirectWpChooser = b.getBoolean("ENTER_FROM_WALLPAPER");
        }
        saving = false;
    }

    /**
     * The "filterOrgUri" string becomes sourceUri, which later also names the output file in
     * saveBitmapAndFinish.
     */
    public final void startLoad(Bundle bundle){
        sourceUri = Uri.parse(bundle.getString("filterOrgUri", null));
        loadTask = new LoadBitmapTask(this);
        loadTask.execute(sourceUri);
    }

    public final void drawCroppedRegion(
            Bitmap source, Rect srcRect, int sizeX, int sizeY, Bitmap dest){
        final Rect dstRect = new Rect(0, 0, sizeX, sizeY);
        final Canvas canvas = new Canvas(dest);
        canvas.drawBitmap(source, srcRect, dstRect, null);
    }

    /**
     * Clears every pixel outside a circle centered in dest to transparent: the DIFFERENCE clip
     * limits drawing to outside the circle, and CLEAR erases there. The radius comes from sizeX,
     * so a 200x200 crop keeps a circle of radius 100 around (100,100) and loses its corners.
     */
    public final void applyCircleClip(int sizeX, int sizeY, Bitmap dest) {
        if (circleCrop) {
            final Canvas canvas = new Canvas(dest);
            final Path circlePath = new Path();
            circlePath.addCircle(sizeX / 2F, sizeY / 2F, sizeX / 2F, Path.Direction.CW);
            canvas.clipPath(circlePath, Region.Op.DIFFERENCE);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Reads the crop options from the intent extras, inflates the layout and wires the touch, back
     * and done handlers. It returns false only when getExternalCacheDir is null; the toolbar
     * buttons are then never wired.
     */
    @SuppressLint("NewApi")
    public final boolean setupViews(){
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            circleCrop = b.getBoolean("circleCrop");
            if (circleCrop) {
                aspectX = 1;
                aspectY = 1;
            }
            sourceBitmap = b.getParcelable("data");
            aspectX = b.getInt("aspectX");
            aspectY = b.getInt("aspectY");
            outputX = b.getInt("outputX");
            outputY = b.getInt("outputY");
            effect = b.getBoolean("effect");
            scale = b.getBoolean("scale", true);
            scaleUpIfNeeded = b.getBoolean("scaleUpIfNeeded", true);
        }

        setContentView(R.layout.layout_imagemodify);

        progressBar = findViewById(R.id.progressbar);

        cropView = (ImageModifyView) findViewById(io.adaptivecards.R.id.image);
        // Touches on the whole layout are passed to cropView.handleTouch, whose return value
        // decides whether the event is consumed.
        findViewById(R.id.wholeLayout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return cropView.handleTouch(event);
            }
        });

        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);
        topButton = findViewById(R.id.topButton);
        bottomButton = findViewById(R.id.bottomButton);
        leftTopButton = findViewById(R.id.leftTopButton);
        rightTopButton = findViewById(R.id.rightTopButton);
        leftBottomButton = findViewById(R.id.leftBottomButton);
        rightBottomButton = findViewById(R.id.rightBottomButton);


        // The crop view keeps a reference back to this activity.
        cropView.owner = this;
        if (this.getExternalCacheDir() == null) {
            ToastUtil.showResToastDedup(this,
                    com.lansabex.docviewer.R.string.sdcard_not_found);
            return false;
        }


        backButton = (ImageButton)findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnCancelled();
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.toolbar_title);

        doneButton = (TextView)findViewById(R.id.toolbar_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });
        return true;
    }

    /**
     * Ends without setting a result; the error paths and the unchanged-crop path use it.
     */
    public final void finishActivity() {
        finish();
    }

    /**
     * Cancelled result carrying a "restart" flag and the last saved crop rect, which is all zeros
     * if nothing was saved.
     */
    public final void returnCancelled() {
        Intent dataIntent = new Intent();
        dataIntent.putExtra("restart", true);
        dataIntent.putExtra("IMAGE_FILTER_CURRENT_CROP", new int[] { currentCrop.left,
                currentCrop.top, currentCrop.right, currentCrop.bottom });
        setResult(RESULT_CANCELED, dataIntent);
        finish();
    }

    /**
     * One toast, made lazily with the application context, is reused by showSdcardError.
     */
    public Toast toast;

    public final void showSdcardError() {
        if (toast == null) {
            toast = Toast.makeText(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.sdcard_not_found,
                    Toast.LENGTH_SHORT);
        }
        toast.show();
    }



    /**
     * Frees the source bitmap, the view's resources and the crop handle, then deletes the cache
     * file "tempCropImage1.jpg" if present; any failure there is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        if (cropView != null) {
            cropView.recycle();
        }
        if(cropHandle != null){
            cropHandle.release();
        }
        cropHandle = null;
        // cropHandle is set to null so a later saveCrop call returns at its null check.
        try {
            final File tempWallpaper = new File(MessengerStorage.getCacheDir()
                    + "/tempCropImage1.jpg");
            if (tempWallpaper.exists()) {
                if (tempWallpaper.delete() && Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("temp file deleted", TAG);
                }
            }
        } catch (Exception ex) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(ex, TAG);
            }
        }
    }

    public final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing once the activity is finishing. The rotated bitmap is set on the UI thread. A
     * worker thread then posts the centering step to the handler and blocks on the latch until it
     * has run, so cropSetup reads the base matrix only after centering. An interrupt while waiting
     * becomes a RuntimeException on that worker thread.
     */
    public final void displayImage() {
        if (isFinishing()) {
            return;
        }

        cropView.setImageBitmapRotated(sourceBitmap, (int) rotation, true);
        runInBackground(this, null, null, new Runnable() {
            public void run() {
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    public void run() {
                        // Centering only happens while the view is at scale exactly 1, so a zoomed
                        // view keeps its position.
                        if (cropView.getScale() == 1F) {
                            cropView.center(true, true);
                        }
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                cropSetup.run();
            }
        }, handler);
    }

    /**
     * Wraps a task so the activity's lifecycle listener is always removed. After the task,
     * postFinish is posted to the handler to unregister. If the activity is destroyed first,
     * onDestroyed unregisters at once and drops the pending post.
     */
    public static class ActivityRunnable extends LifecycleListener implements Runnable {

        public final MonitoredActivity activity;
        public final Runnable task;
        public final Handler handler;

        public final Runnable postFinish = new Runnable() {
            public void run() {
                activity.removeLifecycleListener(ActivityRunnable.this);
            }
        };

        public ActivityRunnable(MonitoredActivity activity, Runnable runnable, ProgressDialog dialog,
                Handler handler) {
            this.activity = activity;
            this.task = runnable;
            activity.addLifecycleListener(this);
            this.handler = handler;
        }

        @Override
        public void onDestroyed(MonitoredActivity activity) {
            // Runs directly because the handler's queue may not run again after destruction;
            // removeCallbacks then drops any queued copy.
            postFinish.run();
            this.handler.removeCallbacks(postFinish);
        }

        public void run() {
            try {
                // The finally block posts postFinish even when the task throws.
                task.run();
            } finally {
                this.handler.post(postFinish);
            }
        }
    }

    /**
     * Returns a bitmap of exactly targetWidth by targetHeight and recycles the input whenever a
     * new bitmap replaces it. In the no-upscale case, a bitmap 100x80 with target 200x200 gives
     * deltaX=-100 and deltaY=-120. That makes c=(0,0,100,80), left=50 and top=60, so
     * d=(50,60,150,140) and the image is drawn unscaled in the center.
     */
    public final Bitmap resizeBitmap(Matrix m, Bitmap bitmap, int targetWidth, int targetHeight,
            boolean scaleUpIfNeeded) {

        Matrix matrix = m;
        Canvas canvas;
        Bitmap result;
        Rect c;

        int deltaX = bitmap.getWidth() - targetWidth;
        int deltaY = bitmap.getHeight() - targetHeight;
        if (!scaleUpIfNeeded && (deltaX < 0 || deltaY < 0)) {
            // Create a crop rect that has the output size.
            result = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(result);
            c = new Rect(Math.max(0, deltaX / 2), Math.max(0, deltaY / 2),
                    Math.min(targetWidth, bitmap.getWidth()) + Math.max(0, deltaX / 2),
                    Math.min(targetHeight, bitmap.getHeight()) + Math.max(0, deltaY / 2));

            // Center the crop rect within the output size.
            int left = (targetWidth - c.width()) / 2;
            int top = (targetHeight - c.height()) / 2;
            Rect d = new Rect(left, top, targetWidth - left, targetHeight - top);

            canvas.drawBitmap(bitmap, c, d, null);
            bitmap.recycle();
            return result;
        }

        // Scale the bitmap so that it covers the target size
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        float aspectRatioTarget = (float) targetWidth / targetHeight;
        if (aspectRatio > aspectRatioTarget) {
            float newScale = ((float) targetHeight / (float) bitmap.getHeight());
            if (newScale < 0.9F || newScale > 1F) {
                matrix.setScale(newScale, newScale);
            } else {
                matrix = null;
            }
        } else {
            float newScale = ((float) targetWidth / (float) bitmap.getWidth());
            if (newScale < 0.9F || newScale > 1F) {
                matrix.setScale(newScale, newScale);
            } else {
                matrix = null;
            }
        }
        if (matrix != null) {
            result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
            if (result != bitmap) {
                bitmap.recycle();
            }
        } else {
            result = bitmap;
        }
        // Clamped at zero so the crop offsets below never go negative.
        deltaY = Math.max(0, result.getHeight() - targetHeight);
        deltaX = Math.max(0, result.getWidth() - targetWidth);

        // createBitmap may return the same object when the size already matches, which is why the
        // recycle is guarded.
        Bitmap b2 = Bitmap.createBitmap(result, deltaX / 2, deltaY / 2, targetWidth,
                targetHeight);
        if (b2 != result) {
            result.recycle();
        }
        return b2;
    }



    /**
     * Set by CropViewRefresher once the view holds exactly one handle; null before that and after
     * onDestroy.
     */
    public CropController cropHandle;
    public ImageModifyView cropView;

    /**
     * 크롭영역에 대한 모양과 크기 등 속성값 설정을 위해 호출된다
     */
    public class CropSetup implements Runnable {

        /**
         * The view's base matrix, captured in run and passed to CropController.configure.
         */
        public Matrix matrix;
        public float scale;

        public CropSetup() {
            scale = 1F;
        }

        /**
         * Builds the initial crop rect centered in the image. For 4000x3000 with 16:9 it tries
         * 4000 by 9*4000/16=2250, which fits, so the rect is (0,375,4000,2625). For 1:1 it tries
         * 4000x4000, which is too tall, and falls back to 3000x3000 at (500,0). Integer division
         * truncates each side.
         */
        public final void setupCrop() {
            CropController crop = new CropController(cropView, leftButton, rightButton,
                    topButton, bottomButton,
                    leftTopButton, rightTopButton,
                    leftBottomButton, rightBottomButton);

            if (sourceBitmap != null) {

                int x = sourceBitmap.getWidth();
                int y = sourceBitmap.getHeight();
                RectF rectF;

                Rect imageRect = new Rect(0, 0, x, y);
                int longSide = Math.max(x, y);
                int tempCropWOffset;
                int tempCropHOffset;

                if (aspectX != 0 && aspectY != 0) {
                    // Fixed aspect ratio crop rect
                    int shortSide = Math.min(x, y);
                    int fallbackWOffset;
                    int fallbackHOffset;

                    if (aspectX > aspectY) {
                        tempCropWOffset = longSide;
                        tempCropHOffset = aspectY * longSide / aspectX;
                        fallbackWOffset = shortSide;
                        fallbackHOffset = aspectY * shortSide / aspectX;
                    } else {
                        tempCropWOffset = aspectX * longSide / aspectY;
                        tempCropHOffset = longSide;
                        fallbackWOffset = aspectX * shortSide / aspectY;
                        fallbackHOffset = shortSide;
                    }

                    // Use the short side when the long-side rect does not fit the image
                    if (tempCropWOffset > x || tempCropHOffset > y) {
                        tempCropWOffset = fallbackWOffset;
                        tempCropHOffset = fallbackHOffset;
                    }
                } else {
                    // With no fixed ratio, the crop starts as the whole image.
                    tempCropWOffset = x;
                    tempCropHOffset = y;
                }

                int left = (x - tempCropWOffset) / 2;
                int top = (y - tempCropHOffset) / 2;
                int right = left + tempCropWOffset;
                int bottom = top + tempCropHOffset;
                rectF = new RectF(left, top, right, bottom);

                boolean fixedAspectRatio = (aspectX != 0) && (aspectY != 0);
                // The last flag tells the controller whether the ratio is fixed, which is true
                // only when both aspect values are nonzero.
                crop.configure(matrix, imageRect, rectF, circleCrop, shape, fixedAspectRatio);
                cropView.setCropHandle(crop);
                // Kept as a copy so saveCrop can tell whether the user moved or resized the crop.
                cropRect = new RectF(rectF);
            }
        }

        // Called off the UI thread; the crop handle itself is built on the handler's thread.
        public void run() {
            matrix = cropView.getBaseMatrix();
            scale = 1F / scale;
            handler.post(new CropViewRefresher());
        }

        /**
         * Runs on the handler thread. It builds a crop handle only when the view has none, so
         * repeated runs do not add a second one. It then takes the single handle as cropHandle and
         * lays the view out again at its measured size.
         */
        public class CropViewRefresher implements Runnable {

            public void run() {
                if (cropView.cropHandles.size() < 1) {
                    setupCrop();
                }

                cropView.invalidate();
                if (cropView.cropHandles.size() == 1) {
                    cropHandle = cropView.cropHandles.get(0);
                    cropHandle.setActive(true);
                }

                int width = cropView.getMeasuredWidth();
                int height = cropView.getMeasuredHeight();
                cropView.onLayout(false, 0, 0, width, height);
            }
        }
    }

    /**
     * Each callback returns early when the activity is finishing. doInBackground then returns a
     * plain Exception, so nothing is displayed.
     */
    public class LoadBitmapTask extends AsyncTask<Uri, Integer, Throwable> {
        public ImageModify activity = null;

        @Override
        public Throwable doInBackground(Uri... params) {
            if (activity == null || activity.isFinishing()) {
                return new Exception();
            }
            Uri uri = params[0];
            return activity.decodeSourceImage(uri);
        }

        @Override
        public void onPostExecute(Throwable result) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.hideProgress();

            // OutOfMemoryError is an Error, not an Exception, so it gets its own check;
            // decodeSourceImage returns only null, that error or an Exception.
            if (result instanceof OutOfMemoryError) {
                ToastUtil.showResToastDedup(ImageModify.this, R.string.chat_view_memory_error);
                finishActivity();
                return;
            }
            if (result instanceof Exception) {
                ToastUtil.showResToastDedup(ImageModify.this,
                        com.lansabex.docviewer.R.string.toast_error_failt_to_load);
                finishActivity();
                return;
            }

            // Only a null result reaches this point, and the image is shown only when a bitmap was
            // actually loaded.
            if (sourceBitmap != null) {
                displayImage();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.showProgress();
        }

        public LoadBitmapTask(ImageModify imageEditActivity) {
            activity = imageEditActivity;
        }
    }
}
