/*
 * Circular profile image view. It either shows a bitmap or resource image through ImageView, or,
 * in custom mode, paints a colored circle with centered text or a tinted icon. Requests are keyed:
 * showDialog, showMessage and showProgress record the current key, and setImage and
 * setIconDrawable apply only when their key matches it. onDraw adds a dark overlay when disabled
 * and a check-mark overlay when selected. Static helpers render the same text or icon circles into
 * bitmaps, sharing the static paints and rects with onDraw.
 */
package com.lansabex.common.widget.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorIds;
import unnamed.ColorUtil;
import unnamed.DrawableIds;
import unnamed.ViewCallback;

public class ProfileImageView extends AppCompatImageView implements ViewCallback {
    /**
     * True after showMessage or showProgress, making onDraw paint the color and text or drawable
     * instead of the ImageView content; showDialog turns it off.
     */
    public boolean customMode = false;

    /**
     * Key of the latest request; results arriving for any other key are dropped.
     */
    public final AtomicReference<String> imageTag = new AtomicReference<>();
    public final AtomicBoolean defaultImage       = new AtomicBoolean(false);
    public final AtomicBoolean chatbotImage       = new AtomicBoolean(false);

    public String text = "";
    public Drawable drawable = null;
    public int color = 0;

    /**
     * Sentinel bitmap that setImage treats like null, replacing it with a fallback resource.
     */
    public static final Bitmap EMPTY_BITMAP = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);

    /**
     * Shared by all instances and by the static bitmap builders, and created once by initPaints.
     * Each use sets the color, size and alignment it needs before drawing.
     */
    public static Paint circlePaint = null;
    public static Paint textPaint = null;

    public final Paint disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Bitmap doneIcon;

    // 그리기에서 임시변수 풀링으로 가비지 발생 최소화
    public static final Rect clipBounds = new Rect();
    /**
     * Shared scratch rects, overwritten on each draw or bitmap build.
     */
    public static final Rect textBounds = new Rect();

    public ProfileImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initOverlay();
    }

    public static Bitmap loadDrawableBitmap(Context context, @DrawableRes int drawableId) {
        Drawable d = ColorUtil.getDrawable(context, drawableId);
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return b;
    }

    public static Bitmap createTextBitmap(Context context, String text, int size, @ColorInt int color) {
        initPaints(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.getClipBounds(clipBounds);
        circlePaint.setColor(color);
        // Example: size 96 gives a circle of radius 48 and text size 38.4; text 28 px tall gets
        // its baseline at 48 + 14 = 62.
        float half = size / 2f;
        canvas.drawCircle(half, half, half, circlePaint);
        textPaint.setTextSize(half * 0.8f);
        if (!TextUtils.isEmpty(text)) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            float twoLineOffset = bounds.height() / 2f;
            float halfSize = size / 2f;
            canvas.drawText(text, halfSize, twoLineOffset + halfSize, textPaint);
        }
        return bitmap;
    }

    public static Bitmap createProfileBitmap(@NonNull Context context, ChatroomProfileInfo profileInfo, int size) {
        initPaints(context);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.getClipBounds(clipBounds);
        // getColor must hold a string Color.parseColor accepts, and it throws on an empty one;
        // hasProfile checks that a color is present.
        circlePaint.setColor(Color.parseColor(profileInfo.getColor()));
        float half = size / 2f;
        canvas.drawCircle(half, half, half, circlePaint);
        textPaint.setTextSize(half * 0.8f);

        if (!TextUtils.isEmpty(profileInfo.getText())) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            textPaint.getTextBounds(profileInfo.getText(), 0, profileInfo.getText().length(), bounds);
            float twoLineOffset = bounds.height() / 2f;
            float halfSize = size / 2f;
            canvas.drawText(profileInfo.getText(), halfSize, twoLineOffset + halfSize, textPaint);
        } else {
            // Without text, the icon named by the profile is drawn; getProfileIcon falls back to
            // UNKNOWN.
            Drawable d = ColorUtil.getDrawable(context, profileInfo.getProfileIcon().getIconRes());

            if(d != null) {
                // Every icon but the member icon is tinted to the text color with SRC_IN; the
                // member icon keeps its own colors.
                if(profileInfo.getProfileIcon().getIconRes() != DrawableIds.icn_profile_member_48) {
                    d.setColorFilter(new PorterDuffColorFilter(ColorUtil.getColor(context, ColorIds.color_fafafa), PorterDuff.Mode.SRC_IN));
                }

                // clipBounds holds the whole new bitmap here, so the icon fills the size-by-size
                // square.
                d.setBounds(clipBounds);
                d.draw(canvas);
            }
        }
        return bitmap;
    }

    public static void initPaints(@NonNull Context context) {
        // Both paints are created together, so checking circlePaint alone covers textPaint; the
        // text color comes from whichever context arrives first.
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            circlePaint.setStyle(Paint.Style.FILL);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(ColorUtil.getColor(context, ColorIds.color_fafafa));
        }
    }

    @Override
    public void showDialog(@Nullable String key, boolean isDefaultImage, boolean isChatbotImage) {
        this.imageTag.set(key);
        this.defaultImage.set(isDefaultImage);
        this.chatbotImage.set(isChatbotImage);
        customMode = false;
    }

    @Override
    public void setImage(String key, @Nullable Bitmap bitmap) {
        if (TextUtils.equals(key, this.imageTag.get())) {
            // Fallback priority: chatbot image, then the default app image, then the generic
            // profile image.
            if(bitmap == null || bitmap == EMPTY_BITMAP){
                if (this.chatbotImage.get()) {
                    setImageResource(DrawableIds.icn_profile_chatbot_48);

                } else if(this.defaultImage.get()) {
                    setImageResource(DrawableIds.icn_app_default_profile_36);

                } else {
                    setImageResource(DrawableIds.ic_profile_default_48);
                }

            } else{
                setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void showMessage(String key, String backgroundHex, String text) {
        this.imageTag.set(key);
        this.customMode = true;
        this.color = Color.parseColor(backgroundHex);
        this.text = text;
        // Clearing the drawable leaves text as the only content onDraw can paint; showProgress
        // does the reverse by clearing the text.
        this.drawable = null;
        invalidate();
    }

    @Override
    public void showProgress(String key, String backgroundHex, @DrawableRes int iconId) {
        this.imageTag.set(key);
        this.customMode = true;
        // Color.parseColor throws on a string it cannot parse.
        this.color = Color.parseColor(backgroundHex);
        this.text = "";
        this.drawable = ColorUtil.getDrawable(getContext(), iconId);

        if(iconId != DrawableIds.icn_profile_member_48) {
            this.drawable.setColorFilter(new PorterDuffColorFilter(ColorUtil.getColor(getContext(), ColorIds.color_fafafa), PorterDuff.Mode.SRC_IN));
        }

        invalidate();
    }

    @Override
    public void showLabel(String key) {
        this.showDialog(key, false, false);
    }

    @Override
    public void setIconDrawable(String key, @Nullable Drawable drawable) {
        if (TextUtils.equals(key, this.imageTag.get())) {
            setImageDrawable(drawable);
        }
    }

    public final void initOverlay(){
        disabledPaint.setColor(ColorUtil.getColor(getContext(), ColorIds.color_88000000));

        // doneIcon is per instance and is loaded at construction, before any selected draw needs
        // it.
        if (doneIcon == null) {
            doneIcon = loadDrawableBitmap(getContext(), DrawableIds.ic_top_done);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.getClipBounds(clipBounds);
        if (customMode) {
            initPaints(getContext());
            circlePaint.setColor(color);
            // The circle uses the smaller side and sits in the top-left square of the clip: a 100
            // by 80 view gets radius 40, centered at (40, 40).
            float half = Math.min(clipBounds.width(), clipBounds.height()) / 2f;
            canvas.drawCircle(half, half, half, circlePaint);
            textPaint.setTextSize(half * 0.8f);

            if (!TextUtils.isEmpty(text)) {
                int height = clipBounds.height();
                int width = clipBounds.width();
                // Alignment is set here because the shared paint may still be CENTER from the
                // bitmap builders.
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // Centers the text's bounding box rather than its origin. Example: width and
                // height 100, bounds left 2, width 40, top -30 and bottom 6 give x = 50 - 20 - 2 =
                // 28 and y = 50 + 18 - 6 = 62, so the glyphs span 32 to 68 vertically, around 50.
                float x = width / 2f - textBounds.width() / 2f - textBounds.left;
                float y = height / 2f + textBounds.height() / 2f - textBounds.bottom;
                canvas.drawText(text, x, y, textPaint);
            } else if (drawable != null) {
                drawable.setBounds(clipBounds);
                drawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }

        if (!isEnabled()) {
            // Darkens a circle of half the view width, centered on the view.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, disabledPaint);
        }

        if(isSelected()) {
            float r = (float) clipBounds.width() / 2f;

            // Paint created on the first selected draw and kept in the field declared at the end
            // of the class.
            if(selectedPaint == null) {
                selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
                selectedPaint.setStyle(Paint.Style.FILL);
                selectedPaint.setAntiAlias(true);
                selectedPaint.setColor(getContext().getResources().getColor(ColorIds.color_cc4a4444));
            }

            canvas.drawCircle(r, (float) clipBounds.height() / 2f, r - 0.6f, selectedPaint);

            // Centers the check-mark bitmap in the clip.
            int iconLeft = clipBounds.width() / 2 - (doneIcon.getWidth() / 2);
            int iconTop = clipBounds.height() / 2 - (doneIcon.getHeight() / 2);

            canvas.drawBitmap(doneIcon, iconLeft, iconTop, null);
        }
    }

    public Paint selectedPaint;
}
