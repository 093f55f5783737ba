/*
 * Stacks a run of consecutive file messages in one bubble, with one BubbleFileContainer per chat
 * item inside tileContainer and one shared upload progress area. Containers are created on demand
 * and kept in a pool that only grows: setChatItems reuses them, tags each with its item's
 * getElapsedTime value and hides any surplus. A click, long click or progress tap on a child
 * becomes a listener call carrying that tag, while a tap on the upload progress reports itemId,
 * which callers assign directly. Font size and highlights are forwarded to every pooled container,
 * whether visible or not.
 */
package com.lansabex.knox.main.input.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MultiChildItemClickListener;
import unnamed.StatusProbe;
import unnamed.UiUtils;

/**
 * 연속된 파일 메시지를 표시하는 Bubble View 의 뷰
 *
 */
public class TileFileListLayout extends RelativeLayout {

    /**
     * Child views in the order they were added to tileContainer. Index i serves chatItems.get(i),
     * and no entry is ever removed, so the size equals the largest item count seen so far.
     */
    public final ArrayList<BubbleFileContainer> containers = new ArrayList<>();

    public LinearLayout tileContainer;
    public View uploadProgressContainer;
    public CircleProgressViewTeams uploadProgress;
    public TextView uploadProgressText;

    /**
     * 파일 아이템이 클릭된 리스너
     */
    public MultiChildItemClickListener listener;
    /**
     * Passed to onCancelUploadClick; nothing in this class assigns it.
     */
    public long itemId;

    public TileFileListLayout(Context context, AttributeSet set) {
        super(context, set);
        initViews();
    }

    public final void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_tile_file_list, this, true);

        this.tileContainer = v.findViewById(R.id.tile_container);
        this.uploadProgressContainer = v.findViewById(R.id.upload_progress_container);
        this.uploadProgress = v.findViewById(R.id.upload_progress);
        this.uploadProgress.setColors(com.lansabex.docviewer.R.color.color_111111, com.lansabex.docviewer.R.color.color_eaeaea);
        this.uploadProgress.setOnClickListener(this::onUploadProgressClick);
        this.uploadProgressText = v.findViewById(R.id.upload_progress_text);
    }

    public void refreshHighlights(String highlight, boolean isSerach) {
        for (int i=0; i<containers.size(); i++) {
            containers.get(i).refreshHighlight(highlight, isSerach);
        }
    }

    public void setUploadProgress(int progress, String msg) {
        this.uploadProgress.setProgress(progress);
        this.uploadProgressText.setText(msg);
    }

    public void setFontSize(float fontSize) {
        for(int i=0; i<containers.size(); i++) {
            containers.get(i).setFontSize(fontSize);
        }
    }

    public void setChatItems(List<? extends StatusProbe> chatItems) {
        final int count = chatItems.size();

        // Each new container gets its listeners once, at creation. The 4 dp top margin is added
        // only when tileContainer already has a child, so the first tile gets none; going from 1
        // to 3 items adds two containers, each with the margin.
        while(containers.size() < count) {
            BubbleFileContainer fileContainer = new BubbleFileContainer(getContext());
            fileContainer.setOnClickListener(this::onItemClick);
            fileContainer.setOnLongClickListener(this::onItemLongClick);
            fileContainer.getProgressBar().setOnClickListener(this::onItemProgressClick);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if(tileContainer.getChildCount() > 0) {
                params.topMargin = UiUtils.dpToPxRounded(getContext(), 4.f);
            }
            tileContainer.addView(fileContainer, params);
            containers.add(fileContainer);
        }

        for(int i=0; i<chatItems.size(); i++) {
            // The tag is boxed to a Long here and cast back to Long in the click handlers, so the
            // same value reaches the listener from both the tile and its progress bar.
            containers.get(i).setTag(chatItems.get(i).getElapsedTime());
            containers.get(i).getProgressBar().setTag(chatItems.get(i).getElapsedTime());

            // Click, long-click and focus states are updated only for items reporting isReady, and
            // cancelled items lose all three. A reused container whose item is not ready keeps the
            // states left by its previous item.
            if(chatItems.get(i).isReady()){
                containers.get(i).setClickable(!chatItems.get(i).isCancelled());
                containers.get(i).setLongClickable(!chatItems.get(i).isCancelled());
                containers.get(i).setFocusable(!chatItems.get(i).isCancelled());
            }
        }

        // Surplus containers are hidden with GONE rather than removed, so a later, longer list can
        // reuse them; after 5 items and then 2, indexes 2 to 4 are hidden.
        for(int i=0; i<containers.size(); i++) {
            containers.get(i).setVisibility(i < count ? VISIBLE : GONE);
        }
    }

    /**
     * 각 파일 아이템의 클릭 이벤트 콜백 등록. 클릭된 아이템의 ID는 태그로 제공.
     */
    public void setOnMultiChildItemClickListener(MultiChildItemClickListener l) {
        this.listener = l;
    }

    /**
     * 각 파일 아이템의 ID를 저장하는 태그를 콜백으로 전달
     */
    private void onItemClick(View v) {
        if(this.listener != null) {
            this.listener.onMultiChildItemClick((Long)v.getTag());
        }
    }

    /**
     * Returning true consumes the long press, so no ordinary click follows it.
     */
    private boolean onItemLongClick(View v) {
        if(this.listener != null) {
            this.listener.onMultiChildItemLongClick((Long)v.getTag());
        }
        return true;
    }

    private void onItemProgressClick(View v) {
        if(this.listener != null) {
            this.listener.onCancelDownloadClick((Long)v.getTag());
        }
    }

    private void onUploadProgressClick(View v) {
        if(this.listener != null) {
            this.listener.onCancelUploadClick(this.itemId);
        }
    }

    /**
     * Hiding also resets the progress to 0, so the next time it is shown it does not start from
     * the old value.
     */
    public void setUploadProgressVisibility(boolean isVisible) {
        if(isVisible) {
            this.uploadProgressContainer.setVisibility(View.VISIBLE);
        }
        else {
            this.uploadProgressContainer.setVisibility(View.GONE);
            this.uploadProgress.setProgress(0);
        }
    }
}
