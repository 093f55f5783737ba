package com.lansabex.mysinglesquare.main.media.gallery.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.lansabex.common.resource.media.gallery.ContentPageView;
import com.lansabex.docviewer.util.GraphicUtil;
import com.lansabex.docviewer.view.CircleProgressBar;

import java.io.File;

import unnamed.ChatMediaManager;
import unnamed.Logger2;
import unnamed.MediaItem2;
import unnamed.ModuleManager;

/**
 * One page of the media pager: the zoomable page view and a download progress ring. The page shows
 * the local file of its item; while only the thumbnail is on the device it shows that and asks the
 * media module for the full file, whose progress the pager passes on through refreshProgress.
 */
public class ContentViewGroup extends FrameLayout {
    private static final String TAG = ContentViewGroup.class.getSimpleName();
    private static final int PROGRESS_SIZE_DP = 56;

    private final ContentPageView pageView;
    private final CircleProgressBar progressBar;
    private MediaItem2 item;

    public ContentViewGroup(Context context) {
        super(context);
        pageView = new ContentPageView(context);
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int size = GraphicUtil.dpToPx(context, PROGRESS_SIZE_DP);
        progressBar = new CircleProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void bind(MediaItem2 item, int position, ContentPageView.ContentPageListener listener) {
        this.item = item;
        pageView.setPosition(position);
        pageView.setContentPageListener(listener);
        pageView.setImageDrawable(null);

        String path = localPath(item.getDownloadPath());
        if (path != null && new File(path).exists()) {
            loadFile(path);
        }
        if (path == null || path.contains("thumbnail/") || !new File(path).exists()) {
            requestFullFile();
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    public MediaItem2 getItem() {
        return item;
    }

    public ContentPageView getPageView() {
        return pageView;
    }

    public void refreshProgress() {
        if (item == null) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.updateProgress(item.getProgress());
    }

    public void onDownloadSucceeded() {
        progressBar.setVisibility(View.GONE);
        if (item != null) {
            String path = localPath(item.getDownloadPath());
            if (path != null) {
                loadFile(path);
            }
        }
    }

    public void onDownloadFailed() {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Drops the page image (the pager calls this when the page leaves it).
     */
    public void recycle() {
        Glide.with(getContext().getApplicationContext()).clear(pageView);
        pageView.setImageDrawable(null);
        pageView.setContentPageListener(null);
        item = null;
    }

    private void loadFile(String path) {
        Glide.with(getContext().getApplicationContext()).load(new File(path)).into(pageView);
    }

    private void requestFullFile() {
        ChatMediaManager mediaModule = ModuleManager.getInstance().getMediaModule();
        if (mediaModule == null || TextUtils.isEmpty(item.getContent())) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(item.getProgress());
        if (!mediaModule.isDownloading(item.getMessageId())) {
            Logger2.logWarning("request full file of " + item.getMessageId(), TAG);
            mediaModule.downloadMediaFileWithUI(0, item.getContent(), item.getMessageId(), item.getMediaType(),
                    item.getRoomId(), item.getChatType());
        }
    }

    private static String localPath(String downloadPath) {
        if (TextUtils.isEmpty(downloadPath)) {
            return null;
        }
        return downloadPath.startsWith("file://") ? downloadPath.substring("file://".length()) : downloadPath;
    }
}
