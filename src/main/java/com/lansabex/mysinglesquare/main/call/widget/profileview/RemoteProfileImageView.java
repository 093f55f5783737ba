/*
 * Draws a remote call member's picture inside an optional active-speaker ring bitmap, with a frame
 * circle and, depending on CallEventListener's state, a dark overlay. setMemberInfo and
 * loadProfileImage choose the picture: a meeting-room image, a fallback picture, or an
 * asynchronous load through ProfileImageLoader. That load's result comes back through the
 * ViewCallback methods. pendingKey ties a request to its result: showDialog and showLabel store
 * the sender key, and setImage applies only images whose sender matches it. onLayout fixes the
 * ring and profile destination squares, which onDraw fills.
 */
package com.lansabex.mysinglesquare.main.call.widget.profileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.squaremessenger.R;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.BitmapCache;
import unnamed.ColorUtil;
import unnamed.ConfMember;
import unnamed.DisplayUtils;
import unnamed.ViewCallback;

public class RemoteProfileImageView extends View implements ViewCallback {

    // ..............................................................................................
    // Attributes
    // ..............................................................................................
    public Bitmap activeSpeakerBitmap;
    public Bitmap profileBitmap;

    /**
     * Gap in px between the ring square and the profile square on each side.
     */
    public int ringInset = 0;
    public int frameColor;
    public int frameWidth;

    public boolean activeTalker = false;

    public Rect activeSpeakerSrc = new Rect();
    public Rect profileSrc = new Rect();
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public RectF activeSpeakerDest = new RectF();
    public RectF profileDest = new RectF();
    /**
     * null after setMemberInfo until showDialog or showLabel stores the sender of a new load.
     */
    public AtomicReference<String> pendingKey = new AtomicReference<>();


    // ..............................................................................................
    // Ctor
    // ..............................................................................................
    public RemoteProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    // ..............................................................................................
    // Private methods
    // ..............................................................................................
    private void setProfileImageBitmap(Bitmap image) {

        // set fallback image if image is null
        if (image != null && !image.isRecycled())
            this.profileBitmap = image;
        else
            this.profileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ic_thumbnail_profile_incoming);

        // set rect
        int size = Math.min(profileBitmap.getWidth(), profileBitmap.getHeight());
        // Center-square crop: an 80 x 120 bitmap gives size 80 and, after the offset, the rect
        // 0,20 to 80,100.
        this.profileSrc.set(0, 0, size, size);
        this.profileSrc.offset((profileBitmap.getWidth() - size) / 2, (profileBitmap.getHeight() - size) / 2);

