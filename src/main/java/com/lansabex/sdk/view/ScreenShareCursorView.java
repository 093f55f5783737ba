package com.lansabex.sdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.protobuf.ByteString;

import unnamed.MouseEventSource;

/**
 * 화면공유 마우스 커서 출력화면
 */
public class ScreenShareCursorView extends View {
    private final Matrix mMatrix = new Matrix();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mCursor = null;

    public ScreenShareCursorView(Context context) {
        super(context);
    }

    public ScreenShareCursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenShareCursorView(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenShareCursorView(Context context, AttributeSet attrs,
                                 int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 배경을 투명하게
     *
     * @see android.view.View#isOpaque()
     */
    @Override
    public boolean isOpaque() {
        // Returning false lets the views underneath show through around the cursor.
        return false;
    }

    /**
     * 커서 비트맵 업데이트
     * @param info 커서 정보
     */
    private void updateCursorBitmap(MouseEventSource info) {
        ByteString pixelData = info.toByteString();
        if (pixelData == null || pixelData.size() <= 0) {
            return;
        }
        int size = info.getButtonState();
        // The value from getButtonState is the side of a square cursor, which needs size*size*4
        // bytes. A 32 side needs 4096 bytes. The long cast stops the product from overflowing an
        // int.
        if (size <= 0 || (long) size * size * 4 > pixelData.size()) {
            return;
        }
        // The bitmap is square, so a matching width is enough to reuse it.
        if (mCursor == null || mCursor.getWidth() != size) {
            mCursor = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        int i = 0;
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The buffer stores each pixel as R, G, B, A bytes, repacked here into an ARGB
                // int. Bytes 10 20 30 FF give 0xFF102030. The masks remove sign extension from
                // negative bytes.
                int r = (pixelData.byteAt(i++) << 16) & 0xff0000;
                int g = (pixelData.byteAt(i++) << 8) & 0xff00;
                int b = pixelData.byteAt(i++) & 0xff;
                int a = (pixelData.byteAt(i++) << 24) & 0xff000000;
                int pixel = a | b | g | r;
                mCursor.setPixel(x, y, pixel);
            }
        }
    }

    /**
     * 화면을 그려준다.
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (mCursor != null) {
            canvas.drawBitmap(mCursor, mMatrix, mPaint);
        }
    }

    /**
     * 커서 업데이트
     * @param scale 화면 스케일
     * @param scrollX X 이동량
     * @param scrollY Y 이동량
     * @param changed 변화 여부
     * @param info 커서 정보
     */
    public void onMove(float scale, float scrollX, float scrollY, boolean changed, MouseEventSource info) {
        if (info == null)
            return;

        mMatrix.reset();
        // The cursor is drawn 1.5 times the screen scale.
        float cursorScale = scale * 1.5f;
        mMatrix.postScale(cursorScale, cursorScale);
        // The offset from getFlags and getTimestamp is also multiplied by 1.5 to match the
        // enlarged bitmap. With scale 2, scrollX 10, positionX 100 and getFlags 4, x is 10 +
        // 2*(100 - 6) = 198.
        float moveX = scrollX + scale * (info.getPositionX() - info.getFlags() * 1.5f);
        float moveY = scrollY + scale * (info.getPositionY() - info.getTimestamp() * 1.5f);
        mMatrix.postTranslate(moveX, moveY);
        // The matrix moves on every call, but the pixels are rebuilt only when changed is true.
        if (changed) {
            updateCursorBitmap(info);
        }
        invalidate();
    }
}
