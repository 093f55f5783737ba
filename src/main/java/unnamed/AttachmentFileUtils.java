/*
 * Maps attachment file extensions to a file-type category, a MIME type and an icon, checks
 * attachments against the per-team extension policy and size limit, and turns content URIs or
 * local files into files and thumbnails ready to send. The static initializer fills the shared
 * extension maps once at class load, and every lookup (getFileType, getMimeType,
 * isAllowedExtension with FILE) reads those maps. The policy methods read the team's extension
 * policy and test which extensions from fixed category lists appear in it. The URI and thumbnail
 * helpers write into the messenger cache directory or a "thumbnail/" folder next to the source
 * file.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.global.TeamsApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Stateless holder of static maps and helpers; all shared state lives in the three static maps,
 * which the static block fills when the class is first loaded.
 */
public class AttachmentFileUtils {
    /**
     * Log tag passed to Logger by most methods here; it is public and non-final, so any caller can
     * change it for every later log line.
     */
    public static String TAG = "cx3";
    /**
     * Lowercase extension without the dot mapped to a MIME string; values taken from MimeTypeMap
     * can be null when the platform has no mapping for that extension.
     */
    public static HashMap<String, String> mimeTypes = new HashMap<>();
    /**
     * Lowercase extension without the dot mapped to its FileType category; getFileType and
     * isAllowedExtension(FILE) depend on it.
     */
    public static HashMap<String, FileType> fileTypes = new HashMap<>();
    /**
     * FileType mapped to a drawable resource, filled only for the nine types put in the static
     * block; it is separate from the FileIcon enum, which maps types to a different set of
     * drawables.
     */
    public static HashMap<FileType, Integer> fileTypeIcons;

