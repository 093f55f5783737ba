/*
 * Draws a semi-transparent text watermark, repeated across the view at a fixed -30 degree tilt.
 * refreshWaterMarkBitmap renders four copies of the text into a small tile and sets it on mPaint
 * as a repeating BitmapShader. onLayout sizes mRect to the view's diagonal, so the rotated
 * rectangle still covers the whole view, and onDraw rotates around the center and fills that
 * rectangle. The tile is recycled on detach and rebuilt on reattach, and nothing is drawn until
 * refreshWaterMarkBitmap runs, either directly or through setWaterMarkText.
 */
package com.lansabex.docviewer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.lansabex.docviewer.util.GraphicUtil;

/**
 * 컨텐츠 위에 고정 회전 각도(-30도)로 워터마크를 그리는 View <br/>
 * 회전하여도 View 전체가 덮이도록 View 대각선 길이의 사각형에 BitmapShader 로 렌더링 <br/>
 * Shader REPEAT 을 사용해 텍스트 반복 구현
 */
public class WaterMarkView extends View {

    /**
     * Fill paint that carries the repeating tile shader; onDraw uses it only while a live tile
     * exists.
     */
    private final Paint mPaint = new Paint();

    /**
     * Square whose side equals the view diagonal, centered on the view, so its left and top are
     * negative.
     */
    private final Rect mRect = new Rect();

    private int mViewWidth = 0;

    private int mViewHeight = 0;

    // 워터마크 문자열
    private String mWaterMarkText = "Unknown";

    // PDF 문서 내용 위에 그려지는 반복되는 워터마크 반투명 문자열
    private Bitmap mWaterMarkBitmap = null;

    public WaterMarkView(Context context) {
        super(context);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds only a tile that onDetachedFromWindow recycled; a tile that was never built
        // stays null.
        if (mWaterMarkBitmap != null && mWaterMarkBitmap.isRecycled()) {
            refreshWaterMarkBitmap();
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mWaterMarkBitmap != null && !mWaterMarkBitmap.isRecycled())
            mWaterMarkBitmap.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rotation pivots on the view center, which is also the center of mRect, so the
        // oversized square still covers the view after turning.
        if (mWaterMarkBitmap != null && !mWaterMarkBitmap.isRecycled()) {
            // 워터마그 반투명 기울어짐 문자열 반복 그리기
            canvas.rotate(-30, (float) mViewWidth / 2, (float) mViewHeight / 2);
            canvas.drawRect(mRect, mPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Example: a 300x400 view has radius 500, giving left -50, right 350, top -50, bottom 450,
        // a 500x500 square centered at (150,200).
        if (changed) {
            mViewWidth = right - left;
            mViewHeight = bottom - top;
            int radius = (int) Math.sqrt(Math.pow(mViewWidth, 2) + Math.pow(mViewHeight, 2));
            mRect.left = -(radius - mViewWidth) / 2;
            mRect.right = mViewWidth + (radius - mViewWidth) / 2;
            mRect.top = -(radius - mViewHeight) / 2;
            mRect.bottom = mViewHeight + (radius - mViewHeight) / 2;
        }
    }

    public void refreshWaterMarkBitmap() {
        Canvas canvas;
        // 글자 영역 계산
        Paint textPaint = new Paint();
        textPaint.setTextSize(GraphicUtil.dpToPx(getContext(), 10));
        Rect rect_text = new Rect();
        textPaint.getTextBounds(mWaterMarkText, 0, mWaterMarkText.length(), rect_text);

        // 반복되는 문자열 앞 뒤 및 위, 아래 패딩
        int paddingH = GraphicUtil.dpToPx(getContext(), 27);
        int paddingV = GraphicUtil.dpToPx(getContext(), 40);

        // Example at 1x density with text bounds 100x20: the tile is 100*2+27*4 = 308 by 20*2+40*4
        // = 200. Each copy has padding on both sides, so the 2p gap between copies also holds
        // where tiles wrap.
        Rect rect = new Rect(0, 0, rect_text.width(), rect_text.height());
        // 문자열 4개를 담는 Bitmap 생성
        mWaterMarkBitmap = Bitmap.createBitmap(rect.width() * 2 + paddingH * 4, rect.height() * 2 + paddingV * 4, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(mWaterMarkBitmap);

        // 앞쪽 검은색
        canvas.save();
        // Text bounds are measured from the baseline origin, so top is negative for glyphs above
        // the baseline; shifting by -left and -top puts the glyph box's top-left at the padding
        // point.
        canvas.translate(-rect_text.left, -rect_text.top);
        canvas.translate(paddingH, paddingV);
        textPaint.setColor(Color.BLACK);
        // setColor resets alpha to the color's own opaque value, so alpha 26 of 255 must come
        // after it.
        textPaint.setAlpha(26);
        canvas.drawText(mWaterMarkText, 0, 0, textPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-rect_text.left, -rect_text.top);
        canvas.translate(paddingH * 3 + rect_text.width(), paddingV);
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(102);
        canvas.drawText(mWaterMarkText, 0, 0, textPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-rect_text.left, -rect_text.top);
        // Black copies sit on one diagonal of the tile and white copies on the other, so the
        // repeated tiles form an alternating checker pattern.
        canvas.translate(paddingH, paddingV * 3 + rect_text.height());
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(102);
        canvas.drawText(mWaterMarkText, 0, 0, textPaint);
        canvas.restore();

        canvas.save();
        canvas.translate(-rect_text.left, -rect_text.top);
        canvas.translate(paddingH * 3 + rect_text.width(), paddingV * 3 + rect_text.height());
        textPaint.setColor(Color.BLACK);
        textPaint.setAlpha(26);
        canvas.drawText(mWaterMarkText, 0, 0, textPaint);
        canvas.restore();

        // 페인트를 반복되는 Shader 로 선언
        mPaint.setShader(new BitmapShader(mWaterMarkBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public void setWaterMarkText(String text) {
        // text must be non-null, since the rebuild reads its length.
        mWaterMarkText = text;
        refreshWaterMarkBitmap();
        invalidate();
    }
}
