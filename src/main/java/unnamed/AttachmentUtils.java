/*
 * Classifies attachment files by extension into categories, MIME types and icons, and answers
 * attachment questions for a chat client by combining those tables with policy values. A static
 * initializer fills MIME_TYPES_BY_EXTENSION and FILE_TYPES_BY_EXTENSION through registerExtension.
 * getFileType, getFileTypeFromName, getMimeType and toMessageType then read those maps to classify
 * a name or extension. Policy lookups through PolicyManager decide which extensions, categories,
 * sizes and transfers are allowed; the extension-list helpers filter fixed candidate arrays
 * against the policy string and drop "heic" below Android P. Other helpers turn content URIs into
 * local files, build and cache thumbnails next to the source file, read media durations and pull
 * extensions out of intents. All state is static, public and mutable, and it is filled once when
 * the class loads.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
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

public class AttachmentUtils {

	/**
	 * Tag passed to Logger2 by the extension, URI, size and duration helpers.
	 */
	public static String LOG_TAG = "dx3";

	/**
	 * Maps a lower-case extension to its MIME type. A value can be null when the platform
	 * MimeTypeMap has no mapping for that extension, and getMimeType returns that null unchanged.
	 */
	public static HashMap<String, String> MIME_TYPES_BY_EXTENSION = new HashMap<>();
	/**
	 * Maps a lower-case extension to its FileType and is read by getFileType; any extension not
	 * registered here classifies as UNKNOWN.
	 */
	public static HashMap<String, FileType> FILE_TYPES_BY_EXTENSION = new HashMap<>();

	static {
		// Each extension is registered once, so no entry overwrites another. Most MIME values come
		// from the platform table, while the less common document, archive and calendar formats
		// get fixed strings.
		registerExtension("pdf", FileType.PDF, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"));
		registerExtension("gul", FileType.GUL, "application/jungumword");
		registerExtension("hwp", FileType.HWP, "application/x-hwp");
		registerExtension("ppt", FileType.PPT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"));
		// pptx shares FileType.PPT with ppt, and docx and rtf share DOC below, so these variants
		// get the same icon and message type as their base format.
		registerExtension("pptx", FileType.PPT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"));
		registerExtension("doc", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc"));
		registerExtension("docx", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"));
		registerExtension("rtf", FileType.DOC, MimeTypeMap.getSingleton().getMimeTypeFromExtension("rtf"));
		registerExtension("xls", FileType.XLS, MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"));
		registerExtension("xlsx", FileType.XLS, MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"));
		registerExtension("txt", FileType.TXT, MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt"));
		registerExtension("snb", FileType.SNB, "application/snb");

		registerExtension("scc", FileType.SCC, "application/scc");
		registerExtension("spd", FileType.SPD, "application/spd");

		registerExtension("zip", FileType.ZIP, "application/zip");
		registerExtension("apk", FileType.APK, "application/apk");

		// Every image extension maps to IMAGE, which toMessageType turns into
		// ChatMessageType.IMAGE.
		registerExtension("jpg", FileType.IMAGE, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("jpg"));
		registerExtension("jpeg", FileType.IMAGE,
				MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg"));
		registerExtension("png", FileType.IMAGE, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("png"));
		registerExtension("gif", FileType.IMAGE, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("gif"));
		registerExtension("bmp", FileType.IMAGE, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("bmp"));
		registerExtension("heic", FileType.IMAGE, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("heic"));
		// Video extensions.
		registerExtension("mp4", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mp4"));
		registerExtension("3gp", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("3gp"));
		registerExtension("wmv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("wmv"));
		registerExtension("3g2", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("3g2"));
		registerExtension("amv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("amv"));
		registerExtension("drc", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("drc"));
		registerExtension("f4b", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("f4b"));
		registerExtension("f4p", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("f4p"));
		registerExtension("f4v", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("f4v"));
		registerExtension("flv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("flv"));
		registerExtension("gifv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("gifv"));
		registerExtension("imy", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("imy"));
		registerExtension("m4p", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("m4p"));
		registerExtension("m4v", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("m4v"));
		registerExtension("mid", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mid"));
		registerExtension("mkv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mkv"));
		registerExtension("mng", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mng"));
		registerExtension("mov", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mov"));
		registerExtension("mp2", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mp2"));
		registerExtension("mpeg", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mpeg"));
		registerExtension("mpg", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mpg"));
		registerExtension("mxf", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mxf"));
		registerExtension("mxmf", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mxmf"));
		registerExtension("nsv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("nsv"));
		registerExtension("ogv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("ogv"));
		registerExtension("ota", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("ota"));
		registerExtension("qt", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("qt"));
		registerExtension("rm", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("rm"));
		registerExtension("rmvb", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("rmvb"));
		registerExtension("roq", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("roq"));
		registerExtension("rttl", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("rttl"));
		registerExtension("rtx", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("rtx"));
		registerExtension("svi", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("svi"));
		registerExtension("ts", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("ts"));
		registerExtension("vob", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("vob"));
		registerExtension("webm", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("webm"));
		registerExtension("xmf", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("xmf"));
		registerExtension("yuv", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("yuv"));
		registerExtension("3gpp", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("3gpp"));
		registerExtension("3gpp2", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("3gpp2"));
		registerExtension("asf", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("asf"));
		registerExtension("avi", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("avi"));
		registerExtension("skm", FileType.VIDEO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("skm"));
		// Audio extensions.
		registerExtension("3ga", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("3ga"));
		registerExtension("m4a", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("m4a"));
		registerExtension("mp3", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("mp3"));
		registerExtension("wma", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("wma"));
		registerExtension("amr", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("amr"));
		registerExtension("aac", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("aac"));
		registerExtension("f4a", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("f4a"));
		registerExtension("flac", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("flac"));
		registerExtension("ogg", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("ogg"));
		registerExtension("wav", FileType.AUDIO, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("wav"));

		// vcf is the only extension registered as CONTACT.
		registerExtension("vcf", FileType.CONTACT, MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension("vcf"));
		registerExtension("ics", FileType.ICS, "text/x-vCalendar");

		// This runs during class initialization, so GlobalApplication.getInstance() must be usable
		// before any member of this class is first touched. An exception thrown here aborts class
		// initialization.
		Intent emailIntent = new Intent();
		emailIntent.setAction("com.sec.android.app.myfiles.PICK_DATA");
		PackageManager manager = GlobalApplication.getInstance().getPackageManager();
		manager.resolveActivity(emailIntent, 0);
	}

	/**
	 * Holds icons for the directory entry and eight document types; get returns null for any other
	 * type, whereas FileIcon.getIconRes falls back to a default.
	 */
	public static HashMap<FileType, Integer> FILE_TYPE_ICONS;
	static {
		FILE_TYPE_ICONS = new HashMap<>();
		FILE_TYPE_ICONS.put(FileType.DIRECTORY, DrawableResources.icon_list_file);

		FILE_TYPE_ICONS.put(FileType.DOC, DrawableResources.chat_doc_image);
		FILE_TYPE_ICONS.put(FileType.GUL, DrawableResources.chat_gul_image);
		FILE_TYPE_ICONS.put(FileType.HWP, DrawableResources.chat_hwp_image);
		FILE_TYPE_ICONS.put(FileType.PDF, DrawableResources.chat_pdf_image);
		FILE_TYPE_ICONS.put(FileType.PPT, DrawableResources.chat_ppt_image);
		FILE_TYPE_ICONS.put(FileType.XLS, DrawableResources.chat_xls_image);
		FILE_TYPE_ICONS.put(FileType.TXT, DrawableResources.chat_txt_image);
		FILE_TYPE_ICONS.put(FileType.SNB, DrawableResources.chat_snb_image);
	}

	/**
	 * Whether given file is can be sent as a attachment.
	 */
	public static boolean isAttachableFile(String filePath, ChatMessageType mediaType) {
		// A null path is rejected before tokenizing.
		if (filePath == null) {
			return false;
		}
		// Keeps the last dot-separated token as the extension. StringTokenizer skips empty tokens,
		// so "/sdcard/a.tar.ZIP" gives "ZIP", a path without a dot yields the whole path, and an
		// empty string leaves extension null.
		StringTokenizer stk = new StringTokenizer(filePath, ".");
		String extension = null;
		while (stk.hasMoreTokens()) {
			extension = stk.nextToken();
		}

		// The match is case-insensitive against the policy-filtered "all" list built by
		// getSupportedExtensionsForCategory.
		return isSupportedInType(mediaType, extension);
	}


	
	/**
	 * 파일 타입 파라미터 생성
	 */
	public static String getTypeLabel(int code) {
		// Codes not listed fall through to "None", and 108 and 109 share "File". "File", "Image",
		// "Video" and "Voice" are the words getSupportedTypesLabel emits, and "Contact" is the
		// word isTypeEnabled appends, so isTypeEnabled can find these labels by substring.
		String retVal = "None";
		switch (code) {
		case 101:
			retVal = "Image";
			break;
		case 102:
			retVal = "Video";
			break;
		case 104:
			retVal = "Voice";
			break;
		case 108:
		case 109:
			retVal = "File";
			break;
		case 105:
			retVal = "Contact";
			break;
		}
		return retVal;
	}

	/**
	 * Returns true only when the upload policy equals "ALL" or "MOBILE" exactly, matched
	 * case-sensitively. equals is called on the literals, so a null policy value gives false
	 * instead of throwing.
	 */
	public static boolean isUploadAttachmentAllowed() {
		String first = "ALL";
		String second = "MOBILE";
		Object allowedUploads = PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT);

		return (first.equals(allowedUploads) || second.equals(PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_ENABLE_UPLOAD_ATTACHMENT)));
	}

	/**
	 * Download counterpart of isUploadAttachmentAllowed: only "ALL" or "MOBILE" allow it.
	 */
	public static boolean isDownloadAttachmentAllowed() {
		// Calling equals on the literals keeps a null policy value from throwing and makes it
		// return false.
		Object allowedDownloads = PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
		return "ALL".equals(allowedDownloads) || "MOBILE".equals(allowedDownloads);
	}

	/**
	 * Convenience form that always takes the scaled image decode, because isOriginalRatioNeeded is
	 * false.
	 */
	public static Bitmap createThumbnail(Context appContext, File id,
			boolean isImage, boolean isAppSide, boolean isMini) {
		return createThumbnailWithOptions(appContext, id, isImage, isAppSide, isMini, false);
	}

	/**
	 * 파일에 대한 썸네일을 생성한다.
	 */
	public static Bitmap createThumbnailWithOptions(Context appContext, File id,
			boolean isImage, boolean isAppSide, boolean isMini, boolean isOriginalRatioNeeded) {

		Bitmap bitmap = null;
		File f = null;

		// A null file returns null before any decoding or file work.
		if (id == null) {
			return null;
		}

		String fileName = id.getName();
		String path = "";
		try {
			// path becomes the directory part, trailing separator included. For example,
			// "/data/x/photo.jpg" with name "photo.jpg" gives "/data/x/", and the thumbnail folder
			// below is built from it.
			path = id.getAbsolutePath();
			path = path.split(fileName)[0];
		} catch (Exception e) {
			Logger2.logException(e, AttachmentUtils.class.getSimpleName());
			return null;
		}


		// Images are decoded either at full size or scaled by BitmapFileUtil, depending on
		// isOriginalRatioNeeded. Every other file is handled as a video, and a frame is extracted
		// from it.
		if (isImage) {
			if (isOriginalRatioNeeded) {
				bitmap = BitmapFileUtil.decodeBitmap(Uri.fromFile(id));
			} else {
				bitmap = BitmapFileUtil.decodeScaledBitmap(appContext, Uri.fromFile(id));
			}
		} else {
			// An OutOfMemoryError during frame extraction is swallowed. bitmap then stays null, so
			// the method returns null below.
			try {
				if (isMini) {
					bitmap = ThumbnailUtils.createVideoThumbnail(
							id.getAbsolutePath(),
							MediaStore.Images.Thumbnails.FULL_SCREEN_KIND);
				} else {
					bitmap = ThumbnailUtils.createVideoThumbnail(
							id.getAbsolutePath(),
							MediaStore.Images.Thumbnails.MICRO_KIND);
				}
				// The cached thumbnail is always written as JPEG, so the name's extension is
				// rewritten: "clip.mp4" becomes "clip.jpg".
				String exe = fileName.substring(fileName.lastIndexOf(".") + 1);
				fileName = fileName.replace(exe, "jpg");
			}

			catch (OutOfMemoryError e) {

			}

		}

		// With isAppSide, the thumbnail goes into a "thumbnail/" folder beside the source, created
		// on demand. Without it, f stays null and nothing is written to disk.
		if (isAppSide) {
			f = new File(path + "thumbnail/");
			if (!f.exists())
				f.mkdirs();
			f = new File(path + "thumbnail/" + fileName);
		}

		// Returns null when decoding or extraction produced no bitmap, before any output file is
		// opened.
		if (bitmap == null) {
			return null;
		}
		FileOutputStream out = null;

		try {
			// Writes only when the target is missing or empty, so an existing non-empty thumbnail
			// is never replaced. isAppSide is tested first, so f is never read while it is null.
			if (isAppSide && (!f.exists() || (f.exists() && f.length() == 0)))
				out = new FileOutputStream(f);

			// Compresses at JPEG quality 100. A decoded bitmap is returned whether or not a file
			// was written; only an exception on the write path turns the result into null.
			if (out != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				try {
					out.close();
				} catch (IOException e) {
					Logger2.logException(e, AttachmentUtils.class.getSimpleName());
					Logger2.logError("Cannot close a file output stream",
							appContext.getClass().getName());
				}
				return bitmap;
			}
		} catch (FileNotFoundException e) {
			Logger2.logError("Cannot find a file",
					appContext.getClass().getName());
			Logger2.logException(e, AttachmentUtils.class.getSimpleName());
			return null;
		} catch (Exception e) {
			Logger2.logException(e, appContext.getClass().getName());
			return null;
		} finally {
			// Runs on every exit, so the stream is closed even when compress returned false or
			// threw.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger2.logException(e, AttachmentUtils.class.getSimpleName());
					Logger2.logError("Cannot close a file output stream",
							appContext.getClass().getName());
				}
			}
		}

		return bitmap;

	}

	public static boolean isAnimatedGif(final String contentBody) {

		// Returns true only if all of these hold: a high-density device, a non-null body outside
		// the "thumbnail/" folder made by createThumbnailWithOptions, a name ending in "gif" in
		// any case, and API 14 or later. For example, "/x/anim.GIF" passes and
		// "/x/thumbnail/anim.gif" does not.
		boolean isHighDensity = DeviceUtils.isHighDensity();
		if ( isHighDensity && contentBody != null && !contentBody.contains("thumbnail/")  && contentBody.toLowerCase().endsWith("gif") && Build.VERSION.SDK_INT >= 14) // supporting gif from Android 4.0(API level 14)
			return true;
		else
			return false;
	}

	/**
	 * Writes both maps under the same key as passed. The lookups lower-case their input, so an
	 * extension must be registered in lower case to be found.
	 */
	public static void registerExtension(String extension,
			AttachmentUtils.FileType fileType, String mimeType) {
		MIME_TYPES_BY_EXTENSION.put(extension, mimeType);
		FILE_TYPES_BY_EXTENSION.put(extension, fileType);
	}

    public static boolean isTypeEnabled(ChatMessageType type)
    {
        // Falls back to "Contact" when the label is null or empty, then always appends ",Contact",
        // so a type whose code maps to "Contact" is always enabled. For example, the label "File,
        // Image, " becomes "File, Image, ,Contact", and a type whose code maps to "Video" is then
        // rejected.
        boolean retVal = true;
        String supportedTypes = getSupportedTypesLabel();
        supportedTypes = TextUtils.isEmpty(supportedTypes) ? "Contact" : supportedTypes;
		supportedTypes += ",Contact";
        retVal = supportedTypes.contains(getTypeLabel(type.getCode()));
        return retVal;
    }

	public static EmoticonTab toEmoticonTab(String tabId)
	{
		// Matches the ids case-insensitively, so "SET" also gives EMOTICON_SET; any other text
		// gives UNKNOWN. tabId must be non-null because equalsIgnoreCase is called on it.
		if (tabId.equalsIgnoreCase("set")) {
			return EmoticonTab.EMOTICON_SET;
		} else if (tabId.equalsIgnoreCase("normal_tab")) {
			return EmoticonTab.EMOTICON_NORMAL_TAB;
		} else if (tabId.equalsIgnoreCase("hover_tab")) {
			return EmoticonTab.EMOTICON_HOVER_TAB;
		} else if (tabId.equalsIgnoreCase("detail_thumb")) {
			return EmoticonTab.EMOTICON_DETAIL_THUMB;
		} else if (tabId.equalsIgnoreCase("list_thumb")) {
			return EmoticonTab.EMOTICON_LIST_THUMB;
		} else {
			return EmoticonTab.UNKNOWN;
		}
	}

	public static String getIntentFileExtension(Intent intent) {
		String path = "";
		// First reads the encoded path of the first ClipData item, so "/docs/report.pdf" gives
		// "pdf". Only a path that contains a dot returns here; otherwise the EXTRA_STREAM uri is
		// tried next.
		if (intent.getClipData() != null && intent.getClipData().getItemAt(0) != null && intent.getClipData().getItemAt(0).getUri() != null) {
			path = intent.getClipData().getItemAt(0).getUri().getEncodedPath();
		}
		if (!TextUtils.isEmpty(path) && (path.indexOf(".") > -1)) {
			return path.substring(path.lastIndexOf(".") + 1);
		}

		Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

		// Only content-scheme URIs are queried. The extension is the text after the last dot of
		// DISPLAY_NAME, so "IMG_1.HEIC" gives "HEIC", while a name without a dot is returned
		// whole.
		if (uri != null && uri.getScheme() != null && uri.getScheme().equals("content")) {
			Cursor cursor = null;
			try {
				cursor = CommonApplication.getAppContext().getContentResolver()
						.query(uri, null, null, null, null);

				if (cursor != null && cursor.moveToFirst()) {
					int sizeIndex = cursor
							.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					// When the provider has no DISPLAY_NAME column, the method falls through to
					// the empty result.
					if (sizeIndex == -1) {

					} else {
						String fileName = cursor.getString(sizeIndex);
						fileName = fileName.substring(fileName
								.lastIndexOf(".") + 1);
						return fileName;
					}
				}
			} catch (Exception e) {
				// Query or read failures are logged and also end in the empty string.
				Logger2.logError("file uri  Exception", LOG_TAG);
			} finally {
				// The cursor is closed on every path, including the early return with a name.
				if (cursor != null) {
					if (!cursor.isClosed()) cursor.close();
				}
			}
		}
		// Returns the empty string, not null, when no extension could be found from either source.
		return "";
	}

	/**
	 * substring from the last dot keeps the dot, which is then stripped, so "photo.JPG" gives
	 * "JPG" with its case kept. With no dot, lastIndexOf is -1 and substring throws; the catch
	 * leaves extension null, so null means the name has no dot. A trailing dot gives "".
	 */
	public static String getFileExtension(File file) {
		String extension = null;
		try {
			extension = file.getName().substring(file.getName().lastIndexOf("."));
			if (extension != null) {
				extension = extension.contains(".") ? extension.substring(1) : extension.toString();
			}

		} catch (IndexOutOfBoundsException e) {
			Logger2.logException(e, LOG_TAG);
		}
		if (extension == null) Logger2.logWarning("FILE Extention : could not be determined '", LOG_TAG);

		return extension;
	}

	/**
	 * 확장자 추출.
	 */
	public static String getFileExtensionForType(File file, ChatMessageType mediaType) {
		// Produces the same result as getFileExtension: the raw extension in its original case, or
		// null when the name has no dot.
		String extension = null;
		try {
			extension = file.getName().substring(file.getName().lastIndexOf("."));
			if (extension != null) {
				extension = extension.contains(".") ? extension.substring(1) : extension.toString();
			}

		} catch (IndexOutOfBoundsException e) {
			Logger2.logException(e, LOG_TAG);
		}
		if (extension == null) Logger2.logWarning("FILE Extention : could not be determined '", LOG_TAG);

		return extension;
	}

	/**
	 * Turns a content URI into a local File. It returns the provider's own file path when one is
	 * exposed, a cache copy for content that decodes as an image, and null otherwise.
	 */
	public static FileResult resolveUri(Uri uri) {
		Cursor returnCursor = null;
		String mimeType = null;
		try {
			returnCursor = TeamsApplication.getAppContext().getContentResolver()
					.query(uri, null, null, null, null);

			String filePath = null;
			if (returnCursor != null) {
				// Every row is visited, so when several rows come back, the last row's DATA and
				// MIME_TYPE values win.
				while (returnCursor.moveToNext()) {
					final int columnIndex = returnCursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					final int columnIndexMime = returnCursor
							.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
					if (columnIndex != -1) {
						filePath = returnCursor.getString(columnIndex);
					}
					if (columnIndexMime != -1) {
						mimeType = returnCursor.getString(columnIndexMime);
					}
				}
			}
			// Only an absolute path, one starting with "/", is returned directly; anything else
			// falls through to copying the content.
			if (filePath != null && !TextUtils.isEmpty(filePath) && filePath.startsWith("/")) {
				return new FileResult(new File(filePath), mimeType);
			}

		} finally {
			// The cursor is closed before the copy starts, whether or not a path was found.
			if (returnCursor != null) {
				returnCursor.close();
			}
		}

		// No file path in the DATA column: copy the content into a cache file.

		ContentResolver contentResolver = TeamsApplication.getAppContext().getContentResolver();

		InputStream in = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			in = contentResolver.openInputStream(uri);

			// The bounds-only decode reads the header to learn the image MIME type without
			// allocating pixels. It consumes the first stream, which is why a fresh stream is
			// opened for the copy. Content that does not decode as an image leaves outMimeType
			// empty, and the method ends with null.
			final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, bitmapOptions);

			if (!TextUtils.isEmpty(bitmapOptions.outMimeType)) {
				// The last "/"-separated token becomes the extension, so "image/png" gives "png"
				// and the copy is named tempImage.png.
				final StringTokenizer stk = new StringTokenizer(bitmapOptions.outMimeType, "/");
				String ext = null;
				while (stk.hasMoreTokens()) {
					ext = stk.nextToken();
				}
				if (ext != null) {
					// The file name is fixed per extension, so each call overwrites the previous
					// cached copy of the same image type.
					File tempFile = new File(MessengerStorage.getCacheDir() + "/tempImage." + ext);
					bin = new BufferedInputStream(contentResolver.openInputStream(uri));
					bout = new BufferedOutputStream(new FileOutputStream(tempFile));

					// Copies in 1 KB chunks until read returns -1.
					byte[] buffer = new byte[1024];
					int i = 0;
					while ((i = bin.read(buffer, 0, 1024)) != -1) {
						bout.write(buffer, 0, i);
					}

					// The finally block runs before the caller receives this result, and
					// bout.close() there flushes the buffer, so the file is complete once the
					// caller gets it.
					return new FileResult(tempFile, mimeType);
				}
			}
		} catch (FileNotFoundException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (IOException e) {
			Logger2.logException(e, LOG_TAG);
		} finally {
			// Closes the streams in reverse order of opening; failures to close are ignored.
			try {
				if (bout != null) bout.close();
				if (bin != null) bin.close();
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	public static FileResult resolveUriString(String uriString) {
		// Parses the string with Uri.parse and passes the result to resolveUri, which handles both
		// the path and the copy cases.
		return resolveUri(Uri.parse(uriString));
	}

	public static FileType getFileType(String extension) {
		// The lookup is case-insensitive, so "JPG" finds IMAGE. A null or unregistered extension
		// gives UNKNOWN.
		if (extension != null
				&& FILE_TYPES_BY_EXTENSION.containsKey(extension.toLowerCase())) {
			return FILE_TYPES_BY_EXTENSION.get(extension.toLowerCase());
		} else {
			return FileType.UNKNOWN;
		}
	}

	/**
	 * Get FileType corresponding to the file name.
	 */
	public static FileType getFileTypeFromName(String name) {
		FileType mType = FileType.UNKNOWN;
		// A null or empty name gives UNKNOWN. Otherwise the last dot-separated token is looked up,
		// so "report.final.PDF" gives PDF and "README" is looked up whole.
		if (TextUtils.isEmpty(name))
			return mType;

		StringTokenizer stk = new StringTokenizer(name, ".");
		String ext = null;
		while (stk.hasMoreTokens()) {
			ext = stk.nextToken();
		}

		mType = AttachmentUtils.getFileType(ext);
		return mType;
	}

    public static long getMaxAttachSize() {

		try {
			// The policy value is in megabytes. The 1024L factor forces long arithmetic, so "20"
			// becomes 20971520 bytes.
			int tempInt = Integer.parseInt(PolicyManager.getInstance().getValue(
					PreferenceKey.POLICY_MAX_ATTACH_SIZE).toString()); // in MB
			return tempInt * 1024L * 1024;
		} catch (NumberFormatException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (NullPointerException e) {
			Logger2.logException(e, LOG_TAG);
		}

		// This fallback is used when the policy value is missing or not an integer: 10 MB, which
		// is 10485760 bytes.
		return 10 * 1024 * 1024;

	}

	/**
	 * Does the same image-only cache copy as the second half of resolveUri, using
	 * CommonApplication's resolver. It returns the cache file, or null for content that does not
	 * decode as an image or on an I/O failure.
	 */
	public static File copyUriToFile(final Uri uri) {
		// Read the content and write it to a cache file.

		ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

		InputStream in = null;
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		try {
			in = contentResolver.openInputStream(uri);

			final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, bitmapOptions);

			if (!TextUtils.isEmpty(bitmapOptions.outMimeType)) {
				final StringTokenizer stk = new StringTokenizer(bitmapOptions.outMimeType, "/");
				String ext = null;
				while (stk.hasMoreTokens()) {
					ext = stk.nextToken();
				}
				if (ext != null) {
					// Uses the same fixed tempImage.<ext> name, so it overwrites any earlier copy,
					// including one made by resolveUri.
					File tempFile = new File(MessengerStorage.getCacheDir() + "/tempImage." + ext);
					bin = new BufferedInputStream(contentResolver.openInputStream(uri));
					bout = new BufferedOutputStream(new FileOutputStream(tempFile));
					byte[] buffer = new byte[1024];

					int i = 0;
					while ((i = bin.read(buffer, 0, 1024)) != -1) {
						bout.write(buffer, 0, i);
					}
					return tempFile;
				}
			}
		} catch (FileNotFoundException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (IOException e) {
			Logger2.logException(e, LOG_TAG);
		} finally {
			try {
				if (bout != null) bout.close();
				if (bin != null) bin.close();
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}

		return null;
	}

	public static ChatMessageType toMessageType(FileType fileType) {
		// Starts from FILE, so types with no case of their own, UNKNOWN and DIRECTORY, also map to
		// FILE. A null fileType throws, because switching on a null enum does.
		ChatMessageType messageType = ChatMessageType.FILE;
		switch (fileType) {
		case PDF:
		case GUL:
		case HWP:
		case PPT:
		case DOC:
		case XLS:
		case TXT:
		case SNB:
		case SCC:
		case SPD:
		case ZIP:
		case APK:
		case ICS:
			messageType = ChatMessageType.FILE;
			break;
		case IMAGE:
			messageType = ChatMessageType.IMAGE;
			break;
		case VIDEO:
			messageType = ChatMessageType.VIDEO;
			break;
		case AUDIO:
			messageType = ChatMessageType.AUDIO;
			break;
		case CONTACT:
			messageType = ChatMessageType.CONTACT;
			break;
		case STICON:
			messageType = ChatMessageType.STICON;
			break;
		}

		return messageType;
	}

    public static String getMediaDuration(final String filePath) {
		// A MediaPlayer is used only to read the length; release in finally frees it on every
		// path.
		MediaPlayer mp = new MediaPlayer();

		int duration;
		try {
			mp.reset();

			String path = filePath;
			if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file:")) {
				path = Uri.parse(filePath).getPath();
			}

			mp.setDataSource(path);
			mp.prepare();
			// getDuration reports milliseconds, returned here as a decimal string. Any caught
			// failure makes the method return null instead.
			duration = mp.getDuration();
			return String.valueOf(duration);
		} catch (IllegalArgumentException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (SecurityException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (IllegalStateException e) {
			Logger2.logException(e, LOG_TAG);
		} catch (IOException e) {
			Logger2.logException(e, LOG_TAG);
		} finally {
			mp.release();
		}

		return null;
    }


	
	public static String getMimeType(final String extension) {
		// Null returns null. The lookup is lower-cased, and an unregistered extension also gives
		// null.
		if (extension == null) return null;

		String mimetype = MIME_TYPES_BY_EXTENSION.get(extension.toLowerCase());
		return mimetype;
	}

	public static ArrayList<String> getSupportedExtensionsForCategory(String category) {
		// Each candidate is kept when it occurs anywhere inside the lower-cased policy string, so
		// the test is substring presence. For example, the policy "pdf,jpg,mp4" with category
		// "image" gives [jpg].
		String allSupportedExtensionTypes = (String) PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);

		// We need to make sure to remove Incompatible Heic File for devices less than P (9.0)
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) allSupportedExtensionTypes = allSupportedExtensionTypes.replace("heic", "");

		ArrayList<String> extensionList = new ArrayList<>();

		// Handles "all", "document", "image", "video" and "voice"; any other category returns an
		// empty list. The list follows the candidate order, not the policy order.
		switch (category) {
			case "all":
				// "all" covers the four categories plus zip, vcf, ics, apk, snb, scc and spd.
				String[] all = { "pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt",									// Document
						"jpg", "jpeg", "png", "bmp", "gif", "heic",					// Image
						"mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid",
						"mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq",
						"rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm",				// Video
						"3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav",			// Voice
						"zip", 																			// Compressed
						"vcf", 																			// Contact
						"ics", 																			// ICS
						"apk"																			// APK
						, "snb", "scc", "spd"
				};

				for (int i = 0; i < all.length; i++) {
					if (allSupportedExtensionTypes.toLowerCase().contains(all[i])) {
						extensionList.add(all[i]);
					}
				}
				break;
			case "document":
				String[] document = { "pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt" };		// Document
				for (int i = 0; i < document.length; i++) {
					if (allSupportedExtensionTypes.toLowerCase().contains(document[i])) {
						extensionList.add(document[i]);
					}
				}
				break;
			case "image":
				String[] image = { "jpg", "jpeg", "png", "bmp", "gif", "heic" };				// Image
				for (int i = 0; i < image.length; i++) {
					if (allSupportedExtensionTypes.toLowerCase().contains(image[i])) {
						extensionList.add(image[i]);
					}
				}
				break;
			case "video":
				String[] video = { "mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid",
						"mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq",
						"rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"
				}; 				// Video

				for (int i = 0; i < video.length; i++) {
					if (allSupportedExtensionTypes.toLowerCase().contains(video[i])) {
						extensionList.add(video[i]);
					}
				}
				break;
			case "voice":
				String[] voice = { "3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav" }; // Voice
				for (int i = 0; i < voice.length; i++) {
					if (allSupportedExtensionTypes.toLowerCase().contains(voice[i])) {
						extensionList.add(voice[i]);
					}
				}
				break;
		}
		return extensionList;
	}

	public static String getSupportedExtensionsString(String category) {
		StringBuilder allSupportedExtensionTypes = new StringBuilder();
		// Most categories join their matches with no separator, so "word" with the policy
		// "doc,txt" gives "doctxt". Only "image" adds a comma after each match, for example
		// "jpg,png,". Matching here is case-sensitive, and an unknown category gives "".
		String supportedTypes = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);

		// We need to make sure to remove Incompatible Heic File for devices less than P (9.0)
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) supportedTypes = supportedTypes.replace("heic", "");

		String[] multipleType = null;
		switch (category) {
			case "pdf":
				multipleType = new String[]{"pdf"};
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
			case "word":
				multipleType = new String[]{"hwp", "doc", "docx", "txt", "rtf"};			// Document
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
			case "excel":
				multipleType = new String[]{"xls", "xlsx"};		// Document
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
			case "powerpoint":
				multipleType = new String[]{"ppt", "pptx"};		// Document
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
			case "image":
				multipleType = new String[]{"jpg", "jpeg", "png", "bmp", "gif", "heic"};				// Image
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i] + ",");
					}
				}
				break;
			case "video":
				multipleType = new String[]{"mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid",
						"mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq",
						"rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"
				}; 				// Video
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
			case "compressed":
				multipleType = new String[]{"zip"};			// Compressed
				for (int i = 0; i < multipleType.length; i++) {
					if (supportedTypes.contains(multipleType[i])) {
						allSupportedExtensionTypes.append(multipleType[i]);
					}
				}
				break;
		}
		return allSupportedExtensionTypes.toString();
	}

	/**
	 * Builds a label listing the supported attachment categories, or "NONE".
	 */
	public static String getSupportedTypesLabel() {
		// Each category label is added at most once, on the first matching candidate, because of
		// the break. For example, the policy "pdf,png" gives "File, Image, " with its trailing ",
		// " kept. No match gives "NONE", and Contact is never added here because isTypeEnabled
		// appends it.
		String allSupportedExtensionTypes = (String) PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);

		// We need to make sure to remove Incompatible Heic File for devices less than P (9.0)
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) allSupportedExtensionTypes = allSupportedExtensionTypes.replace("heic", "");

		String[] allType = null;
		String allSupportedTypeLabel = "";

		allType = new String[]{ "pdf", "gul", "hwp", "ppt", "pptx", "doc", "docx", "rtf", "xls", "xlsx", "txt" };		// Document
		for (int i = 0; i < allType.length; i++) {
			if (allSupportedExtensionTypes.contains(allType[i])) {
				allSupportedTypeLabel += "File, ";
				break;
			}
		}
		allType = new String[]{ "jpg", "jpeg", "png", "bmp", "gif", "heic" };				// Image
		for (int i = 0; i < allType.length; i++) {
			if (allSupportedExtensionTypes.contains(allType[i])) {
				allSupportedTypeLabel += "Image, ";
				break;
			}
		}
		allType = new String[]{ "mp4", "3gp", "wmv", "3g2", "amv", "drc", "f4b", "f4p", "f4v", "flv", "gifv", "imy", "m4p", "m4v", "mid",
				"mkv", "mng", "mov", "mp2", "mpeg", "mpg", "mxf", "mxmf", "nsv", "ogv", "ota", "qt", "rm", "rmvb", "roq",
				"rttl", "rtx", "svi", "ts", "vob", "webm", "xmf", "yuv", "3gpp", "3gpp2", "asf", "avi", "skm"
		}; 				// Video
		for (int i = 0; i < allType.length; i++) {
			if (allSupportedExtensionTypes.contains(allType[i])) {
				allSupportedTypeLabel += "Video, ";
				break;
			}
		}
		allType = new String[]{ "3ga", "m4a", "mp3", "wma", "amr", "aac", "f4a", "flac", "ogg", "wav" };	// Voice
		for (int i = 0; i < allType.length; i++) {
			if (allSupportedExtensionTypes.contains(allType[i])) {
				allSupportedTypeLabel += "Voice, ";
				break;
			}
		}

        if (allSupportedTypeLabel.isEmpty())
            allSupportedTypeLabel = "NONE";
		return allSupportedTypeLabel;
	}

	public static ArrayList<String> getSupportedExtensionList() {
		ArrayList<String> supportedTypesList = new ArrayList<>();
		String allSupportedExtensionTypes = (String) PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);

		// Uses exact entries instead of substrings: the policy is split on commas and each part is
		// trimmed, so "pdf, jpg ,heic" gives [pdf, jpg, heic]. Order and duplicates follow the
		// policy string, and below Android P only the first "heic" entry is removed.
		String[] typesArray = allSupportedExtensionTypes.split(",");
		for (int i=0; i<typesArray.length; i++) {
			supportedTypesList.add(typesArray[i].trim());
		}
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) supportedTypesList.remove("heic");	// remove heic for devices less than Android P(9.0)
		return supportedTypesList;
	}

	/**
	 * The int passed to each constant is not stored, so only name() and ordinal() identify a
	 * constant.
	 */
	public enum FileType {
		UNKNOWN(-1), DIRECTORY(0), PDF(1), GUL(2), HWP(3), PPT(4), DOC(5), XLS(
				6), TXT(7), SNB(8), IMAGE(9), VIDEO(10), SCC(11), SPD(12), AUDIO(
				13), CONTACT(14), ZIP(15), APK(16), STICON(17), ICS(18);

		FileType(final int value) {
		}

	}

	/**
	 * Result of resolveUri, holding the local File.
	 */
	public static class FileResult {
		public File file;
		public FileResult(File file, String mimeType) {
			this.file = file;
		}
	}

	/**
	 * Maps a FileType to a list icon. Types without an entry here, namely DIRECTORY, GUL, SNB,
	 * SCC, SPD, APK and STICON, get the UNKNOWN icon from getIconRes.
	 */
	public enum FileIcon {
		DOC(FileType.DOC, DrawableResources.ic_file_doc),
		PDF(FileType.PDF, DrawableResources.ic_file_pdf),
		PPT(FileType.PPT, DrawableResources.ic_file_ppt),
		XLS(FileType.XLS, DrawableResources.ic_file_xls),
		IMAGE(FileType.IMAGE, DrawableResources.ic_file_img),
		AUDIO(FileType.AUDIO, DrawableResources.ic_file_audio),
		TXT(FileType.TXT, DrawableResources.ic_file_txt),
		ICS(FileType.ICS, DrawableResources.ic_file_etc),
		ZIP(FileType.ZIP, DrawableResources.ic_file_zip),
		VIDEO(FileType.VIDEO, DrawableResources.ic_file_video),
		CONTACT(FileType.CONTACT, DrawableResources.ic_icn_menu_list_contact),
		HWP(FileType.HWP, DrawableResources.ic_file_hangul),
		UNKNOWN(FileType.UNKNOWN, DrawableResources.ic_file_etc),
		;

		public FileType fileType;
		public int iconRes;

		FileIcon(FileType fileType, int iconRes) {
			this.fileType = fileType;
			this.iconRes = iconRes;
		}

		public static int getIconRes(FileType fileType) {
			// Scans values() linearly, and the first constant with that fileType wins.
			for (FileIcon fileIcon: FileIcon.values()) {
				if (fileIcon.fileType == fileType) {
					return fileIcon.iconRes;
				}
			}
			return UNKNOWN.iconRes;
		}
	}

	public enum EmoticonTab {
		EMOTICON_SET(0, "set"),
		EMOTICON_NORMAL_TAB(1, "normal_tab"),
		EMOTICON_HOVER_TAB(2, "hover_tab"),
		EMOTICON_DETAIL_THUMB(3, "detail_thumb"),
		EMOTICON_LIST_THUMB(4, "list_thumb"),
		UNKNOWN(-1, "unknown");

		public int value;

		/**
		 * Only value is kept; the id text is not stored and only mirrors what toEmoticonTab
		 * matches.
		 */
		EmoticonTab(int value, String id) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Whether the Knox Connect policy includes Android.
	 */
	public static boolean isKnoxConnectEnabled() {
		String knoxConnect = (String) PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_ENABLE_KNOX_CONNECT);
		// This is a case-sensitive substring test, so any policy value containing "Android"
		// enables it.
		if (knoxConnect.contains("Android")) {
			return true;
		}
		return false;
	}

	/**
	 * Whether reservation sending is enabled by policy.
	 */
	public static boolean isReservationSendingEnabled() {
		Object isReservationEnabled = PolicyManager.getInstance().getValue(
				PreferenceKey.POLICY_ENABLE_RESERVATION_SENDING);

		// Only the exact, case-sensitive "YES" enables it; null or any other value gives false.
		if ("YES".equals(isReservationEnabled)){
			return true;
		}
		return false;
	}

	/**
	 * Whether the web connection setting is "WAC" or "WC".
	 */
	public static boolean isWebConWacOrWc() {
		String webcon = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_WEBCON);
		// TextUtils.equals accepts null, so a missing setting simply gives false.
		if (TextUtils.equals(webcon, "WAC") || (TextUtils.equals(webcon, "WC"))) {
			return true;
		}
		return false;
	}

	/**
	 * Whether the web connection setting is "WAC" or "AC".
	 */
	public static boolean isWebConWacOrAc() {
		String webcon = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_WEBCON);
		// Handles null the same way as isWebConWacOrWc; "WAC" satisfies both checks.
		if (TextUtils.equals(webcon, "WAC") || (TextUtils.equals(webcon, "AC"))) {
			return true;
		}
		return false;
	}

	public static long getMaxUploadSize() {
		// Subtracts 512 KB (524288 bytes) from the attach limit, so the 10 MB default gives
		// 9961472 bytes.
		return getMaxAttachSize() - 512 * 1024;
	}

    public static boolean isDownloadableImageType(String fileExt) {
		// The feature flag overrides the policy: while it is on, no image type is downloadable.
		if (FeatureFlags.isVcSearchFeatureEnabled()) {
			return false;
		}
		String downloadableImages = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_DOWNLOAD_IMAGE_TYPE_FOR_MOBILE);
		// A case-insensitive substring test against the policy, so "PNG" passes for "jpg,png". A
		// null extension gives false.
		if (fileExt != null && downloadableImages.toLowerCase().contains(fileExt.toLowerCase())) return true;
		return false;
	}

	public static boolean isSupportedInType(ChatMessageType type, String extension) {
		boolean result = false;

		// Compares extension case-insensitively with each entry of the policy-filtered "all" list
		// and stops at the first match. extension must be non-null, since equalsIgnoreCase is
		// called on it.
		final ArrayList<String> extensions = AttachmentUtils.getSupportedExtensionsForCategory("all");

		for (int i = 0; i < extensions.size(); i++) {
			if (extension.equalsIgnoreCase(extensions.get(i))) {
				result = true;
				break;
			}
		}
		return result;
	}

}