    static {
        // Each registration writes the same key into both maps, so an extension always has a type
        // entry and a MIME entry together; registering a key again replaces both values.
        registerExtension("pdf", FileType.PDF, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
        registerExtension("gul", FileType.GUL, "application/jungumword");
        registerExtension("hwp", FileType.HWP, "application/x-hwp");
        registerExtension("ppt", FileType.PPT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"));
        registerExtension("pptx", FileType.PPT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"));
        registerExtension("doc", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
        registerExtension("docx", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"));
        registerExtension("rtf", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtf"));
        registerExtension("xls", FileType.XLS, MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"));
        registerExtension("xlsx", FileType.XLS, MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"));
        registerExtension("txt", FileType.TXT, "application/txt");
        registerExtension("htm", FileType.HTML, "application/octet-stream");
        registerExtension("html", FileType.HTML, "application/octet-stream");
        registerExtension("mhtml", FileType.MHTML, "application/octet-stream");
        registerExtension("snb", FileType.SNB, "application/snb");
        registerExtension("scc", FileType.SCC, "application/scc");
        registerExtension("spd", FileType.SPD, "application/spd");
        registerExtension("zip", FileType.ZIP, "application/zip");
        registerExtension("apk", FileType.APK, "application/apk");
        registerExtension("jpg", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"));
        registerExtension("jpeg", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg"));
        registerExtension("png", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("png"));
        registerExtension("gif", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif"));
        registerExtension("bmp", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("bmp"));
        registerExtension("heic", FileType.IMAGE, MimeTypeMap.getSingleton().getMimeTypeFromExtension("heic"));
        registerExtension("mp4", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4"));
        registerExtension("3gp", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("3gp"));
        registerExtension("wmv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("wmv"));
        registerExtension("3g2", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("3g2"));
        registerExtension("amv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("amv"));
        registerExtension("drc", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("drc"));
        registerExtension("f4b", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("f4b"));
        registerExtension("f4p", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("f4p"));
        registerExtension("f4v", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("f4v"));
        registerExtension("flv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("flv"));
        registerExtension("gifv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gifv"));
        registerExtension("imy", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("imy"));
        registerExtension("m4p", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4p"));
        registerExtension("m4v", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4v"));
        registerExtension("mid", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mid"));
        registerExtension("mkv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mkv"));
        registerExtension("mng", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mng"));
        registerExtension("mov", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mov"));
        registerExtension("mp2", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp2"));
        registerExtension("mpeg", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mpeg"));
        registerExtension("mpg", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mpg"));
        registerExtension("mxf", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mxf"));
        registerExtension("mxmf", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mxmf"));
        registerExtension("nsv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("nsv"));
        registerExtension("ogv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogv"));
        registerExtension("ota", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ota"));
        registerExtension("qt", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("qt"));
        registerExtension("rm", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rm"));
        registerExtension("rmvb", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rmvb"));
        registerExtension("roq", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("roq"));
        registerExtension("rttl", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rttl"));
        registerExtension("rtx", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtx"));
        registerExtension("svi", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("svi"));
        registerExtension("ts", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ts"));
        registerExtension("vob", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("vob"));
        registerExtension("webm", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("webm"));
        registerExtension("xmf", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("xmf"));
        registerExtension("yuv", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("yuv"));
        registerExtension("3gpp", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("3gpp"));
        registerExtension("3gpp2", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("3gpp2"));
        registerExtension("asf", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("asf"));
        registerExtension("avi", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("avi"));
        registerExtension("skm", FileType.VIDEO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("skm"));
        registerExtension("3ga", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("3ga"));
        registerExtension("m4a", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("m4a"));
        registerExtension("mp3", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"));
        registerExtension("wma", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("wma"));
        registerExtension("amr", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("amr"));
        registerExtension("aac", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("aac"));
        registerExtension("f4a", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("f4a"));
        registerExtension("flac", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("flac"));
        registerExtension("ogg", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ogg"));
        registerExtension("wav", FileType.AUDIO, MimeTypeMap.getSingleton().getMimeTypeFromExtension("wav"));
        registerExtension("vcf", FileType.CONTACT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("vcf"));
        registerExtension("ics", FileType.ICS, "text/x-vCalendar");
        registerExtension("xd", FileType.XD, "application/octet-stream");
        // Class initialization calls into the application instance and its package manager, so
        // this class must not be loaded before that instance exists; the result of resolveActivity
        // is not stored.
        Intent action = new Intent().setAction("com.sec.android.app.myfiles.PICK_DATA");
        TeamsApplication.getInstance().getPackageManager().resolveActivity(action, 0);
        // The icon map is built in a local variable and published to the static field before it is
        // filled, so the field is never left null after class initialization.
        HashMap<FileType, Integer> hashMap = new HashMap<>();
        fileTypeIcons = hashMap;
        hashMap.put(FileType.DIRECTORY, R.drawable.icon_list_file);
        fileTypeIcons.put(FileType.DOC, R.drawable.comment_file_word);
        fileTypeIcons.put(FileType.GUL, R.drawable.chat_gul_image);
        fileTypeIcons.put(FileType.HWP, R.drawable.comment_file_hwp);
        fileTypeIcons.put(FileType.PDF, R.drawable.comment_file_pdf);
        fileTypeIcons.put(FileType.PPT, R.drawable.comment_file_ppt);
        fileTypeIcons.put(FileType.XLS, R.drawable.comment_file_exel);
        fileTypeIcons.put(FileType.TXT, R.drawable.comment_file_txt);
        fileTypeIcons.put(FileType.SNB, R.drawable.chat_snb_image);
        fileTypeIcons.put(FileType.UNKNOWN, R.drawable.comment_file_common);
    }

    /**
     * Adds or replaces the type and MIME entries for one extension; ext should be lowercase
     * without the dot, because every lookup lowercases its argument before reading these maps.
     */
    public static void registerExtension(String ext, FileType type, String mimeType) {
        mimeTypes.put(ext, mimeType);
        fileTypes.put(ext, type);
    }

    /**
     * Returns the text after the last dot of the file name, as written (no lowercasing), or null
     * with a logged warning when there is no dot.
     */
    public static String getExtension(File file) {
        String extension = null;
        try {
            // With no dot, lastIndexOf returns -1 and substring(-1) throws a
            // StringIndexOutOfBoundsException, which the catch below handles; e.g.
            // "report.final.pdf" gives ".pdf" and "archive." gives ".".
            String suffix = file.getName().substring(file.getName().lastIndexOf("."));
            if (suffix != null) {
                // The suffix always starts with the dot here, so the dot is stripped: ".pdf"
                // becomes "pdf" and "." becomes the empty string, which is returned as is, not as
                // null.
                extension = suffix.contains(".") ? suffix.substring(1) : suffix;
            }
        } catch (IndexOutOfBoundsException e) {
            // Catching the exception is the normal path for names without a dot; extension stays
            // null and the warning below is logged as well.
            Logger.logException(e, TAG);
        }
        if (extension == null) {
            Logger.logWarning("FILE Extention : could not be determined '", TAG);
        }
        return extension;
    }

    /**
     * Computes the extension exactly as getExtension does; the type argument does not take part in
     * the result.
     */
    public static String getExtensionWithType(File file, com.lansabex.teams.core.module.messaging.FileType type) {
        String extension = null;
        try {
            String suffix = file.getName().substring(file.getName().lastIndexOf("."));
            if (suffix != null) {
                extension = suffix.contains(".") ? suffix.substring(1) : suffix;
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.logException(e, TAG);
        }
        if (extension == null) {
            Logger.logWarning("FILE Extention : could not be determined '", TAG);
        }
        return extension;
    }

    /**
     * Turns a content URI into a local file: first through the provider's "_data" column, and
     * otherwise by copying the stream into a cache file, which happens only when the content
     * decodes as an image. Returns null for non-image content with no usable path or on an I/O
     * failure.
     */
    public static ResolvedFile resolveUri(Uri uri) {
        Cursor cursor = null;
        String path = null;
        String mimeType = null;
        try {
            // A null projection asks the provider for all columns, so the "_data" and "mime_type"
            // columns are read only if the provider happens to expose them.
            cursor = TeamsApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Every row is visited and each overwrites path and mimeType, so when several rows
                // come back the values from the last row win.
                while (cursor.moveToNext()) {
                    int dataIndex = cursor.getColumnIndex("_data");
                    int mimeTypeIndex = cursor.getColumnIndex("mime_type");
                    if (dataIndex != -1) {
                        path = cursor.getString(dataIndex);
                    }
                    if (mimeTypeIndex != -1) {
                        mimeType = cursor.getString(mimeTypeIndex);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only an absolute path is trusted as a local file; an empty path, a relative value or a
        // missing column falls through to the stream copy below.
        if (path != null && !TextUtils.isEmpty(path) && path.startsWith("/")) {
            return new ResolvedFile(new File(path), mimeType);
        }
        // No local path available: copy a decodable image into a temporary file
        ContentResolver contentResolver = TeamsApplication.getAppContext().getContentResolver();
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding reads just the image header to fill outMimeType without
            // allocating pixels; non-image content leaves outMimeType empty and the method returns
            // null.
            options.inJustDecodeBounds = true;
            // This decode consumes the first stream, which is why a second stream is opened on the
            // URI for the actual copy.
            BitmapFactory.decodeStream(inputStream, null, options);
            if (!TextUtils.isEmpty(options.outMimeType)) {
                // The last "/"-separated token becomes the file suffix, e.g. outMimeType
                // "image/png" yields tokens "image" then "png", so the copy goes to
                // "<cache>/tempImage.png".
                StringTokenizer tokenizer = new StringTokenizer(options.outMimeType, "/");
                String subtype = null;
                while (tokenizer.hasMoreTokens()) {
                    subtype = tokenizer.nextToken();
                }
                if (subtype != null) {
                    // The temp file name is fixed per subtype, so each call overwrites the file
                    // written by the previous call with the same subtype; callers must use or move
                    // the file before resolving another URI.
                    File file = new File(MessengerStorage.getCacheDir() + "/tempImage." + subtype);
                    bufferedInputStream = new BufferedInputStream(contentResolver.openInputStream(uri));
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        // Copies in 1024-byte chunks until read returns -1; only the bytes
                        // actually read are written, so a short final chunk is not padded.
                        int read = bufferedInputStream.read(buffer, 0, 1024);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    // The finally block runs before this value reaches the caller, so the buffered
                    // output is flushed and closed and the file is complete when the caller opens
                    // it.
                    return new ResolvedFile(file, mimeType);
                }
            }
            // Reached when the content is not a decodable image, or the MIME type splits into no
            // tokens.
            return null;
        } catch (FileNotFoundException e) {
            Logger.logException(e, TAG);
        } catch (IOException e) {
            Logger.logException(e, TAG);
        } finally {
            // Streams are closed in reverse order of opening, and a failure while closing is
            // dropped so that it cannot replace the value being returned.
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        // Reached only after a FileNotFoundException or IOException was logged.
        return null;
    }

    /**
     * Parses the string with Uri.parse and delegates, so all the rules of resolveUri apply; a
     * plain file path without a scheme gives a URI the content resolver is unlikely to open.
     */
    public static ResolvedFile resolveUriString(String uriString) {
        return resolveUri(Uri.parse(uriString));
    }

    /**
     * Result of resolveUri; the mimeType passed to the constructor is not kept, so only the file
     * is available to callers.
     */
    public static class ResolvedFile {
        public File file;

        public ResolvedFile(File file, String mimeType) {
            this.file = file;
        }
    }

    /**
     * Case-insensitive lookup: "PDF" and "pdf" both give PDF; null and any extension not
     * registered in the static block give UNKNOWN rather than null.
     */
    public static FileType getFileType(String extension) {
        return (extension == null || !fileTypes.containsKey(extension.toLowerCase())) ? FileType.UNKNOWN : fileTypes.get(extension.toLowerCase());
    }

    /**
     * Classifies a display name by the text after its last dot, e.g. "photo.final.JPG" gives token
     * "JPG" and so IMAGE.
     */
    public static FileType getFileTypeFromName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // StringTokenizer skips empty tokens, so "a." gives last token "a", a name with no dot
            // gives the whole name, and a name made only of dots gives no token at all (null),
            // which getFileType turns into UNKNOWN.
            StringTokenizer tokenizer = new StringTokenizer(name, ".");
            String lastToken = null;
            while (tokenizer.hasMoreTokens()) {
                lastToken = tokenizer.nextToken();
            }
            return getFileType(lastToken);
        } else {
            return FileType.UNKNOWN;
        }
    }

    /**
     * Returns the attachment size limit in bytes for a team, reading a megabyte count from the
     * tenant policy first, then from the app-wide policy, and falling back to the default when
     * parsing fails.
     */
    public static long getMaxAttachSize(long teamId) {
        // Default of 10 × 1048576 bytes, i.e. 10 MiB, used whenever no policy value can be parsed.
        long maxSize = 10485760;
        try {
            String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAX_ATTACHMENT_SIZE.getCode(), teamId);
            // The tenant value counts as missing when it is null, the literal text "null" or
            // empty; only then is the app-wide policy consulted.
            if (policy == null || policy.equals("null") || policy.equals("")) {
                policy = TeamsPolicyProvider.getInstance().getPolicy(PolicyKey.POLICY_MAX_ATTACH_SIZE).toString();
            }
            // The value is a count of MiB: "20" gives 20 × 1048576 = 20971520 bytes; the cast to
            // long happens before the multiply, so large counts do not overflow int arithmetic.
            maxSize = ((long) Integer.parseInt(policy)) * 1048576;
            return maxSize;
        } catch (NumberFormatException e) {
            Logger.logException(e, TAG);
            return maxSize;
        } catch (NullPointerException e) {
            Logger.logException(e, TAG);
            return maxSize;
        }
    }

    /**
     * Copies image content behind a URI into "<cache>/tempImage.<subtype>" and returns that file;
     * unlike resolveUri it never looks for a provider path, always copies, and returns null for
     * non-image content or on an I/O error.
     */
    public static File copyUriToTempFile(Uri uri) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            inputStream = contentResolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Consumes the first stream only to learn the image subtype; the copy uses a freshly
            // opened stream on the same URI.
            BitmapFactory.decodeStream(inputStream, null, options);
            if (!TextUtils.isEmpty(options.outMimeType)) {
                StringTokenizer tokenizer = new StringTokenizer(options.outMimeType, "/");
                String subtype = null;
                while (tokenizer.hasMoreTokens()) {
                    subtype = tokenizer.nextToken();
                }
                if (subtype != null) {
                    // Same fixed temp name as resolveUri, so the two methods overwrite each
                    // other's output when the subtype matches.
                    File file = new File(MessengerStorage.getCacheDir() + "/tempImage." + subtype);
                    bufferedInputStream = new BufferedInputStream(contentResolver.openInputStream(uri));
                    bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = bufferedInputStream.read(buffer, 0, 1024);
                        if (read == -1) {
                            break;
                        }
                        bufferedOutputStream.write(buffer, 0, read);
                    }
                    return file;
                }
            }
            return null;
        } catch (FileNotFoundException e) {
            Logger.logException(e, TAG);
        } catch (IOException e) {
            Logger.logException(e, TAG);
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Collapses the detailed categories into the messaging layer's categories: document formats
     * become DOCUMENT, archive, web and other binary formats become FILE, and media, contact,
     * STICON and ICS keep their own category.
     */
    public static com.lansabex.teams.core.module.messaging.FileType toMessagingFileType(FileType type) {
        switch (type) {
            case PDF:
            case GUL:
            case HWP:
            case DOC:
            case PPT:
            case XLS:
            case TXT:
                return com.lansabex.teams.core.module.messaging.FileType.DOCUMENT;
            case APK:
            case HTML:
            case MHTML:
            case ZIP:
            case SNB:
            case SCC:
            case SPD:
                return com.lansabex.teams.core.module.messaging.FileType.FILE;
            case IMAGE:
                return com.lansabex.teams.core.module.messaging.FileType.IMAGE;
            case VIDEO:
                return com.lansabex.teams.core.module.messaging.FileType.VIDEO;
            case AUDIO:
                return com.lansabex.teams.core.module.messaging.FileType.AUDIO;
            case CONTACT:
                return com.lansabex.teams.core.module.messaging.FileType.CONTACT;
            case STICON:
                return com.lansabex.teams.core.module.messaging.FileType.STICON;
            case ICS:
                return com.lansabex.teams.core.module.messaging.FileType.ICS;
            // XD, DIRECTORY and UNKNOWN reach this branch and are sent as generic FILE.
            default:
                return com.lansabex.teams.core.module.messaging.FileType.FILE;
        }
    }

    /**
     * Case-insensitive MIME lookup; returns null for a null or unregistered extension and also for
     * a registered one whose platform mapping was null.
     */
    public static String getMimeType(String extension) {
        if (extension == null) {
            return null;
        }
        return mimeTypes.get(extension.toLowerCase());
    }

    /**
     * Attachment categories, each with a fixed integer code meant for storage or transfer; codes
     * run from -1 (UNKNOWN) to 21 with no gaps.
     */
    public enum FileType {
        UNKNOWN(-1),
        DIRECTORY(0),
        PDF(1),
        GUL(2),
        HWP(3),
        PPT(4),
        DOC(5),
        XLS(6),
        TXT(7),
        SNB(8),
        IMAGE(9),
        VIDEO(10),
        SCC(11),
        SPD(12),
        AUDIO(13),
        CONTACT(14),
        ZIP(15),
        APK(16),
        STICON(17),
        ICS(18),
        XD(19),
        HTML(20),
        MHTML(21);

        /**
         * Public and mutable, so any code can change an enum constant's code; fromCode does not
         * read this field and relies on its own switch instead.
         */
        public int code;

        FileType(int code) {
            this.code = code;
        }

        /**
         * Maps a stored code back to a constant through an explicit switch; any code without a
         * case, including negative and out-of-range values, gives UNKNOWN.
         */
        public static FileType fromCode(int code) {
            switch (code) {
                case 0:
                    return DIRECTORY;
                case 1:
                    return PDF;
                case 2:
                    return GUL;
                case 3:
                    return HWP;
                case 4:
                    return PPT;
                case 5:
                    return DOC;
                case 6:
                    return XLS;
                case 7:
                    return TXT;
                case 8:
                    return SNB;
                case 9:
                    return IMAGE;
                case 10:
                    return VIDEO;
                case 11:
                    return SCC;
                case 12:
                    return SPD;
                case 13:
                    return AUDIO;
                case 14:
                    return CONTACT;
                case 15:
                    return ZIP;
                case 16:
                    return APK;
                case 18:
                    return ICS;
                case 19:
                    return XD;
                case 20:
                    return HTML;
                case 21:
                    return MHTML;
                default:
                    return UNKNOWN;
            }
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * Returns which extensions of a category ("image", "video", "voice", "document" or "all")
     * appear in the team's restrict-extension policy text, or null when the team has no such
     * policy; an unknown category gives an empty list.
     */
    public static ArrayList<String> getAllowedExtensions(String category, long teamId) {
        String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), teamId);
        if (policy == null) {
            Logger.logError("attchTypes is null ", TAG);
            return null;
        }
        // Below API level 28 every "heic" text is removed from the policy first, so heic is never
        // reported as allowed on those devices.
        if (Build.VERSION.SDK_INT < 28) {
            policy = policy.replace("heic", "");
        }
        ArrayList<String> allowed = new ArrayList<>();
        // A switch on a String throws a NullPointerException for a null category.
        switch (category) {
            case "image": {
                String[] extensions = {"jpg", "jpeg", "png", "bmp", "gif", "heic"};
                for (int i = 0; i < 6; i++) {
                    // Matching is a case-insensitive substring test on the whole policy text, not
                    // a split on separators, so an entry is allowed wherever its letters appear:
                    // e.g. policy "docx" also contains "doc".
                    if (policy.toLowerCase().contains(extensions[i])) {
                        allowed.add(extensions[i]);
                    }
                }
                break;
            }
            case "video": {
                String[] extensions = {"mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid", "mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq", "rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"};
                for (int i = 0; i < 43; i++) {
                    if (policy.toLowerCase().contains(extensions[i])) {
                        allowed.add(extensions[i]);
                    }
                }
                break;
            }
            case "voice": {
                String[] extensions = {"3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav"};
                for (int i = 0; i < 10; i++) {
                    if (policy.toLowerCase().contains(extensions[i])) {
                        allowed.add(extensions[i]);
                    }
                }
                break;
            }
            case "document": {
                String[] extensions = {"pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt", "xd", "zip"};
                for (int i = 0; i < 13; i++) {
                    if (policy.toLowerCase().contains(extensions[i])) {
                        allowed.add(extensions[i]);
                    }
                }
                break;
            }
            case "all": {
                // This list contains "zip" twice, so a policy that mentions zip adds it to the
                // result two times.
                String[] extensions = {"pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt", "xd", "zip", "jpg", "jpeg", "png", "bmp", "gif", "heic", "mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid", "mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq", "rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm", "3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav", "zip", "vcf", "ics", "apk", "snb", "scc", "spd"};
                for (int i = 0; i < 79; i++) {
                    if (policy.toLowerCase().contains(extensions[i])) {
                        allowed.add(extensions[i]);
                    }
                }
                break;
            }
            default:
                break;
        }
        // The list follows the order of the category array, not the order in the policy text.
        return allowed;
    }

    /**
     * Builds a comma-terminated list of the category's extensions that occur in the policy, e.g.
     * category "excel" with policy "xls,xlsx,pdf" gives "xls,xlsx,"; no policy or an unknown
     * category gives "".
     */
    public static String getAllowedExtensionsCsv(String category, long teamId) {
        StringBuilder builder = new StringBuilder();
        String[] extensions = new String[0];
        String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), teamId);
        if (policy == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < 28) {
            policy = policy.replace("heic", "");
        }
        // The categories here ("word", "excel", "powerpoint", "compressed", "pdf") are named
        // differently from the ones getAllowedExtensions accepts.
        switch (category) {
            case "pdf":
                extensions = new String[]{"pdf"};
                break;
            case "image":
                extensions = new String[]{"jpg", "jpeg", "png", "bmp", "gif", "heic"};
                break;
            case "video":
                extensions = new String[]{"mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid", "mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq", "rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"};
                break;
            case "word":
                extensions = new String[]{"hwp", "doc", "docx", "txt", "rtf"};
                break;
            case "excel":
                extensions = new String[]{"xls", "xlsx"};
                break;
            case "powerpoint":
                extensions = new String[]{"ppt", "pptx"};
                break;
            case "compressed":
                extensions = new String[]{"zip"};
                break;
            default:
                break;
        }
        for (String extension : extensions) {
            // Case-sensitive substring test: a policy written in uppercase matches nothing here,
            // unlike getAllowedExtensions, which lowercases the policy first.
            if (policy.contains(extension)) {
                builder.append(extension + ",");
            }
        }
        // Each match is followed by a comma, so a non-empty result always ends with one.
        return builder.toString();
    }

    /**
     * Summarizes the policy as a label list: each group (File, Image, Video, Voice) is added once
     * if any of its extensions occurs in the policy, e.g. "pdf,mp3" gives "File, Voice, ", and no
     * policy or no match gives "NONE".
     */
    public static String describeAllowedCategories(long teamId) {
        String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_ATTACHABLE_FILE_EXTENSION.getCode(), teamId);
        if (policy == null) {
            return "NONE";
        }
        StringBuilder sb = new StringBuilder("");
        // Matching in this method is case-sensitive and has no heic removal for older API levels,
        // so its summary can differ from what getAllowedExtensions reports.
        String[] fileExts = new String[]{"pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt", "xd", "zip"};
        for (int i = 0; i < 13; i++) {
            if (policy.contains(fileExts[i])) {
                sb.append("File, ");
                break;
            }
        }
        // The break after the first hit makes each label appear at most once, however many
        // extensions of that group match.
        String[] imgExts = new String[]{"jpg", "jpeg", "png", "bmp", "gif", "heic"};
        for (int i = 0; i < 6; i++) {
            if (policy.contains(imgExts[i])) {
                sb.append("Image, ");
                break;
            }
        }
        String[] videoExts = {"mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid", "mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq", "rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"};
        for (int i = 0; i < 43; i++) {
            if (policy.contains(videoExts[i])) {
                sb.append("Video, ");
                break;
            }
        }
        String[] voiceExts = {"3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav"};
        for (int i = 0; i < 10; i++) {
            if (policy.contains(voiceExts[i])) {
                sb.append("Voice, ");
                break;
            }
        }
        // The trailing ", " is kept on non-empty results; only an empty builder is replaced with
        // "NONE".
        if (sb.length() == 0) {
            sb.append("NONE");
        }
        return sb.toString();
    }

    /**
     * Decides by messaging category: image, video and audio extensions must appear in the team
     * policy, FILE only needs a registered extension, CONTACT needs "vcf" in any case, and every
     * other category is accepted.
     */
    public static boolean isAllowedExtension(com.lansabex.teams.core.module.messaging.FileType type, String extension, long teamId) {
        ArrayList<String> allowed = new ArrayList<>();
        switch (type) {
            case IMAGE:
                allowed = getAllowedExtensions("image", teamId);
                // A null list (team without a policy) skips the loop and yields false, so without
                // a policy no image, video or audio extension is accepted.
                for (int i = 0; allowed != null && i < allowed.size(); i++) {
                    if (extension.equalsIgnoreCase(allowed.get(i))) {
                        return true;
                    }
                }
                return false;
            case VIDEO:
                allowed = getAllowedExtensions("video", teamId);
                for (int i = 0; allowed != null && i < allowed.size(); i++) {
                    if (extension.equalsIgnoreCase(allowed.get(i))) {
                        return true;
                    }
                }
                return false;
            // FILE ignores the team policy entirely and accepts any extension registered in the
            // static block, including image or video ones.
            case FILE:
                return getFileType(extension) != FileType.UNKNOWN;
            case AUDIO:
                allowed = getAllowedExtensions("voice", teamId);
                for (int i = 0; allowed != null && i < allowed.size(); i++) {
                    if (extension.equalsIgnoreCase(allowed.get(i))) {
                        return true;
                    }
                }
                return false;
            case CONTACT:
                return "VCF".equalsIgnoreCase(extension);
            // Every category not listed above is accepted without checking the extension or the
            // policy.
            default:
                return true;
        }
    }

    /**
     * Checks a local file against the full "all" list of the team's policy; a team without a
     * policy means no file is allowed.
     */
    public static boolean isFileAllowed(File file, long teamId) {
        String extension = getExtension(file);
        ArrayList<String> allowed = getAllowedExtensions("all", teamId);
        // List.contains compares exactly, so the extension must be lowercase: "photo.JPG" yields
        // "JPG", which does not match "jpg"; a name without a dot yields null, which never
        // matches.
        return allowed != null && allowed.contains(extension);
    }

    /**
     * Convenience overload that always loads images through the context-based loader
     * (loadFromUriOnly false).
     */
    public static Bitmap createThumbnail(Context context, File file, boolean isImage, boolean saveThumbnail, boolean fullScreenKind) {
        return createThumbnailWithOptions(context, file, isImage, saveThumbnail, fullScreenKind, false);
    }

    /**
     * Produces a thumbnail bitmap from an image file or a video frame and, when saveThumbnail is
     * set, also writes it as JPEG into a "thumbnail/" folder beside the source file unless a
     * non-empty thumbnail already exists there. Returns null for a null file, a failed decode or a
     * failed write.
     */
    public static Bitmap createThumbnailWithOptions(Context context, File file, boolean isImage, boolean saveThumbnail, boolean fullScreenKind, boolean loadFromUriOnly) {
        String[] split;
        File thumbnailFile;
        if (file == null) {
            return null;
        }
        String name = file.getName();
        try {
            // Splitting the absolute path on the quoted file name yields the parent directory with
            // its trailing slash, e.g. "/data/pics/a.png" gives split[0] "/data/pics/";
            // Pattern.quote keeps the dots in the name literal.
            split = file.getAbsolutePath().split(Pattern.quote(name));
        } catch (Exception e) {
            Logger.logException(e, AttachmentFileUtils.class.getSimpleName());
            return null;
        }
        Bitmap bitmap = null;
        // isImage picks the loader; for video, fullScreenKind selects thumbnail kind 2 and
        // otherwise kind 3 is requested.
        if (isImage) {
            bitmap = loadFromUriOnly ? BitmapFileUtil.loadBitmap(Uri.fromFile(file)) : BitmapFileUtil.loadBitmap(context, Uri.fromFile(file));
        } else {
            try {
                bitmap = fullScreenKind ? ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 2) : ThumbnailUtils.createVideoThumbnail(file.getAbsolutePath(), 3);
                // Video thumbnails are stored as JPEG
                name = name.replace(name.substring(name.lastIndexOf(".") + 1), "jpg");
            } catch (OutOfMemoryError e) {
            }
        }
        if (saveThumbnail) {
            // The thumbnail folder is created on demand; a failed mkdirs is not checked and would
            // surface later as a FileNotFoundException when the output stream is opened.
            File thumbnailDir = new File(split[0] + "thumbnail/");
            if (!thumbnailDir.exists()) {
                thumbnailDir.mkdirs();
            }
            thumbnailFile = new File(split[0] + "thumbnail/" + name);
        } else {
            thumbnailFile = null;
        }
        // With no bitmap nothing is written and null is returned, even when saveThumbnail was
        // requested.
        if (bitmap != null) {
            FileOutputStream fileOutputStream = null;
            try {
                try {
                    // Only write when the thumbnail file is missing or empty
                    if (saveThumbnail && (!thumbnailFile.exists() || (thumbnailFile.exists() && thumbnailFile.length() == 0))) {
                        fileOutputStream = new FileOutputStream(thumbnailFile);
                        // Compressed at JPEG quality 100 whatever the source format, so a PNG
                        // thumbnail is saved under a .png name but holds JPEG data.
                        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                Logger.logException(e, AttachmentFileUtils.class.getSimpleName());
                                Logger.logError("Cannot close a file output stream", context.getClass().getName());
                            }
                            return bitmap;
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            Logger.logException(e, AttachmentFileUtils.class.getSimpleName());
                            Logger.logError("Cannot close a file output stream", context.getClass().getName());
                        }
                    }
                    // Reached when no save was needed, a non-empty thumbnail already existed, or
                    // compress returned false; in each case the bitmap is still returned.
                    return bitmap;
                } catch (FileNotFoundException e) {
                    Logger.logError("Cannot find a file", context.getClass().getName());
                    Logger.logException(e, AttachmentFileUtils.class.getSimpleName());
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            Logger.logException(closeError, AttachmentFileUtils.class.getSimpleName());
                            Logger.logError("Cannot close a file output stream", context.getClass().getName());
                        }
                    }
                    // Opening the thumbnail file failed, so null is returned even though a bitmap
                    // was decoded.
                    return null;
                } catch (Exception e) {
                    Logger.logException(e, context.getClass().getName());
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            Logger.logException(closeError, AttachmentFileUtils.class.getSimpleName());
                            Logger.logError("Cannot close a file output stream", context.getClass().getName());
                        }
                    }
                    return null;
                }
            } catch (Throwable th) {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        Logger.logException(closeError, AttachmentFileUtils.class.getSimpleName());
                        Logger.logError("Cannot close a file output stream", context.getClass().getName());
                    }
                }
                throw th;
            }
        } else {
            return null;
        }
    }

    /**
     * True only on high-density devices, for paths ending in "gif" (any case) that are not inside
     * a "thumbnail/" folder, so saved thumbnails are never treated as animated even if their name
     * ends in gif.
     */
    public static boolean isAnimatedGif(String path) {
        return DeviceUtils.isHighDensity() && path != null && !path.contains("thumbnail/") && path.toLowerCase().endsWith("gif") && Build.VERSION.SDK_INT >= 14;
    }

    /**
     * Second icon mapping with its own drawables, used through getIconRes; types with no constant
     * here, such as APK, SNB or DIRECTORY, fall back to the UNKNOWN icon.
     */
    public enum FileIcon {
        DOC(FileType.DOC, R.drawable.ic_file_doc),
        PDF(FileType.PDF, R.drawable.ic_file_pdf),
        PPT(FileType.PPT, R.drawable.ic_file_ppt),
        XLS(FileType.XLS, R.drawable.ic_file_xls),
        IMAGE(FileType.IMAGE, R.drawable.ic_file_img),
        AUDIO(FileType.AUDIO, R.drawable.ic_file_audio),
        TXT(FileType.TXT, R.drawable.ic_file_txt),
        ICS(FileType.ICS, R.drawable.ic_file_ics),
        ZIP(FileType.ZIP, R.drawable.ic_file_zip),
        VIDEO(FileType.VIDEO, R.drawable.ic_file_video),
        CONTACT(FileType.CONTACT, R.drawable.ic_icn_menu_list_contact),
        XD(FileType.XD, R.drawable.ic_file_xd),
        HWP(FileType.HWP, R.drawable.ic_file_hangul),
        HTML(FileType.HTML, R.drawable.ic_file_html),
        MHTML(FileType.MHTML, R.drawable.ic_file_html),
        UNKNOWN(FileType.UNKNOWN, R.drawable.ic_file_etc);

        public FileType fileType;
        public int iconRes;

        FileIcon(FileType fileType, int iconRes) {
            this.fileType = fileType;
            this.iconRes = iconRes;
        }

        /**
         * Linear scan over all constants, returning the first one whose fileType matches; a null
         * argument matches no constant and gets the UNKNOWN icon.
         */
        public static int getIconRes(FileType fileType) {
            for (FileIcon fileIcon : values()) {
                if (fileIcon.fileType == fileType) {
                    return fileIcon.iconRes;
                }
            }
            return UNKNOWN.iconRes;
        }
    }
}
