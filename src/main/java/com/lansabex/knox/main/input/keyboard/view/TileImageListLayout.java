/*
 * Arranges up to ten image tiles inside a rounded-corner frame. It also shows an optional upload
 * progress overlay and forwards taps to a MultiChildItemClickListener. setChatItems drives
 * everything: it grows a reusable pool of BubbleImageContainer tiles, tags each tile with its
 * item's getElapsedTime value, and hides tiles beyond the item count. It then picks a fixed
 * arrangement for that count and resizes the inner tile container to match. Tiles are placed by
 * translation plus explicit layout params. onSizeChanged rebuilds the rounded clip path that both
 * draw and dispatchDraw apply.
 */
package com.lansabex.knox.main.input.keyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.MultiChildItemClickListener;
import unnamed.StatusProbe;

public class TileImageListLayout extends RelativeLayout {
    /**
     * Tile sizes and spacings in pixels, converted from 118dp, 78dp, 4dp and 3dp in initViews.
     * With these values two large tiles plus a gap make 118+4+118 = 240dp, and three small tiles
     * with two spacings make 78+3+78+3+78 = 240dp, so every row fills the 240dp container width
     * exactly.
     */
    public float largeBubbleSize;
    public float smallBubbleSize;
    public float gap;
    public float distance;
    public FrameLayout tileContainer;
    public View uploadProgressContainer;
    public CircleProgressViewTeams uploadProgress;
    public TextView uploadProgressText;
    /**
     * Id handed to onCancelUploadClick when the upload progress circle is tapped; no method here
     * assigns it, so callers set the public field.
     */
    public long uploadId;
    public MultiChildItemClickListener listener;
    /**
     * Rounded rectangle matching the view's current size, rebuilt by updateClipPath from bounds.
     */
    public final Path clipPath = new Path();
    /**
     * Starts at 15 but is replaced by 16dp in pixels during initViews, before any clip path is
     * built.
     */
    public float cornerRadius = 15;
    public final RectF bounds = new RectF();
    /**
     * Pool of tile views; it only grows, and tile i always shows item i of the latest setChatItems
     * list.
     */
    public final ArrayList<BubbleImageContainer> bubbleContainers = new ArrayList<>();

    public TileImageListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Routes a tap on the upload circle to a cancel request for uploadId; with no listener the tap
     * does nothing.
     */
    private void onUploadProgressClick(View view) {
        if ( listener != null) {
            listener.onCancelUploadClick(uploadId);
        }
    }

    /**
     * The tag was set in setChatItems from the item's getElapsedTime, and the cast expects it to
     * be a Long.
     */
    private void onItemClick(View view) {
        if ( listener != null) {
            listener.onMultiChildItemClick((Long) view.getTag());
        }
    }

    /**
     * Returns true even without a listener, so the long press is consumed and no ordinary click
     * follows it.
     */
    private boolean onItemLongClick(View view) {
        if ( listener != null) {
            listener.onMultiChildItemLongClick((Long) view.getTag());
        }
        return true;
    }

    /**
     * A tile's progress bar carries the same tag as its tile, so cancelling a download reports
     * that tile's id.
     */
    private void onProgressClick(View view) {
        if ( listener != null) {
            listener.onCancelDownloadClick((Long) view.getTag());
        }
    }

