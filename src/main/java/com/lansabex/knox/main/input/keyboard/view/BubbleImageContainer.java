/*
 * Shows an image message inside a chat bubble and serves as an ImageTarget3, so image-loading code
 * can push a bitmap, drawable or resource into the inner ImageView and store a key alongside it.
 * While a download is running, the image is darkened by a color filter and the circular progress
 * is shown on top; setDownloadProgressVisibility switches both together.
 */
package com.lansabex.knox.main.input.keyboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.ImageTarget3;

/**
 * Bubble View 에서 이미지 메시지를 표시하는 영역의 뷰
 *
 */
public class BubbleImageContainer extends FrameLayout implements ImageTarget3 {

    public ImageView imageView;
    public CircleProgressViewTeams downloadProgress;
    public String imageKey;

    public BubbleImageContainer(Context context) {
        super(context);
        initViews();
    }

    /**
     * The theme's selectableItemBackground is resolved to a resource id and set as the foreground,
     * so the pressed-state feedback is drawn above the image rather than behind it.
     */
    public final void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bubble_image_view, this, true);

        // 이미지에 클릭 시 effect 주기 위한 세팅
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);

        Drawable drawable = ColorUtil.getDrawable(this.getContext(), typedValue.resourceId);
        this.setForeground(drawable);

        this.imageView = v.findViewById(R.id.image_view);
        // Clipping to the outline keeps the drawn image inside the view's outline instead of
        // letting it paint past it.
        this.imageView.setClipToOutline(true);

        this.downloadProgress = v.findViewById(R.id.circle_progress);
        this.downloadProgress.setColors(com.lansabex.docviewer.R.color.color_3c3d43, com.lansabex.docviewer.R.color.color_eaeaea);
    }

    @Override
    public void setImageResourceAndKey(int resId, String key) {
        imageView.setImageResource(com.lansabex.docviewer.R.drawable.bubble_image_view_default_bg);
    }

    @Override
    public void setImageBitmap2(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    @Override
    public Context getImageViewContext() {
        return this.imageView.getContext();
    }

    @Override
    public void setImageResId(int resId) {
        this.imageView.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.imageView.setImageDrawable(drawable);
    }

    @Override
    public void setImageKey(String key) {
        // The key is only stored here; getImageKey hands it back so a caller can compare it later.
        this.imageKey = key;
    }

    @Override
    public String getImageKey() {
        return this.imageKey;
    }

    public void setImageResource(int resId) {
        this.imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    public ProgressBar getProgressBar() {
        return this.downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress.setProgress(progress);
    }

    public void setDownloadProgressVisibility(int visibility) {
        // Only VISIBLE darkens the image. INVISIBLE and GONE both clear the filter, while the
        // progress view receives the value unchanged.
        if(visibility == View.VISIBLE) {
            this.imageView.setColorFilter(Color.parseColor("#dd111111"), PorterDuff.Mode.SRC_OVER);
        }
        else {
            this.imageView.setColorFilter(null);
        }
        this.downloadProgress.setVisibility(visibility);
    }
}
