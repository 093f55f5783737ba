/*
 * Loads every image row from the device's external MediaStore on each onUpdated call. It keeps the
 * rows whose extension is allowed and whose size is known, then reports them to a weakly held
 * listener twice: first as one "Recent" group with all kept images newest first, then as a map of
 * per-bucket groups. While scanning, addToCategory records which bucket ids carry the camera,
 * screenshot or download display names. sortAlbums then uses those three lists to put those
 * buckets first and the rest in ascending display-name order, so it depends on onUpdated having
 * filled them.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.media.PreviewData;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GalleryLoader implements TimedStateCallback {

    public static final String TAG = "oc2";

    /**
     * These three names are resolved once when the class loads, so the application context must
     * already exist by then; addToCategory compares them with equals against each row's bucket
     * display name.
     */
    public static final String cameraCategoryName = CommonApplication.getAppContext().
            getString(R.string.gallery_category_name_camera);

    public static final String screenshotCategoryName = CommonApplication.getAppContext().
            getString(R.string.gallery_category_name_screenshot);
    public static final String downloadCategoryName = CommonApplication.getAppContext().
            getString(R.string.gallery_category_name_download);

    /**
     * Held weakly so a running scan does not keep the listener alive; it is read again before each
     * callback, and a collected listener simply gets nothing.
     */
    public final WeakReference<ResultListener2> listener;
    /**
     * These three lists hold bucket ids whose display name matched one of the special names. An id
     * is added once per matching image row, so the same id can appear many times; sortAlbums reads
     * them to order the albums.
     */
    public ArrayList<String> cameraPaths;
    public ArrayList<String> downloadPaths;
    public ArrayList<String> screenshotPaths;
    /**
     * Map handed to onResults; onUpdated replaces it and sortAlbums fills it in display order,
     * which the LinkedHashMap keeps.
     */
    public Map<String, MediaPreviewGroup> albums;

    public GalleryLoader(ResultListener2 listener) {
        this.listener = new WeakReference<>(listener);
        this.albums = new LinkedHashMap<>();
    }


    @Override
    public void onUpdated(boolean isOutgoing, boolean isJpeg, long direction) {

        // Reset before the permission check, so a scan that returns early leaves the three lists
        // empty while albums keeps its previous contents.
        cameraPaths = new ArrayList<>();
        downloadPaths = new ArrayList<>();
        screenshotPaths = new ArrayList<>();

        List<PreviewData> galleryDataList = new ArrayList<>();
        // Groups keyed by bucket id, collected in no particular order here and ordered later by
        // sortAlbums.
        Map<String, MediaPreviewGroup> mVistiedAlbums = new HashMap<>();

        Cursor cursor = null;
        try {
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context context = CommonApplication.getAppContext();
                // Without the read permission the method returns before querying, and the listener
                // receives no callback at all; the finally block still runs but has no cursor to
                // close.
                if (context != null && ColorUtil.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Logger2.logDebug("READ_EXTERNAL_STORAGE  false", TAG);
                    return;
                }
            }

            // Query all images in external storage
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.ORIENTATION,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATE_ADDED
            };

            String selection = null;
            String[] selectionArgs = null;
            // Newest first by the raw column; the list is sorted again after the loop because
            // missing DATE_TAKEN values are filled in below.
            String sortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            cursor = CommonApplication.getAppContext().getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);

            // An empty result skips the loop, and the listener then gets an empty Recent group and
            // an empty album map.
            if (cursor != null && cursor.moveToFirst()) {
                // Limit the type of media
                ArrayList<String> allowedImageTypes = AttachmentUtils.getSupportedExtensionsForCategory("image");
                // The later override wins: with both flags set, the fixed list for isJpeg replaces
                // the one chosen by direction.
                if (isOutgoing) {
                    allowedImageTypes.clear();
                    allowedImageTypes = AttachmentFileUtils.getAllowedExtensions("image", direction);
                }
                if (isJpeg) {
                    allowedImageTypes.clear();
                    String[] allowedImageStr = {"jpg", "jpeg", "png", "bmp", "gif", "heic"};
                    for (int ii = 0; ii < allowedImageStr.length; ii++) {
                        allowedImageTypes.add(allowedImageStr[ii]);
                    }
                }


                do {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    String orientation = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    String categoryId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    String categoryName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                    long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));

                    // DATE_TAKEN is in milliseconds while DATE_MODIFIED and DATE_ADDED are in
                    // seconds, hence the factor: a modified value of 5 becomes 5000. When all
                    // three are zero the row keeps date 0 and is only logged.
                    if (dateTaken == 0) {
                        if (dateModified != 0) {
                            dateTaken = dateModified * 1000;
                        } else if (dateAdded != 0) {
                            dateTaken = dateAdded * 1000;
                        } else {
                            Logger2.logError("DATE_MODIFIED null : " + imagePath, TAG);
                        }
                    }

                    // Takes the text after the last dot, so "x/pic.JPG" gives "JPG", which is
                    // matched below ignoring case. With no dot, lastIndexOf returns -1 and the
                    // whole path is used as the type.
                    String type = imagePath == null ? null : imagePath.substring(imagePath.lastIndexOf('.') + 1);

                    // A zero size falls back to the file length on disk. If that is also zero, or
                    // the path is null or missing, the row fails the size check below and is
                    // dropped.
                    if (size == 0) {
                        size = getFileSize(imagePath);
                    }

                    // Blank bucket names become "0" so the group still gets a body. addToCategory
                    // runs for every row before the type filter, but sortAlbums only moves buckets
                    // that ended up with a group, so ids from dropped rows have no effect.
                    if (TextUtils.isEmpty(categoryName)) {
                        categoryName = "0";
                    }
                    addToCategory(categoryId, categoryName);

                    // A row is kept once for each allowed extension equal to its type. It goes
                    // into the Recent list and, as a separate PreviewData, into its bucket's
                    // group, which is created on the bucket's first kept image.
                    for (int ii = 0; ii < allowedImageTypes.size(); ii++) {
                        if (size != 0 && type != null && type.equalsIgnoreCase(allowedImageTypes.get(ii))) {

                            galleryDataList.add(PreviewData.newInstance(imagePath, id, categoryId, orientation, size, dateTaken));

                            if (mVistiedAlbums.containsKey(categoryId)) {

                                //if the album is already present in our visited albums list then get that specific map update it and put it back in the records for given album key.
                                MediaPreviewGroup groupAlbum = mVistiedAlbums.get(categoryId);
                                groupAlbum.getPreviews().add(PreviewData.newInstance(imagePath, id, categoryId, orientation, size, dateTaken));
                                mVistiedAlbums.put(categoryId, groupAlbum);

                            } else {
                                // else create a new map aspect to be added in our map.
                                mVistiedAlbums.put(categoryId, MediaPreviewGroup.create(categoryId,
                                        categoryName, PreviewData.newInstance(imagePath, id, categoryId, orientation, size, dateTaken)));
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Also runs on the early permission return, when cursor is still null.
            if (cursor != null) {
                cursor.close();
            }
        }

        // Sort
        Collections.sort(galleryDataList, new Comparator<PreviewData>() {
            @Override
            public int compare(PreviewData f1, PreviewData f2) {
                // Arguments are swapped so larger dates come first, the same newest-first order
                // sortAlbums applies inside each album.
                return Long.compare(f2.getImageDate(), f1.getImageDate());
            }
        });
        MediaPreviewGroup recentGroup = new MediaPreviewGroup();
        // The title "-1" and the localized Recent body mark this as the all-images group; it is
        // delivered before the album map.
        recentGroup.setTitle("-1")
                .setBody(CommonApplication.getAppContext().getString(R.string.Recent))
                .setPreviews(galleryDataList);
        ResultListener2 resultListener = listener.get();
        if (resultListener != null) {
            resultListener.onResult(recentGroup);
        }

        // A fresh map, so albums from an earlier scan do not linger; sortAlbums writes into this
        // field, not into its parameter.
        albums = new LinkedHashMap<>();
        sortAlbums(mVistiedAlbums);
        // Fetched again because the listener may have been collected after the first callback.
        resultListener = listener.get();
        if (resultListener != null) {
            resultListener.onResults(albums);
        }
    }


    /**
     * Only exact, case-sensitive matches on the three localized names count; other buckets are not
     * recorded and end up in the alphabetical tail.
     */
    public final void addToCategory(String categoryId, String categoryName) {
        if (cameraCategoryName.equals(categoryName)) {
            cameraPaths.add(categoryId);
        } else if (downloadCategoryName.equals(categoryName)) {
            downloadPaths.add(categoryId);
        } else if (screenshotCategoryName.equals(categoryName)) {
            screenshotPaths.add(categoryId);
        }
    }

    /**
     * Logs every lookup and returns 0 for a null path or a file that does not exist, which makes
     * the caller drop the image.
     */
    public final long getFileSize(String path) {
        Logger2.logError("AlternativeSize: " + path, TAG);
        if (path == null) {
            return 0;
        }

        File banner = new File(path);
        if (banner.exists()) {
            return banner.length();
        }

        return 0;
    }

    /**
     * The parameter shadows the albums field: groups are read from the parameter and written in
     * final order to this.albums. The parameter is left holding only the buckets that were not
     * camera, screenshot or download. It needs the three path lists set by onUpdated.
     */
    public final void sortAlbums(Map<String, MediaPreviewGroup> albums) {

        List<Map.Entry<String, MediaPreviewGroup>> list = new LinkedList<>(albums.entrySet());

        for (Map.Entry<String, MediaPreviewGroup> entry : list) {
            // Each album's previews are sorted newest first in place, before any album is moved.
            Collections.sort(entry.getValue().getPreviews(), new Comparator<PreviewData>() {
                @Override
                public int compare(PreviewData f1, PreviewData f2) {
                    return Long.compare(f2.getImageDate(), f1.getImageDate());
                }
            });
        }


        // Camera, then screenshot, then download buckets are copied first, keyed by group title.
        // Removing each one from the parameter makes a repeated id fail containsKey, so it is not
        // copied twice, and keeps it out of the alphabetical pass.
        for (int ii = 0; ii < cameraPaths.size(); ii++) {
            if (albums.containsKey(cameraPaths.get(ii))) {
                MediaPreviewGroup v = albums.get(cameraPaths.get(ii));
                this.albums.put(v.getTitle(), v);
                albums.remove(cameraPaths.get(ii));
            }
        }

        for (int ii = 0; ii < screenshotPaths.size(); ii++) {
            if (albums.containsKey(screenshotPaths.get(ii))) {
                MediaPreviewGroup v = albums.get(screenshotPaths.get(ii));
                this.albums.put(v.getTitle(), v);
                albums.remove(screenshotPaths.get(ii));
            }
        }

        for (int ii = 0; ii < downloadPaths.size(); ii++) {
            if (albums.containsKey(downloadPaths.get(ii))) {
                MediaPreviewGroup v = albums.get(downloadPaths.get(ii));
                this.albums.put(v.getTitle(), v);
                albums.remove(downloadPaths.get(ii));
            }
        }

        // The remaining buckets are sorted by body in plain String order, which is case-sensitive:
        // "Zoo" comes before "apps" because uppercase letters sort first.
        list = new LinkedList<>(albums.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, MediaPreviewGroup>>() {
            @Override
            public int compare(Map.Entry<String, MediaPreviewGroup> o1, Map.Entry<String, MediaPreviewGroup> o2) {
                return (o1.getValue().getBody()).compareTo(o2.getValue().getBody());
            }
        });

        // Appended after the special buckets and keyed by bucket id; the LinkedHashMap keeps this
        // insertion order for onResults.
        for (Map.Entry<String, MediaPreviewGroup> entry : list) {
            this.albums.put(entry.getKey(), entry.getValue());
        }
    }

}