        invalidate();
    }


    // ..............................................................................................
    // ViewCallback methods
    // ..............................................................................................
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
    public void setIconDrawable(String sender, Drawable icon) {

    }

    @Override
    public void showLabel(String sender) {
        pendingKey.set(sender);
    }

    @Override
    public void setImage(String sender, Bitmap image) {

        // Results for another sender are dropped, including all non-null senders after
        // setMemberInfo cleared the key, until a new key is stored.
        if (!TextUtils.equals(sender, pendingKey.get()))
            return;

        // EMPTY_BITMAP counts as no image, so the fallback picture is shown.
        if (image != null && image != ProfileImageView.EMPTY_BITMAP) {
            setProfileImageBitmap(image);
        }
        else {
            setProfileImageBitmap(null);
        }
    }


    // ..............................................................................................
    // Initialization methods
    // ..............................................................................................
    public final void initPaints() {

        // 6dp padding
        int padding = DisplayUtils.dpToPxRounded(getContext(), 6.0f);

        // load bitmap resources and create rects
        this.activeSpeakerBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ic_thumbnail_activespeaker_incoming);
        // The source rect trims padding px from each edge of the ring bitmap, so only its inner
        // part is scaled into activeSpeakerDest.
        this.activeSpeakerSrc.set(padding, padding, activeSpeakerBitmap.getWidth() - padding, activeSpeakerBitmap.getHeight() - padding);
        this.profileBitmap = BitmapCache.loadBitmap(getContext(), R.drawable.ic_thumbnail_profile_incoming);
        // The whole bitmap at first; the square crop applies only once setProfileImageBitmap runs.
        this.profileSrc.set(0, 0, profileBitmap.getWidth(), profileBitmap.getHeight());

        // ring inset in pixels
        this.ringInset = DisplayUtils.dpToPxRounded(getContext(), 14.0f);

        // create paints
        this.frameColor = ColorUtil.getColor(getContext(), R.color.meeting_remote_profile_frame);
        this.frameWidth = DisplayUtils.dpToPxRounded(getContext(), 1.5f);
        this.framePaint.setStyle(Paint.Style.STROKE);
        this.framePaint.setColor(frameColor);
        this.framePaint.setStrokeWidth(frameWidth);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setColor(0xFF000000);
        this.shadowPaint.setAlpha(0x99);//60% of 0~255(0 - 153)
    }


    // ..............................................................................................
    // Public methods
    // ..............................................................................................
    public void loadProfileImage(String userID, String imageURL) {

        // Unlike setMemberInfo, this leaves pendingKey unchanged before starting the load.
        if ((TextUtils.isEmpty(userID) || TextUtils.isEmpty(imageURL))) {
            setProfileImageBitmap(null);
        }
        else {
            ProfileImageLoader.loadBuddyProfileImage(this, userID, imageURL);
        }
    }


    // ..............................................................................................
    // View methods
    // ..............................................................................................
    @Override
    public void onDraw(Canvas canvas) {

        // draw active speaker bitmap
        if (this.activeTalker) {
            // The ring is drawn first, so the profile picture is painted over its middle.
            if (this.activeSpeakerBitmap != null && !this.activeSpeakerBitmap.isRecycled()) {
                canvas.drawBitmap(this.activeSpeakerBitmap, this.activeSpeakerSrc, this.activeSpeakerDest, this.bitmapPaint);
            }
        }

        // draw actor profile image
        if (this.profileBitmap != null && !this.profileBitmap.isRecycled()) {
            // profileDest is the ring square inset by ringInset, so the picture sits inside the
            // ring.
            canvas.drawBitmap(this.profileBitmap, this.profileSrc, this.profileDest, this.bitmapPaint);
        }

        // draw frame
        canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, this.profileDest.width() * 0.5f, this.framePaint);

        //draw shadow
        if (!CallEventListener.getInstance().isInMeeting2() && CallEventListener.getInstance().isCallActive())
            canvas.drawCircle(canvas.getWidth() * 0.5f, canvas.getHeight() * 0.5f, (profileDest.width() + frameWidth) * 0.5f,  shadowPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {

            // align active speaker ring in center of parent rect
            int parentWidth = right - left;
            int parentHeight = bottom - top;
            // Example: a 120 x 100 view gives a 100 px ring square at 10,0 to 110,100; with a 28
            // px inset the profile square is 38,28 to 82,72.
            int size = Math.min(parentWidth, parentHeight);

            this.activeSpeakerDest.set(0.0f, 0.0f, size, size);
            this.activeSpeakerDest.offset((parentWidth - size) * 0.5f, (parentHeight - size) * 0.5f);

            // align profile in center of active speaker ring
            this.profileDest.set(activeSpeakerDest);
            this.profileDest.left += ringInset;
            this.profileDest.top += ringInset;
            this.profileDest.right -= ringInset;
            this.profileDest.bottom -= ringInset;
        }
    }

    public void setActiveTalker(boolean active) {
        this.activeTalker = active;
        invalidate();
    }

    public void setMemberInfo(ConfMember mInfo) {
        // Cleared before any branch, so a result for an earlier member's load is rejected unless a
        // new key is stored.
        pendingKey.set(null);
        if (null == mInfo) {
            this.setProfileImageBitmap(null);
            return;
        }
        if (TextUtils.equals(mInfo.getConversationType(), "ic-manager")) {
            // ic-manager members get the meeting-room resource, decoded directly rather than
            // through BitmapCache.
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_profile_meetingroom);
            setProfileImageBitmap(bitmap);
        } else {
            // A missing user id or image URL leaves nothing to load, so the fallback picture is
            // shown.
            if (TextUtils.isEmpty(mInfo.getUserId()) || TextUtils.isEmpty(mInfo.getImgUrl())) {
                setProfileImageBitmap(null);
                return;
            } else {
                ProfileImageLoader.loadBuddyProfileImage(this, mInfo.getUserId(), mInfo.getImgUrl());
            }
        }
    }
}
