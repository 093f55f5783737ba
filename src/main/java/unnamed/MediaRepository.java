/*
 * Reads local media and storage. Audio and video rows from MediaStore become MessageItem2 entries
 * with album art or a thumbnail, a directory listing becomes FileItem2 entries filtered by allowed
 * document extensions, and two methods locate a secondary storage root. Each MediaStore read runs
 * a ContentResolver query sorted newest first, and keeps a row only when isMatchingType accepts
 * its extension for the given limit. searchMessages relies on getFileType and getFileComparator,
 * and getRoomName cross-checks two system mount tables. The application context must exist when
 * the class loads, because EXTERNAL_FILES_SUFFIX is built from its package name.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;

public class MediaRepository implements ChatRoomDataSource {
    /**
     * Tail that getExternalFilesDirs appends to a volume root; getRoomId strips it off to recover
     * the root.
     */
    public static final String EXTERNAL_FILES_SUFFIX = "/Android/data/" + CommonApplication.getAppContext().getPackageName() + "/files";

    public String TAG = MediaRepository.class.getSimpleName();

    @Override
    public String getRoomId() {
        Context mAppContext = CommonApplication.getAppContext();
        if (mAppContext != null) {
            File[] f = new File[0];
            // Before KITKAT the array stays empty, so the method returns null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
                f = CommonApplication.getAppContext().getExternalFilesDirs(null);
            }

            try {
                // Only index 1 is examined, so a single volume gives null, and so does a null
                // entry at index 1, which is returned when that volume is not available.
                if (f.length > 1) {
                    String sdPath = null;
                    if (f[1] != null) {
                        // The +1 keeps the separator. For
                        // /storage/ABCD-1234/Android/data/pkg/files with package pkg, the suffix
                        // is 23 characters and the path 41, so 41 - 23 + 1 = 19 and the result is
                        // /storage/ABCD-1234/.
                        int dirStartIdx = f[1].getAbsolutePath().length() - EXTERNAL_FILES_SUFFIX.length() + 1;
                        sdPath = f[1].getAbsolutePath().substring(0, dirStartIdx);
                        return sdPath;
                    }
                }
            } catch (Exception e) {
                if (Logger2.isErrorEnabled())
                    Logger2.logException(e, TAG);
            }
        }
        return null;
    }

    @Override
    public List<MessageItem2> getParticipants(long limit) {
        String[] projection = {Media._ID,           //0
                Media.TITLE,         //1
                Media.DURATION,      //2
                Media.DISPLAY_NAME,  //3
                Media.DATA,          //4
                Media.DATE_MODIFIED, //5
                Media.MIME_TYPE,     //6
                Media.SIZE,  //7
                Media.ALBUM_ID};     //8

        List<MessageItem2> mList = new ArrayList<MessageItem2>();
        Bitmap albumArt = null;
        // Rows come newest first by date_added. try-with-resources closes the cursor, and a null
        // or empty cursor gives an empty list.
        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC")) {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(Media.DATA));
                        long id = cursor.getLong(cursor.getColumnIndex(Media._ID));
                        long duration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));
                        String displayName = cursor.getString(cursor.getColumnIndex(Media.DISPLAY_NAME));
                        String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                        long dateModified = cursor.getLong(cursor.getColumnIndex(Media.DATE_MODIFIED));
                        long size = cursor.getLong(cursor.getColumnIndex(Media.SIZE));
                        String albumId = cursor.getString(cursor.getColumnIndex(Media.ALBUM_ID));
                        // Album art is loaded with its own query for each row, before the
                        // extension filter runs.
                        albumArt = loadAlbumArt(albumId);
                        FileType fileType = FileType.AUDIO;
                        // Keeps the row only if the extension of its path is allowed for audio
                        // under the given limit.
                        if (isMatchingType(fileType, path, limit)) {
                            MessageItem2 msg = new MessageItem2(path, id, duration, displayName, title, dateModified, size, albumArt, fileType);
                            mList.add(msg);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return mList;
    }

    @Override
    public List<MessageItem2> getAttachments(long limit) {
        String[] projection = {
                MediaStore.Video.Media._ID,           //0
                MediaStore.Video.Media.TITLE,         //1
                MediaStore.Video.Media.DURATION,      //2
                MediaStore.Video.Media.DISPLAY_NAME,  //3
                MediaStore.Video.Media.DATA,          //4
                MediaStore.Video.Media.DATE_MODIFIED,  //5
                MediaStore.Video.Media.MIME_TYPE,  //6
                MediaStore.Video.Media.SIZE  //7
        };
        List<MessageItem2> mList = new ArrayList<MessageItem2>();

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC")) {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                        long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
                        long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                        long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));

                        // One MediaStore thumbnail lookup per row, by video id.
                        Bitmap bmpThumbnail = getVideoThumbnail(id);
                        // A stored duration of 0 is replaced by reading the file's metadata; if
                        // that also fails, it stays 0.
                        if (duration == 0)
                            duration = getVideoDuration(path);

                        FileType fileType = FileType.VIDEO;
                        if (isMatchingType(fileType, path, limit)) {
                            MessageItem2 msg = new MessageItem2(path, id, duration, displayName, title, dateModified, size, bmpThumbnail, fileType);
                            mList.add(msg);
                        }
                    } while (cursor.moveToNext());
                }
            }
        }
        return mList;
    }

    @Override
    public List<FileItem2> searchMessages(String fullPath, long limit) {
        List<FileItem2> resultsList = new ArrayList<>();
        Logger2.logWarning("fullPath: "+fullPath, TAG);
        File dir = new File(fullPath);
        // Extensions allowed for the document category under this limit; file extensions are
        // compared with them case-insensitively.
        ArrayList<String> allowedExtensions = AttachmentFileUtils.getAllowedExtensions("document", limit);
        // A missing directory, or one whose listing fails so that listFiles returns null, gives an
        // empty list.
        if (dir.exists()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    AttachmentFileUtils.FileType type = getFileType(child);
                    // Non-hidden directories are always kept so the caller can browse into them. A
                    // hidden directory gets UNKNOWN from getFileType and is treated like a file.
                    if (type == AttachmentFileUtils.FileType.DIRECTORY) {
                        FileItem2 fileItem = new FileItem2();
                        fileItem.setType(type);
                        fileItem.setName(child.getName());
                        fileItem.setSize(child.length());
                        fileItem.setLastModified(child.lastModified());
                        fileItem.setPath(child.getAbsolutePath());
                        resultsList.add(fileItem);
                    } else {
                        String ext = AttachmentFileUtils.getExtension(child);
                        for (int i = 0; i < allowedExtensions.size(); i++) {
                            if (ext != null && ext.equalsIgnoreCase(allowedExtensions.get(i))) {
                                FileItem2 fileItem = new FileItem2();
                                fileItem.setType(type);
                                fileItem.setName(child.getName());
                                fileItem.setSize(child.length());
                                fileItem.setLastModified(child.lastModified());
                                fileItem.setPath(child.getAbsolutePath());
                                resultsList.add(fileItem);
                            }
                        }
                    }
                }
            }
        }
        // Directories come first, then the rest by name in plain String order (see
        // getFileComparator).
        Collections.sort(resultsList, getFileComparator());
        return resultsList;
    }

    @Override
    public String getRoomName() {
        ArrayList<String> allExternalStorage = new ArrayList<String>();
        ArrayList<String> fullSDCardList = new ArrayList<String>();

        try {
            String mountFileName  = "/proc/mounts";

            File mountFile = new File(mountFileName);
            if (mountFile.exists()) {
                Scanner scanner = new Scanner(mountFile);
                while (scanner.hasNext()) {
                    String data = scanner.nextLine();
                    // For vold block devices, the second space-separated field, the mount point,
                    // is collected. Example: /dev/block/vold/179:33 /mnt/extsd vfat adds
                    // /mnt/extsd.
                    if (data.startsWith("/dev/block/vold/")) {
                        String[] lineElements = data.split(" ");
                        String element = lineElements[1];
                        if (!element.equals("/mnt/sdcard")) {
                            allExternalStorage.add(element);
                        }
                    }
                }
                scanner.close();
            }
        }
        catch(Exception e) {
            Logger2.logError("setSDCardPath() with mountFile get Exception", TAG);
        }

        try {
            String voldFileName = "/system/etc/vold.fstab";

            File voldFile = new File(voldFileName);
            if (voldFile.exists()) {
                try (Scanner scanner = new Scanner(voldFile)) {
                    while (scanner.hasNext()) {
                        String data = scanner.nextLine();
                        // The third space-separated field is taken and everything from its first
                        // colon on is cut, so /mnt/extsd:auto becomes /mnt/extsd.
                        if (data.startsWith("dev_mount")) {
                            String[] lineElements = data.split(" ");
                            String element = lineElements[2];
                            if (element.contains(":")) {
                                element = element.substring(0, element.indexOf(":"));
                            }
                            if (!element.equals("/mnt/sdcard")) {
                                fullSDCardList.add(element);
                            }
                        }
                    }
                }
            }
        }
        catch(Exception e) {
            Logger2.logError("setSDCardPath() with voldFile get Exception", TAG);
        }

        // A path counts only if it appears in both tables, exists as a readable directory and
        // differs from the external storage root. The first such path in /proc/mounts order is
        // returned, otherwise null.
        for (String checkLocation : allExternalStorage) {
            if (!fullSDCardList.contains(checkLocation)) {
                continue;
            }
            File fStorage = new File(StringUtils.sanitizePath(checkLocation));
            if (fStorage.exists() && fStorage.isDirectory() && fStorage.canRead()) {
                if (!fStorage.getAbsolutePath().equals(MessengerStorage.getExternalStorageRoot()))
                return fStorage.getAbsolutePath();
            }
        }
        return null;
    }

    public Comparator<FileItem2> getFileComparator() {
        final Comparator<FileItem2> fileComparator = new Comparator<FileItem2> () {
            // Directories sort before files. Two items of the same kind compare by name with
            // case-sensitive compareTo, so Zeta comes before alpha.
            public int compare(FileItem2 file1, FileItem2 file2) {
                if ((file1.getType() == AttachmentFileUtils.FileType.DIRECTORY && file2.getType() == AttachmentFileUtils.FileType.DIRECTORY) ||
                        (file1.getType() != AttachmentFileUtils.FileType.DIRECTORY && file2.getType() != AttachmentFileUtils.FileType.DIRECTORY)) {
                    return file1.getName().compareTo(file2.getName());
                } else {
                    if (file1.getType() == AttachmentFileUtils.FileType.DIRECTORY)
                        return -1;
                    else
                        return 1;
                }
            }
        };
        return fileComparator;
    }

    public Bitmap loadAlbumArt(String albumId) {
        Bitmap bitmap = null;

        String[] projection = {MediaStore.Audio.Albums.ALBUM_ART};
        String selection = MediaStore.Audio.Albums._ID + " = ?";
        // String.valueOf turns a null id into the text null, which is then used as the selection
        // argument.
        String[] selectionArgs = {String.valueOf(albumId)};

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
                    if (path != null) {
                        File file = new File(path);
                        BitmapFactory.Options o = new BitmapFactory.Options();
                        // Decodes at full size, then scales to 96 by 96 pixels without filtering.
                        o.inSampleSize=1;
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
                        if (bitmap != null) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, false);
                        }
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final AttachmentFileUtils.FileType getFileType(File file) {
        AttachmentFileUtils.FileType type = AttachmentFileUtils.FileType.UNKNOWN;
        // Hidden entries stay UNKNOWN, including directories.
        if (!file.isHidden()) {
            if (file.isDirectory()) {
                type = AttachmentFileUtils.FileType.DIRECTORY;
            } else {
                String ext = null;
                try {
                    // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the
                    // whole name is used. Example: report.PDF gives pdf after lowercasing, and
                    // README gives readme.
                    ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
                } catch (Exception ignored) {
                }
                if (ext != null) {
                    AttachmentFileUtils.FileType extType = AttachmentFileUtils.getFileType(ext.toLowerCase());
                    // A null mapping from AttachmentFileUtils leaves the type UNKNOWN.
                    if (extType != null) {
                        type = extType;
                    }
                }
            }
        }
        return type;
    }

    public final long getVideoDuration(String fullPath) {
        long duration = 0;
        MediaMetadataRetriever retriever = null;
        try {
            // The path is parsed as a Uri for setDataSource. A missing duration tag makes
            // parseLong throw, and every failure is logged and gives 0.
            Uri uri = Uri.parse(fullPath);
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(CommonApplication.getAppContext(), uri);
            String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(durationText);
        } catch (Exception e) {
            Logger2.logWarning(e.getMessage(), TAG);
        } finally {
            // The finally block releases the retriever after both the success return and the
            // failure path.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        return duration;
    }

    public final Bitmap getVideoThumbnail(long videoId) {
        ContentResolver cr = CommonApplication.getAppContext().getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Fetches a MICRO_KIND thumbnail with sample size 1, so it is not shrunk further when
        // decoded.
        options.inSampleSize = 1;
        return MediaStore.Video.Thumbnails.getThumbnail(cr, videoId, MediaStore.Video.Thumbnails.MICRO_KIND, options);
    }

    public final boolean isMatchingType(FileType fileType, String path, long limit) {
        boolean matching = false;
        // The extension is the last token after splitting on dots, so /music/song.mp3 gives mp3. A
        // path with no dot gives the whole path, and an empty path leaves it null.
        StringTokenizer st = new StringTokenizer(path, ".");
        String ext = null;
        while (st.hasMoreTokens()) {
            ext = st.nextToken();
        }
        matching = AttachmentFileUtils.isAllowedExtension(fileType, ext, limit);
        return matching;
    }
}
