/*
 * An image view that takes images only for the key it was last told to expect, so a result for any
 * other key is dropped. showDialog and showLabel both record that key in currentKey, and setImage
 * and setIconDrawable check against it; a missing or empty bitmap falls back to defaultBitmap.
 */
package com.lansabex.mysinglesquare.core.resmanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.DrawableResources;
import unnamed.ViewCallback;

public class ThumbnailImageView extends AppCompatImageView implements ViewCallback {

    /**
     * Decoded once when the class loads, so CommonApplication.getAppContext() must already return
     * a context the first time this class is used.
     */
    public static final Bitmap DEFAULT_ERROR_BITMAP = BitmapFactory.decodeResource(
            CommonApplication.getAppContext().getResources(), DrawableResources.chat_image_thum_error);

    /**
     * Reads and writes of the key are atomic, so a key set on one thread is seen by a check on
     * another.
     */
    public AtomicReference<String> currentKey;
    public Bitmap defaultBitmap = DEFAULT_ERROR_BITMAP;

    public ThumbnailImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentKey = new AtomicReference<>();
    }

    @Override
    public void showDialog(String key, boolean toggle, boolean modal) {
        currentKey.set(key);
    }

    @Override
    public void showMessage(String s, String s1, String s2) {

    }

    // Only applies the bitmap if it still belongs to the key this view is waiting for.
    @Override
    public void setImage(String key, Bitmap bitmap) {
        // TextUtils.equals treats two nulls as equal, so before any key is set, a call with a null
        // key still applies its image.
        if (TextUtils.equals(key, currentKey.get())) {
            // A null bitmap, or ProfileImageView.EMPTY_BITMAP compared by reference, shows
            // defaultBitmap, which is the error thumbnail unless it has been replaced.
            if (bitmap != null && bitmap != ProfileImageView.EMPTY_BITMAP) {
                setImageBitmap(bitmap);
            } else {
                setImageBitmap(defaultBitmap);
            }
        }
    }

    @Override
    public void showProgress(String s, String s1, int i) {

    }

    @Override
    public void showLabel(String key) {
        currentKey.set(key);
    }

    @Override
    public void setIconDrawable(String key, Drawable drawable) {
        // No fallback here: a matching key with a null drawable clears the image.
        if (TextUtils.equals(key, currentKey.get())) {
            setImageDrawable(drawable);
        }
    }

}
