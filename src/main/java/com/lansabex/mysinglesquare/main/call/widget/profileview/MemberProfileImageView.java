/*
 * Draws one call member's picture with circles: a bitmap cropped to a centered square and scaled
 * into a padded square, a frame circle, an optional highlight ring and a dark overlay for some
 * statuses. setMemberInfo chooses the picture: a built-in meeting icon, a default picture, or an
 * asynchronous load through ProfileImageLoader whose result comes back through the ViewCallback
 * methods. pendingKey ties a request to its result. showDialog and showLabel store a sender key,
 * setImage applies a bitmap only when its sender equals that key, and setMemberInfo stores null
 * when it sets the image itself.
 */
package com.lansabex.mysinglesquare.main.call.widget.profileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.BitmapCache;
import unnamed.ColorUtil;
import unnamed.ConfMember;
import unnamed.DisplayUtils;
import unnamed.ViewCallback;

public class MemberProfileImageView extends View implements ViewCallback {

    // ..............................................................................................
    // Attributes
    // ..............................................................................................
    public int padding;
    public int pinStrokeWidth;
    public int frameStrokeWidth;
    public Bitmap profileBitmap;
    /**
     * Starts as not invited, which is one of the statuses that draws the shadow overlay.
     */
    public ConfMember.ActorStatus status = ConfMember.ActorStatus.ACTOR_STATUS_NOT_INVITED;
    public boolean highlighted = false;

    public Rect srcRect = new Rect();
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF destRect = new RectF();
    /**
     * Key of the load whose result setImage will accept; null after setMemberInfo handles a member
     * without a load.
     */
    public AtomicReference<String> pendingKey = new AtomicReference<>();
    /**
     * Shorter side of the view in px from the last changed layout, 0 until then; used for the
     * highlight ring radius.
     */
    public int diameter = 0;

    // ..............................................................................................
    // Ctor
    // ..............................................................................................
    public MemberProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    @Override
    public void showDialog(String sender, boolean showAsap, boolean exclusive) {
        pendingKey.set(sender);
    }

    @Override
    public void showMessage(String s, String s1, String s2) {

    }

    @Override
    public void showProgress(String sender, String title, int max) {
    }

    @Override
    public void setIconDrawable(String sender, Drawable icon) {}

    @Override
    public void showLabel(String sender) {
        pendingKey.set(sender);
    }

    @Override
    public void setImage(String sender, Bitmap image) {

        // A result whose sender differs from the stored key is ignored, so it cannot overwrite a
        // picture set since; TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(sender, pendingKey.get())) {
            return;
        }

