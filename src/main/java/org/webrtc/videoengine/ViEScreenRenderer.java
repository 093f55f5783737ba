/*
 * Shows video frames on a TextureView through an ARGB_8888 bitmap. The producer calls
 * CreateByteBuffer with the frame size to get a direct buffer of width*height*4 bytes and fills
 * it. DrawByteBuffer then copies the buffer into the bitmap and paints it with DrawBitmap. The
 * bitmap and the draw path are guarded by this object's lock. terminateRenderer sets a flag that
 * makes later draws return at once. When built around a ViEAndroidGLES20 view, textureView stays
 * null and the resolution listener is passed on to that view.
 */
package org.webrtc.videoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.AppLog2;

public class ViEScreenRenderer  implements TextureView.SurfaceTextureListener {

    private final static String TAG = "ViEScreenRenderer";
    private final TextureView textureView;
    private final ViEAndroidGLES20     glSurfaceView;
    private Bitmap bitmap = null;
    private ByteBuffer byteBuffer = null;
    /**
     * Set by terminateRenderer and checked at the start of DrawBitmap; nothing in this class sets
     * it back to false.
     */
    private final AtomicBoolean isTerminated = new AtomicBoolean(false);
    /**
     * mStartTime is set only by DrawByteBuffer. It is the start point for every timing log,
     * including draws triggered by a size change.
     */
    private long mStartTime, mDrawTime;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mBackgroundColor = Color.BLACK;
    private OnChangedScreenResolutionListener mChangedScreenResolutionListener = null;
    
    public ViEScreenRenderer(TextureView surface) {
        
        AppLog2.info(TAG, "create() :: texturevuew" + this.hashCode());
            
        textureView = surface;
        glSurfaceView = null;
        surface.setSurfaceTextureListener(this);
    }
    
    public ViEScreenRenderer(ViEAndroidGLES20 surface) {
        glSurfaceView = surface;
        textureView = null;
    }
    
    private synchronized void DrawByteBuffer() {
        mStartTime = System.currentTimeMillis();
        if(byteBuffer == null || bitmap == null)
            return;
        // Rewinding makes each copy start at the first pixel, since the copy reads from the
        // buffer's current position. The check above returns without drawing until
        // CreateByteBuffer has made both objects.
        byteBuffer.rewind();
        bitmap.copyPixelsFromBuffer(byteBuffer);
        AppLog2.debug(TAG, "DrawByteBuffer copy time : "+(System.currentTimeMillis() - mStartTime));
        DrawBitmap();
    }
    
    /**
     * True only for instances of this class; null and any other object give false.
     */
    public static boolean UseScreenRenderer(Object window) {
        AppLog2.debug(TAG, "UseScreenRenderer ");
        if(window instanceof ViEScreenRenderer)
            return true;
        return false;
    }
            
    /**
     * On the first call the calling thread is raised to display priority. The listener is told
     * before the bitmap is replaced. The buffer is reallocated only when its capacity differs, so
     * going from 640x480 to 480x640 keeps the same 1228800-byte buffer but creates a new bitmap.
     * The caller writes pixels into the returned buffer.
     */
    public ByteBuffer CreateByteBuffer(int width, int height) {

        AppLog2.debug(TAG, "CreateByteBuffer " + width + ":" + height);
                
        if(bitmap == null) {
            try
            {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DISPLAY );
            }
            catch (Exception e)
            {
                AppLog2.debug(TAG, "CreateByteBuffer exception");
            }
        }
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if(mChangedScreenResolutionListener != null) {
                AppLog2.debug(TAG, "call OnChangedScreenResolutionListener cb");
                mChangedScreenResolutionListener.onChangedScreenResolution(width, height);
            }
            synchronized (this) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if((byteBuffer == null) || (byteBuffer.capacity() != (width * height * 4)))
                byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }
        return byteBuffer;
    }
    
    
    /**
     * Fills the canvas with the background color and draws the bitmap unscaled at the top-left
     * corner. Exceptions while drawing are logged. The canvas is posted in the finally block,
     * which happens only when lockCanvas returned one.
     */
    public synchronized void DrawBitmap() {
        if (isTerminated.get()) {
            AppLog2.warn(TAG, "DrawByteBuffer::Surface terminated!!");
            return;
        }

        Canvas canvas = null;
        try {
            canvas = textureView.lockCanvas();
            AppLog2.debug(TAG, "DrawByteBuffer lockCanvas time : "+(System.currentTimeMillis() - mStartTime));
            if (canvas == null) {
                AppLog2.warn(TAG, "DrawByteBuffer::canvas is Null!");
                return;
            } else {
                canvas.drawColor(mBackgroundColor);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
                AppLog2.debug(TAG, "DrawByteBuffer drawBitmap time : "+(System.currentTimeMillis() - mStartTime));
            }
        }catch(Exception e) {
            AppLog2.debug(TAG, "canvas.drawBitmap exception");
        }
        finally {
            if (canvas != null) {
                textureView.unlockCanvasAndPost(canvas);
            }
        }
        mDrawTime = System.currentTimeMillis() - mStartTime;
        AppLog2.debug(TAG, "DrawByteBuffer total time : "+mDrawTime);
    }
    
    public void RenderUnLock() {
        
    }
    
    public void RenderLock() {
        
    }
    
    public void SetCoordinates(float left, float top, float right, float bottom) {
        AppLog2.debug(TAG, "SetCoordinates " + left + "," + top + ":" + right + "," + bottom);
    }
    
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        AppLog2.info(TAG, "finalize() :: " + this.hashCode());
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        AppLog2.debug(TAG, "onSurfaceTextureAvailable size::" + width + "/" + height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLog2.debug(TAG, "onSurfaceTextureDestroyed::" + surface.hashCode());
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // Redraws the last bitmap onto the resized surface.
        AppLog2.debug(TAG, "onSurfaceTextureSizeChanged :: "+ width + "/" + height);
        DrawBitmap();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
    
    /**
     * Takes effect on the next DrawBitmap, which fills the canvas with this color before drawing
     * the bitmap.
     */
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * The listener is kept for CreateByteBuffer and, when a GLES view was given, is also
     * registered on that view.
     */
    public void setOnChangedScreenResolutionListener(
            OnChangedScreenResolutionListener listener) {
        
        AppLog2.debug(TAG, "setOnChangedScreenResolutionListener : " + listener);
        mChangedScreenResolutionListener = listener;
        if(glSurfaceView != null) {
            glSurfaceView.setOnChangedScreenResolutionListener(listener);
        }
    }
    
    /**
     * Retries the compare-and-set until it succeeds, which leaves the flag true whatever it held
     * before. DrawBitmap then logs and returns without drawing.
     */
    public void terminateRenderer() {
        boolean oldValue;
        do {
            oldValue = isTerminated.get();
        } while(!isTerminated.compareAndSet(oldValue, true));
    }
}