    /**
     * Children are clipped to the rounded path, so tile images with square corners do not show
     * past the frame's rounded edge.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        // 자신의 영역으로 잘라낸 후 그립니다.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // Restoring to the saved count removes the clip before the canvas goes back to the parent.
        canvas.restoreToCount(save);
    }

    /**
     * draw also covers this view's own background and foreground, which dispatchDraw alone does
     * not reach.
     */
    @Override
    public void draw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this one, so the
     * following findViewById calls search this view. The dp conversions must run before
     * setChatItems, which sizes tiles from these fields.
     */
    public final void initViews() {
        tileContainer = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_tile_image_list, this, true).findViewById(R.id.tile_container);
        uploadProgressContainer = findViewById(R.id.upload_progress_container);
        uploadProgress = findViewById(R.id.upload_progress);
        uploadProgress.setColors(com.lansabex.docviewer.R.color.color_3c3d43, com.lansabex.docviewer.R.color.color_eaeaea);
        uploadProgress.setOnClickListener(this::onUploadProgressClick);
        uploadProgressText = findViewById(R.id.upload_progress_text);
        cornerRadius = DisplayUtils.dpToPxFloat(getContext(), 16);
        largeBubbleSize = DisplayUtils.dpToPxFloat(getContext(), 118);
        smallBubbleSize = DisplayUtils.dpToPxFloat(getContext(), 78);
        gap = DisplayUtils.dpToPxFloat(getContext(), 4);
        distance = DisplayUtils.dpToPxFloat(getContext(), 3);
    }

    /**
     * Reset first so each call replaces the old outline instead of adding a second rectangle to
     * the path.
     */
    public final void updateClipPath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        clipPath.close();
    }

    /**
     * Position comes from translation relative to the tile container's top-left, and size comes
     * from rounded layout params. For example, 118dp at a density of 2.75 is 324.5px, which rounds
     * to 325.
     */
    public final void layoutBubble(BubbleImageContainer view, float width, float height, float x, float y) {
        view.setTranslationX(x);
        view.setTranslationY(y);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        lp.width = Math.round(width);
        lp.height = Math.round(height);
        view.setLayoutParams(lp);
    }

    /**
     * A single tile fills the whole 240x160dp container.
     */
    public final void layoutOneBubble() {
        float width = DisplayUtils.dpToPxFloat(getContext(), 240);
        float height = DisplayUtils.dpToPxFloat(getContext(), 160);
        layoutBubble(bubbleContainers.get(0), width, height, 0, 0);
    }

    /**
     * Two large tiles side by side; the second starts at x = 118+4 = 122dp and ends at 240dp.
     */
    public final void layoutTwoBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
    }

    /**
     * One row of three small tiles at x = 0, 81 and 162dp.
     */
    public final void layoutThreeBubbles() {
        layoutBubble(bubbleContainers.get(0), smallBubbleSize, smallBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0);
        layoutBubble(bubbleContainers.get(2), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0);
    }

    /**
     * A 2x2 grid of large tiles spanning 240x240dp; the second row starts at y = 122dp.
     */
    public final void layoutFourBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
        layoutBubble(bubbleContainers.get(2), largeBubbleSize, largeBubbleSize,0, 0+largeBubbleSize+gap);
        layoutBubble(bubbleContainers.get(3), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0+largeBubbleSize+gap);
    }

    /**
     * A row of two large tiles, then a row of three small tiles. The small row starts at y = 118+3
     * = 121dp, using distance rather than gap for the vertical spacing.
     */
    public final void layoutFiveBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
        layoutBubble(bubbleContainers.get(2), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(3), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+distance);
    }

    /**
     * Two rows of three small tiles; the second row starts at y = 81dp.
     */
    public final void layoutSixBubbles() {
        layoutBubble(bubbleContainers.get(0), smallBubbleSize, smallBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0);
        layoutBubble(bubbleContainers.get(2), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0);
        layoutBubble(bubbleContainers.get(3), smallBubbleSize, smallBubbleSize,0, 0+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(5), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+smallBubbleSize+distance);
    }

    /**
     * A 2x2 large grid, then a row of three small tiles at y = 118+4+118+3 = 243dp.
     */
    public final void layoutSevenBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
        layoutBubble(bubbleContainers.get(2), largeBubbleSize, largeBubbleSize,0, 0+largeBubbleSize+gap);
        layoutBubble(bubbleContainers.get(3), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0+largeBubbleSize+gap);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+gap+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(5), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(6), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance);
    }

    /**
     * A row of two large tiles, then two rows of three small tiles at y = 121dp and 202dp.
     */
    public final void layoutEightBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
        layoutBubble(bubbleContainers.get(2), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(3), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(5), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(6), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(7), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+distance+smallBubbleSize+distance);
    }

    /**
     * A 3x3 grid of small tiles at offsets 0, 81 and 162dp on both axes.
     */
    public final void layoutNineBubbles() {
        layoutBubble(bubbleContainers.get(0), smallBubbleSize, smallBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0);
        layoutBubble(bubbleContainers.get(2), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0);
        layoutBubble(bubbleContainers.get(3), smallBubbleSize, smallBubbleSize,0, 0+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(5), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(6), smallBubbleSize, smallBubbleSize,0, 0+smallBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(7), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+smallBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(8), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+smallBubbleSize+distance+smallBubbleSize+distance);
    }

    /**
     * A 2x2 large grid, then two rows of three small tiles at y = 243dp and 324dp; the last row
     * ends at 402dp.
     */
    public final void layoutTenBubbles() {
        layoutBubble(bubbleContainers.get(0), largeBubbleSize, largeBubbleSize,0, 0);
        layoutBubble(bubbleContainers.get(1), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0);
        layoutBubble(bubbleContainers.get(2), largeBubbleSize, largeBubbleSize,0, 0+largeBubbleSize+gap);
        layoutBubble(bubbleContainers.get(3), largeBubbleSize, largeBubbleSize,0+largeBubbleSize+gap, 0+largeBubbleSize+gap);
        layoutBubble(bubbleContainers.get(4), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+gap+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(5), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(6), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance);
        layoutBubble(bubbleContainers.get(7), smallBubbleSize, smallBubbleSize,0, 0+largeBubbleSize+gap+largeBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(8), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance+smallBubbleSize+distance);
        layoutBubble(bubbleContainers.get(9), smallBubbleSize, smallBubbleSize,0+smallBubbleSize+distance+smallBubbleSize+distance, 0+largeBubbleSize+gap+largeBubbleSize+distance+smallBubbleSize+distance);
    }

    /**
     * Keeps bounds equal to the full view size, so the rounded clip follows every resize.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(0, 0, w, h);
        updateClipPath();
    }

    public void setOnMultiChildItemClickListener(MultiChildItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The progress value is passed to the circle unchanged; the text label is updated alongside
     * it.
     */
    public void setUploadProgress(int progress, String text) {
        uploadProgress.setProgress(progress);
        uploadProgressText.setText(text);
    }

    /**
     * Hiding also resets the circle to 0, so the next time it is shown it starts from empty rather
     * than from the last value.
     */
    public void setUploadProgressVisibility(boolean visibility) {
        if (visibility) {
            uploadProgressContainer.setVisibility(VISIBLE);
        } else {
            uploadProgressContainer.setVisibility(GONE);
            uploadProgress.setProgress(0);
        }
    }

    /**
     * The list size selects both how many tiles are visible and which arrangement is used.
     */
    public void setChatItems(List<? extends StatusProbe> chatItems) {
        int limit = chatItems.size();

        // New tiles get their listeners once, at creation, and go into tileContainer and the pool
        // in the same order. Reused tiles keep the listeners they already have.
        while (bubbleContainers.size() < limit) {
            BubbleImageContainer bubbleImageContainer = new BubbleImageContainer(getContext());
            bubbleImageContainer.setOnClickListener(this::onItemClick);
            bubbleImageContainer.setOnLongClickListener(this::onItemLongClick);
            bubbleImageContainer.getProgressBar().setOnClickListener(this::onProgressClick);
            tileContainer.addView(bubbleImageContainer);
            bubbleContainers.add(bubbleImageContainer);
        }

        for (int i = 0; i < chatItems.size(); i++) {
            // The tile and its progress bar both carry the item's id, which the click handlers
            // read back.
            bubbleContainers.get(i).setTag(chatItems.get(i).getElapsedTime());
            bubbleContainers.get(i).getProgressBar().setTag(chatItems.get(i).getElapsedTime());
            // Clickability changes only for ready items; for others a reused tile keeps whatever
            // state it had from an earlier call. A ready but cancelled item turns clicks, long
            // clicks and focus off.
            if(chatItems.get(i).isReady()) {
                bubbleContainers.get(i).setClickable(chatItems.get(i).isCancelled()? false:true);
                bubbleContainers.get(i).setLongClickable(chatItems.get(i).isCancelled()? false:true);
                bubbleContainers.get(i).setFocusable(chatItems.get(i).isCancelled()? false:true);
            }
        }

        // Pool tiles past the item count are set GONE rather than removed, so a later, longer list
        // can reuse them.
        for (int i = 0; i < bubbleContainers.size(); i++) {
            bubbleContainers.get(i).setVisibility(i < limit ? VISIBLE : GONE);
        }

        // The tile area is always 240dp wide; only its height depends on the tile count.
        float newWidth = DisplayUtils.dpToPxFloat(getContext(), 240);
        // This 160dp default stays in effect for any count the switch does not cover; for an empty
        // list every tile is hidden and the container keeps 240x160dp.
        float newHeight = DisplayUtils.dpToPxFloat(getContext(), 160);
        // Each height is the sum of the stacked row heights and the spacing between rows. For four
        // items that is 118+118+4 = 240dp; for five it is 118+78+3 = 199dp.
        switch (limit) {
            case 1:
                newHeight = DisplayUtils.dpToPxFloat(getContext(), 160);
                layoutOneBubble();
                break;
            case 2:
                newHeight = largeBubbleSize;
                layoutTwoBubbles();
                break;
            case 3:
                newHeight = smallBubbleSize;
                layoutThreeBubbles();
                break;
            case 4:
                newHeight = largeBubbleSize + largeBubbleSize + gap;
                layoutFourBubbles();
                break;
            case 5:
                newHeight = largeBubbleSize + smallBubbleSize + distance;
                layoutFiveBubbles();
                break;
            case 6:
                newHeight = smallBubbleSize + distance + smallBubbleSize;
                layoutSixBubbles();
                break;
            case 7:
                newHeight = largeBubbleSize + largeBubbleSize + gap + smallBubbleSize + distance;
                layoutSevenBubbles();
                break;
            case 8:
                newHeight = largeBubbleSize + smallBubbleSize + distance + smallBubbleSize + distance;
                layoutEightBubbles();
                break;
            case 9:
                newHeight = smallBubbleSize + distance + smallBubbleSize + distance + smallBubbleSize;
                layoutNineBubbles();
                break;
            case 10:
                newHeight = largeBubbleSize + largeBubbleSize + gap + smallBubbleSize + distance + smallBubbleSize + distance;
                layoutTenBubbles();
                break;
        }

        // Changing the container's layout params requests a new layout pass, which applies the
        // computed tile area size.
        ViewGroup.LayoutParams layoutParams = tileContainer.getLayoutParams();
        layoutParams.width = Math.round(newWidth);
        layoutParams.height = Math.round(newHeight);
        tileContainer.setLayoutParams(layoutParams);
    }
}
