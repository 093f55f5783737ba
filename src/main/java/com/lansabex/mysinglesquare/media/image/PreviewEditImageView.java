/*
 * Draws one bitmap scaled to fit inside the canvas clip bounds, centred, and turned by the
 * orientation (90, 180 or 270 degrees) stored in the current PreviewData. The PreviewData sits in
 * an atomic reference. setPreviewData swaps in new data and drops the bitmap. updateBitmap stores
 * a bitmap only while the current data has the same image id, so a bitmap that arrives after the
 * data has changed is ignored. The view takes no clicks or focus.
 */
package com.lansabex.mysinglesquare.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lansabex.common.entry.media.PreviewData;

import java.util.concurrent.atomic.AtomicReference;

public class PreviewEditImageView extends View {
    
    public final AtomicReference<PreviewData> previewDataRef = new AtomicReference<PreviewData>();
    
    public Rect clipRect = new Rect();
    
    public Matrix drawMatrix = new Matrix();
    
    public Bitmap bitmap = null;

    public PreviewEditImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        disableInteraction(context);
    }
    
    public void updateBitmap(final PreviewData data, final Bitmap bm) {
        PreviewData current = previewDataRef.get();
        // A bitmap is stored only when data is set and both image ids match (TextUtils.equals
        // counts two nulls as equal). Otherwise bm is neither kept nor recycled here, so the
        // caller still owns it.
        if (current != null && TextUtils.equals(data.getImageId(), current.getImageId())) {
            // The bitmap being replaced is recycled first so its pixel memory is freed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = bm;
            invalidate();
        }
    }
    
    public final void disableInteraction(final Context context) {
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
    }
    
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            PreviewData previewData = previewDataRef.get();
            if (previewData == null) {
                return;
            }
            
            // The clip bounds, not the view size, set the area the image is fitted and centred in.
            canvas.getClipBounds(clipRect);
            float imageWidth, imageHeight;
            
            // Swap width and height when the image is rotated by 90 or 270 degrees
            if (previewData.getOrientationRotate() == 90 || previewData.getOrientationRotate() == 270) {
                imageWidth = bitmap.getHeight();
                imageHeight = bitmap.getWidth();
            } else {
                imageWidth = bitmap.getWidth();
                imageHeight = bitmap.getHeight();
            }
            
            float scale = Math.min((float) clipRect.width() / imageWidth, (float) clipRect.height() / imageHeight);
            float renderingWidth = imageWidth * scale;
            float renderingHeight = imageHeight * scale;
            float dx = (clipRect.width() - renderingWidth) / 2;
            float dy = (clipRect.height() - renderingHeight) / 2;
            
            drawMatrix.reset();
            drawMatrix.preScale(scale, scale, 0, 0);
            // Rotating about the origin moves the scaled bitmap into negative coordinates. For 90
            // degrees x spans [-renderingWidth, 0], so adding renderingWidth brings it back. For
            // 180 degrees both axes are negative, and for 270 degrees only y is.
            if (previewData.getOrientationRotate() == 90) {
                drawMatrix.postRotate(90, 0, 0);
                drawMatrix.postTranslate(renderingWidth, 0);
            } else if (previewData.getOrientationRotate() == 180){
                drawMatrix.postRotate(180, 0, 0);
                drawMatrix.postTranslate(renderingWidth, renderingHeight);
            } else if (previewData.getOrientationRotate() == 270) {
                drawMatrix.postRotate(270, 0, 0);
                drawMatrix.postTranslate(0, renderingHeight);
            }
            // The centring offset is applied last, so it moves the image after scaling and
            // rotation.
            drawMatrix.postTranslate(dx, dy);
            
            canvas.drawBitmap(bitmap, drawMatrix, null);
        }
    }
    
    public PreviewData getPreviewData() {
        return previewDataRef.get();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    
    public void setPreviewData(final PreviewData data) {
        previewDataRef.set(data);
        // The old bitmap is dropped without being recycled, and nothing is drawn until
        // updateBitmap supplies a bitmap for the new image id.
        bitmap = null;
        invalidate();
    }
    
}
