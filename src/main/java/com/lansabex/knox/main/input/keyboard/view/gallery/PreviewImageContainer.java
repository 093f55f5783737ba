/*
 * Shows one page of an image preview: a non-clickable layout, inflated into itself, that holds a
 * PreviewEditImageView. bindImage records the page position and PreviewData and asks ImageEditor
 * to load the preview into the view asynchronously. Detaching from the window resets both to -1
 * and null, so getPosition and getImageItem then report an unbound page.
 */
package com.lansabex.knox.main.input.keyboard.view.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.mysinglesquare.media.image.PreviewEditImageView;
import com.lansabex.squaremessenger.R;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.ImageEditor;

public class PreviewImageContainer extends RelativeLayout
{
    public PreviewEditImageView previewImageView;
    public PreviewData imageItem = null;

    /**
     * -1 means the page is not bound. bindImage sets it, and onDetachedFromWindow restores -1.
     */
    public int position = -1;

    public PreviewImageContainer(Context context)
    {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        setClickable(false);
        setFocusable(false);
        setFocusableInTouchMode(false);

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true the returned view is this container itself, so the image view is
        // looked up among its inflated children.
        View itemView = inflater.inflate(R.layout.layout_preview_image_container, this, true);

        previewImageView = (PreviewEditImageView) itemView.findViewById(R.id.preview_image_view);
    }

    public void setCurrentPageRef(AtomicInteger currentPageRef) {
    }

    public void bindImage(ImageEditor imageLoader, int position, PreviewData item) {
        this.position = position;
        this.imageItem = item;
        imageLoader.loadPreviewAsync(this.imageItem, previewImageView);
    }

    public PreviewData getImageItem()
    {
        return imageItem;
    }

    public int getPosition()
    {
        return position;
    }

    public PreviewEditImageView getPreviewImageView() {
        return previewImageView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        position = -1;
        imageItem = null;
        super.onDetachedFromWindow();
    }
}
