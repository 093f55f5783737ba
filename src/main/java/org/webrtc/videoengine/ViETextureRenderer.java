/*
 * Draws decoded video frames onto a TextureView with a software Canvas. A producer calls
 * CreateByteBuffer (or CreateBitmap) with the frame size, fills the returned direct buffer with
 * ARGB_8888 pixels, then calls DrawByteBuffer, which copies the buffer into the bitmap and blits
 * it from srcRect to dstRect. The TextureView's surface callbacks track the view size and
 * recompute dstRect. A reentrant lock keeps drawing from overlapping the buffers being cleared
 * when the surface is destroyed.
 */
package org.webrtc.videoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Process;
import android.view.TextureView;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.AppLog2;

public class ViETextureRenderer
        implements TextureView.SurfaceTextureListener
{

    private final static String TAG = "ViETextureRenderer";
    public TextureView textureView;
    public Bitmap bitmap = null;
    public ByteBuffer byteBuffer = null;
    /**
     * Always covers the whole current bitmap; it is reset each time the bitmap is reallocated.
     */
    private final Rect srcRect = new Rect();
    private final RectF dstRect = new RectF();
    /**
     * View size in pixels, replaced by the surface callbacks; until then dstRect is computed
     * against a 1x1 view.
     */
    private int mViewWidth = 1;
    private int mViewHeight = 1;
    /**
     * When true, frames keep their aspect ratio and are letterboxed with black bars; when false,
     * they are stretched to fill the whole view.
     */
    private final AtomicBoolean isFixFrameRatio = new AtomicBoolean(true);

    private ReentrantLock textureLock = null;

    public ViETextureRenderer(TextureView renderView) {
        this.textureView = renderView;
        this.textureView.setSurfaceTextureListener(this);

        textureLock = new ReentrantLock();
    }

    public static boolean UseTextureRenderer(Object renderer_object_ref)
    {
        AppLog2.debug(TAG, "UseTextureRenderer ");
        // True only for an instance of this class or a subclass; false for null.
        if (ViETextureRenderer.class.isInstance(renderer_object_ref))
        {
            return true;
        }

        return false;
    }

    /**
     * Recomputes where the frame lands in the view. Example: a 640x480 frame in a 1080x1920 view
     * gives scale min(1.6875, 4) = 1.6875 and a 1080x810.5 rect (the +0.5 rounds the height up),
     * shifted down by 554.75 to center it vertically.
     */
    private void updateDestRect() {

        if (isFixFrameRatio.get())
        {
            // Fit the source into the view keeping its aspect ratio, centered.
            final float scale = Math.min(mViewWidth / (float)srcRect.width(), mViewHeight / (float)srcRect.height());

            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = srcRect.width() * scale;
            dstRect.bottom = srcRect.height() * scale + 0.5f;
            dstRect.offset((mViewWidth - dstRect.width()) * 0.5f, (mViewHeight - dstRect.height()) * 0.5f);
        }
        else
        {
            dstRect.set(0, 0, mViewWidth, mViewHeight);
        }
    }

    private OnChangedScreenResolutionListener mChangedScreenResolutionListener = null;

    public Bitmap CreateBitmap(int width, int height)
    {
        AppLog2.debug(TAG, "ARGB CreateByteBitmap " + width + ":" + height);

        // The listener is told on every call, even when the size is unchanged and no new bitmap is
        // made.
        if (mChangedScreenResolutionListener != null)
        {
            AppLog2.debug(TAG, "call OnChangedScreenResolutionListener cb");
            mChangedScreenResolutionListener.OnChangedScreenResolutionListener(width, height);
        }

        // On the first allocation, and again after the surface was destroyed, the calling thread
        // is raised to display priority; a failure there is only logged.
        if (bitmap == null)
        {
            try
            {
                Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            }
            catch (Exception e) {
                AppLog2.debug(TAG, "CreateBitmap exception");
            }
        }

        // Reallocates only on a size change, so repeated calls with the same size reuse the bitmap
        // and keep dstRect.
        if(bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height)
        {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

            updateDestRect();
        }

        return bitmap;
    }

    public ByteBuffer CreateByteBuffer(int width, int height)
    {
        AppLog2.debug(TAG, "CreateByteBuffer " + width + ":" + height);

        bitmap = CreateBitmap(width, height);

        // Four bytes per ARGB_8888 pixel, so 640x480 needs 1,228,800 bytes; the direct buffer is
        // reused while its capacity matches.
        if(byteBuffer == null || byteBuffer.capacity() != width * height * 4)
        {
            byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        }

        return byteBuffer;
    }

    public void DrawBitmap(){

        // Held across the whole draw so onSurfaceTextureDestroyed cannot null the bitmap partway
        // through.
        TextureLock();
        if (bitmap == null)
        {
            TextureUnLock();
            return;
        }

        // lockCanvas yields null when the surface is not ready, in which case the frame is
        // skipped.
        final Canvas c = textureView.lockCanvas();
        if (c != null) {

            try {
                if (isFixFrameRatio.get())
                {
                    // Opaque black clears the letterbox bars so nothing from earlier frames shows
                    // around the image.
                    c.drawColor(0xff000000);
                }

                c.drawBitmap(bitmap, srcRect, dstRect, null);
            } catch (Exception e)
            {
                AppLog2.error(TAG, "canvas.drawBitmap exception");
                // The canvas is still posted and the lock released before returning, so a failed
                // draw leaves neither held.
                textureView.unlockCanvasAndPost(c);
                TextureUnLock();
                return;
            }
            textureView.unlockCanvasAndPost(c);
        }
        TextureUnLock();
    }

    public void DrawByteBuffer()
    {
        // The lock is reentrant, so DrawBitmap's own lock and unlock nest inside this one; the
        // finally block releases it even on the early return.
        TextureLock();
        try {
            if(byteBuffer == null || bitmap == null)
                return;

            ((Buffer) byteBuffer).rewind();
            // copyPixelsFromBuffer reads from the buffer's current position, which is why it is
            // rewound first; the buffer must hold width*height*4 bytes for the bitmap.
            bitmap.copyPixelsFromBuffer(byteBuffer);

            DrawBitmap();
        } finally {
            TextureUnLock();
        }
    }

    public void SetCoordinates(float left, float top,
                                         float right, float bottom) {
        // Only logs; drawing uses dstRect, not these coordinates.
        AppLog2.debug(TAG, "SetCoordinates " + left + "," + top + ":" + right + "," + bottom);
    }


    public void TextureLock() {

        // Lock failures are printed and ignored, so the caller goes on without the lock.
        if (textureLock != null) {
            {
                try {
                    textureLock.lock();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void TextureUnLock() {
        if (textureLock != null ) {
            {
                try {
                    // Unlocking from a thread that does not hold the lock throws
                    // IllegalMonitorStateException, which is printed and swallowed here.
                    textureLock.unlock();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Until this runs, the view size stays at its 1x1 start value.
        mViewWidth = width;
        mViewHeight = height;
        updateDestRect();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        AppLog2.debug(TAG, "ViESurfaceRenderer::onSurfaceTextureDestroyed");
        TextureLock();
        // Dropping both buffers turns later draws into no-ops until CreateByteBuffer or
        // CreateBitmap allocates again.
        bitmap = null;
        byteBuffer = null;
        TextureUnLock();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        updateDestRect();
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void setFixFrameRatio(boolean set) {
        // Changing the mode does not recompute dstRect, which waits for the next view size change
        // or bitmap reallocation; the black fill in DrawBitmap follows the flag at once.
        isFixFrameRatio.set(set);
    }

    @FunctionalInterface
    public interface OnChangedScreenResolutionListener{
        /**
         * Called from CreateBitmap with the requested frame width and height.
         */
        void OnChangedScreenResolutionListener(int width, int height);
    }

    public void setOnChangedScreenResolutionListener(OnChangedScreenResolutionListener listener){
        AppLog2.debug(TAG, "setOnChangedScreenResolutionListener : " + listener);
        mChangedScreenResolutionListener = listener;
    }
}
