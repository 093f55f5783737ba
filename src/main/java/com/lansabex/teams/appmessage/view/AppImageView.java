/*
 * Custom image view that waits until it is attached to a window before loading anything. Callers
 * store an icon, image or thumbnail URL through the setters. onAttachedToWindow then starts one
 * request, for the first non-empty URL in the order icon, image, thumbnail. Each kind uses its own
 * loading and failure drawables, and the disk cache is turned off for all three. Nothing loads
 * when a URL is set, so the URL must be stored before the view is attached, or it waits for the
 * next attach.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lansabex.mysinglesquare.appmessage.R;

import unnamed.AnimatedDrawableBase;
import unnamed.DrawableTarget;
import unnamed.ImageLoader;
import unnamed.ResourceReadyListener;

public class AppImageView extends AppCompatImageView {
    /**
     * A setter is the only thing that replaces these URLs, and none is cleared after loading, so
     * each later attach requests the same URL again.
     */
    private String mIconUrl = null;
    private String mImageUrl = null;
    private String mThumbnailUrl = null;

    public AppImageView(Context context) {
        super(context);
    }

    public AppImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The icon URL wins even when an image or thumbnail URL is also set. Its placeholder and
        // error drawables are given as request options.
        if (!TextUtils.isEmpty(mIconUrl)) {
            ImageLoader.getRequestManager(getContext().getApplicationContext())
                       .load(mIconUrl)
                       .placeholder(R.drawable.app_message_title_icon_loading)
                       .error(R.drawable.app_message_title_icon_loading_fail)
                       .diskCacheStrategy(DiskCacheStrategy.NONE)
                       .into(new DrawableTarget<AnimatedDrawableBase>() {
                           @Override
                           public void onResourceReady(AnimatedDrawableBase resource,
                                                       ResourceReadyListener<? super AnimatedDrawableBase> glideAnimation) {
                               setImageDrawable(resource);
                           }
                       });
        } else if (!TextUtils.isEmpty(mImageUrl)) {
            // Image requests pass Integer.MIN_VALUE for both override dimensions. They set the
            // loading and failure drawables from the target's callbacks rather than from request
            // options.
            ImageLoader.getRequestManager(getContext().getApplicationContext())
                       .load(mImageUrl)
                       .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                       .diskCacheStrategy(DiskCacheStrategy.NONE)
                       .into(new DrawableTarget<AnimatedDrawableBase>() {
                           @Override
                           public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                               setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_message_image_loading_fail));
                           }

                           @Override
                           public void onLoadStarted(Drawable placeholder) {
                               setImageDrawable(getContext().getResources().getDrawable(R.drawable.app_message_image_loading));
                           }

                           @Override
                           public void onResourceReady(AnimatedDrawableBase resource,
                                                       ResourceReadyListener<? super AnimatedDrawableBase> glideAnimation) {
                               setImageDrawable(resource);
                               // On success the tag records which URL the shown drawable came
                               // from.
                               setTag(mImageUrl);
                           }
                       });
        } else if (!TextUtils.isEmpty(mThumbnailUrl)) {
            // Thumbnails pass this view itself as the target instead of an anonymous callback
            // target.
            ImageLoader.getRequestManager(getContext().getApplicationContext())
                       .load(mThumbnailUrl)
                       .placeholder(R.drawable.app_message_thumbnail_loading)
                       .error(R.drawable.app_message_thumbnail_loading_fail)
                       .diskCacheStrategy(DiskCacheStrategy.NONE)
                       .into(this);
        }
    }

    public void setIconUrl(String url) {
        mIconUrl = url;
    }

    public void setThumbnailUrl(String url) {
        mThumbnailUrl = url;
    }

    public void setImageUrl(String url) {
        mImageUrl = url;
    }
}
