package com.lansabex.teams.main.mediaviewer;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.TeamsBaseActivity;

import java.io.File;

import unnamed.DeviceUtils;
import unnamed.ImageDownloadManager;
import unnamed.ImageLoader;
import unnamed.MediaBundleKeys;
import unnamed.MessengerStorage;
import unnamed.TenantPolicyUtil;

/**
 * Full-screen viewer for one image file that MediaViewerLauncher opens: it reads the file path,
 * name, size and ids from the bundle under MediaBundleKeys.bundleKey, shows the image and offers
 * the download when the bundle, the message constraints and the tenant policy allow it.
 */
public class CustomImageViewer extends TeamsBaseActivity implements View.OnClickListener {
    public static final String CLASS_NAME = CustomImageViewer.class.getSimpleName();

    public ImageView imageView;
    public ImageView downloadButton;
    public TextView fileNameView;
    public TextView fileSizeView;
    public String imagePath;
    public String fileName;
    public String fileUrl;
    public long fileSize;
    public long entryId;
    public long roomId;
    public long fileId;
    public long messageId;
    public boolean downloadable = false;
    public ConstraintEntry messageEntry;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_image_viewer);

        // A bundle without the file path, or any failure while showing it, closes the viewer.
        try {
            readIntentExtras();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public final void readIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra(MediaBundleKeys.bundleKey);
        imagePath = bundle.getString(MediaBundleKeys.filePathKey);
        fileSize = bundle.getLong(MediaBundleKeys.fileSizeKey);
        fileName = bundle.getString(MediaBundleKeys.fileNameKey);
        entryId = bundle.getLong(MediaBundleKeys.workspaceTenantIdKey, -1);
        roomId = bundle.getLong(MediaBundleKeys.workspaceIdKey);
        fileId = bundle.getLong(MediaBundleKeys.channelIdKey);
        messageId = bundle.getLong(MediaBundleKeys.messageIdKey);
        fileUrl = bundle.getString(MediaBundleKeys.espFileIdKey);
        downloadable = bundle.getBoolean(MediaBundleKeys.downloadAvailableKey);
        messageEntry = bundle.getParcelable(MediaBundleKeys.constraintsKey);
        if (imagePath == null) {
            throw new IllegalArgumentException("no image path");
        }
    }

    public final void initViews() {
        imageView = findViewById(R.id.custom_view_image);
        downloadButton = findViewById(R.id.custom_view_image_download);
        fileNameView = findViewById(R.id.imageNameTV);
        fileSizeView = findViewById(R.id.fileSizeTV);
        findViewById(R.id.closeIV).setOnClickListener(this);

        fileNameView.setText(fileName);
        fileSizeView.setText(DeviceUtils.formatFileSize(fileSize));

        // Same rule as the video viewer: blocked downloads hide the button; otherwise the bundle
        // flag and the tenant policy must both allow it.
        if (messageEntry != null && messageEntry.isBlockedDownload()) {
            downloadButton.setVisibility(View.GONE);
        } else if (downloadable && TenantPolicyUtil.isDownloadAllowed(entryId, TenantPolicyUtil.getUserTenantId())) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setOnClickListener(this);
        } else {
            downloadButton.setVisibility(View.GONE);
        }

        ImageLoader.getRequestManager(this).load(new File(imagePath)).into(imageView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.closeIV) {
            finish();
        } else if (id == R.id.custom_view_image_download) {
            // The download starts only when storage is usable (status 0).
            if (MessengerStorage.getStorageStatus() == 0) {
                ImageDownloadManager.getInstance().requestDownloadAndExportSameId(roomId, fileId, messageId, fileUrl, fileSize, fileName);
            } else {
                Toast.makeText(CommonApplication.getAppContext(), R.string.buddy_profile_saveprofile_toast_failed, Toast.LENGTH_LONG).show();
            }
        }
    }
}