        // EMPTY_BITMAP is handled like null: both end in the default picture.
        if (image != null && image != ProfileImageView.EMPTY_BITMAP) {
            setProfileImageBitmap(image);
        }
        else {
            setProfileImageBitmap(null);
        }
    }


    // ..............................................................................................
    // Initialization
    // ..............................................................................................
    public final void initPaints() {

        // load bitmaps from resources
        this.profileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ic_thumbnail_profile_topbar);

        // set rects
        int size = Math.min(profileBitmap.getWidth(), profileBitmap.getHeight());
        // Center-square crop of the source: a 120 x 80 bitmap gives size 80 and, after the offset,
        // the rect 20,0 to 100,80.
        this.srcRect.set(0, 0, size, size);
        this.srcRect.offset((profileBitmap.getWidth() - size) / 2, (profileBitmap.getHeight() - size) / 2);

        // padding size, in pixels
        this.padding = DisplayUtils.dpToPxRounded(getContext(), 4.0f);

        // create paints
        this.pinStrokeWidth = DisplayUtils.dpToPxRounded(getContext(), 1.5f);
        this.pinPaint.setColor(ColorUtil.getColor(getContext(), R.color.meeting_pin_target));
        this.pinPaint.setStyle(Paint.Style.STROKE);
        this.pinPaint.setStrokeWidth(pinStrokeWidth);
        this.frameStrokeWidth = DisplayUtils.dpToPxRounded(getContext(), 1.0f);
        this.framePaint.setColor(ColorUtil.getColor(getContext(), R.color.meeting_profile_frame));
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setStrokeWidth(this.frameStrokeWidth);
        this.shadowPaint.setColor(0xFF000000);
        this.shadowPaint.setAlpha(0x99);//60% of 0~255(0 - 153)
        this.shadowPaint.setStyle(Paint.Style.FILL);
    }

    // ..............................................................................................
    // Public methods
    // ..............................................................................................

    public void setHighlighted(boolean value) {
        this.highlighted = value;
        invalidate();
    }

    // ..............................................................................................
    // View methods
    // ..............................................................................................

    @Override
    public void onDraw(Canvas canvas) {

        // draw target marker if highlighted
        if (this.highlighted) {
            // The radius is reduced by half the stroke width because the stroke is centered on the
            // circle; with diameter 60 and stroke 3 the radius is 28.5 and the outer edge lands
            // exactly at 30.
            canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, (diameter - pinStrokeWidth) * 0.5f, pinPaint);
        }

        // draw actor bitmap
        if (this.profileBitmap != null && !this.profileBitmap.isRecycled()) {
            // A recycled bitmap is skipped because drawing it would throw.
            canvas.drawBitmap(this.profileBitmap, this.srcRect, this.destRect, this.bitmapPaint);
        }

        // draw frame
        canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, this.destRect.width() * 0.5f, this.framePaint);

        // draw shadow
        switch (this.status) {
            case ACTOR_STATUS_RINGING:
            case ACTOR_STATUS_NOT_INVITED:
            case ACTOR_STATUS_DISCONNECTED:
                // Drawn last and half a frame stroke wider than the frame circle, so the
                // translucent black covers both the picture and the frame's outer edge.
                canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, (destRect.width() + frameStrokeWidth) * 0.5f,  shadowPaint);
                break;

            default:
                break;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Rects are only recomputed when the bounds change; before the first such layout destRect
        // is empty.
        if (changed) {

            // find diameter
            int parentWidth = right - left;
            int parentHeight = bottom - top;
            this.diameter = Math.min(parentWidth, parentHeight);

            // align circle in center of parent rect
            this.destRect.set(0.0f, 0.0f, diameter, diameter);
            // Example: a 100 x 60 view gives diameter 60, the square moves right by 20 to
            // 20,0,80,60, and with 8 px padding it becomes 28,8,72,52.
            this.destRect.offset((parentWidth - diameter) * 0.5f, (parentHeight - diameter) * 0.5f);

            // alter boundaries using padding
            this.destRect.left += padding;
            this.destRect.top += padding;
            this.destRect.right -= padding;
            this.destRect.bottom -= padding;
        }
    }

    public void setMemberInfo(ConfMember member) {
        // A null member clears the key, so setImage rejects results for any non-null sender, then
        // shows the default picture.
        if (null == member) {
            pendingKey.set(null);
            this.setProfileImageBitmap(null);
            return;
        }

        // Members with conversation type ic-manager get a fixed meeting icon instead of a loaded
        // picture.
        if (TextUtils.equals(member.getConversationType(), "ic-manager")) {
            pendingKey.set(null);
            Bitmap bitmap = DisplayUtils.drawableToBitmap(getContext(), R.drawable.vchat_ic_icn_profile_meeting_48);
            setProfileImageBitmap(bitmap);
        } else {
            // Without both a user id and an image URL there is nothing to load, so the default
            // picture is shown.
            if (TextUtils.isEmpty(member.getUserId()) || TextUtils.isEmpty(member.getImgUrl())) {
                pendingKey.set(null);
                setProfileImageBitmap(null);
                return;
            } else {
                // pendingKey is left as it is here; the loaded image is accepted only once
                // showDialog or showLabel has stored its sender.
                ProfileImageLoader.loadBuddyProfileImage(this, member.getUserId(), member.getImgUrl());
            }
        }
    }

    /**
     * Null and recycled images fall back to the default drawable, so profileBitmap is never left
     * null; the crop is recomputed because the new bitmap can have other dimensions.
     */
    public void setProfileImageBitmap(Bitmap image) {
        //Load profile
        if (image != null && !image.isRecycled())
            this.profileBitmap = image;
        else
            this.profileBitmap = DisplayUtils.drawableToBitmap(getContext(), com.lansabex.docviewer.R.drawable.ic_profile_default_48);

        // set rects
        int size = Math.min(profileBitmap.getWidth(), profileBitmap.getHeight());
        this.srcRect.set(0, 0, size, size);
        this.srcRect.offset((profileBitmap.getWidth() - size) / 2, (profileBitmap.getHeight() - size) / 2);

        invalidate();
    }

    public void setStatus(ConfMember.ActorStatus status) {
        this.status = status;
        invalidate();
    }

}
