/*
 * Turns the stream shared in an incoming Intent into extras that describe it as forwardable media,
 * and reports which screen should handle it. provideContent first tags the intent as media of
 * contact type, then reads EXTRA_STREAM. A content URI is copied to a local vCard file whose path
 * and base name are stored. A file URI is stored as is with its base name. Anything else,
 * including a missing stream, yields UNKNOWN. The intent is changed in place, so the type extras
 * remain even when UNKNOWN is returned.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.squaremessenger.R;

import java.io.File;

public class ShareIntentMediaResolver implements ContentProvider2 {

	public final String TAG = ShareIntentMediaResolver.class.getSimpleName();
	public Intent intent;

	public ShareIntentMediaResolver(Intent intent) {
		this.intent = intent;
	}

	public static ShareIntentMediaResolver of(Intent intent) {
		return new ShareIntentMediaResolver(intent);
	}


	@Override
	public ScreenType provideContent() {
		intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
		intent.putExtra("key_media_content_type", ChatMessageType.CONTACT.getCode());
		Bundle bundle = intent.getExtras();
		// The two putExtra calls above ensure getExtras returns a bundle. A missing stream gives
		// UNKNOWN.
		Uri vCardUri = (Uri) bundle.get(Intent.EXTRA_STREAM);
		if (vCardUri == null) {
			return ScreenType.UNKNOWN;
		}
		if (vCardUri.getScheme() != null && vCardUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
			// VCARD SHARE
			if (isMultipleVCardUri(vCardUri)) {
				return ScreenType.UNKNOWN;
			}

			Cursor cursor = null;
			ScreenType screenType = ScreenType.UNKNOWN;
			File vCardFile;
			try {
				cursor = CommonApplication.getAppContext().getContentResolver().query(vCardUri, null, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					if (nameIndex != -1) {
						String displayName = cursor.getString(nameIndex);
						// Splits at the last dot, e.g. "card.vcf" gives "card" and "vcf". A name with no
						// dot cannot be split; the exception is caught and UNKNOWN is returned.
						int dotIndex = displayName.lastIndexOf('.');
						String[] names = {displayName.substring(0, dotIndex), displayName.substring(dotIndex + 1)};
						// createVCardFile
						vCardFile = VCardFileWriter.createFile(vCardUri, names[0], names[1]);
						String contentPath = vCardFile.toString();
						if (!TextUtils.isEmpty(contentPath)) {
							// FILE PATH
							if (contentPath.startsWith("/") || contentPath.startsWith("file://")) {
								intent.putExtra("key_media_content", contentPath);
								intent.putExtra("key_content", names[0]);
								screenType = ScreenType.FORWARD;
							}
						}
					}
				}
			} catch (Exception e) {
				Logger2.logException(e, TAG);
				screenType = ScreenType.UNKNOWN;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}

			return screenType;
		} else if (vCardUri.getScheme() != null && vCardUri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
			// MEDIA SHARE
			if (SharedIntentResolver.isInAppDataDir(vCardUri.getPath())) {
				return ScreenType.UNKNOWN;
			}
			intent.putExtra("key_media_content", vCardUri.toString());
			try {
				Uri contentUri = Uri.parse(vCardUri.toString());
				String path = contentUri.getPath();
				String[] paths = path.split("/");
				// The base name is the text before the first dot of the last path segment, so
				// "/sdcard/a.b.vcf" gives "a". A failure here is logged and key_content stays
				// unset, but the result is still FORWARD.
				String fileName = paths[paths.length - 1];
				String[] fileNames = fileName.split("\\.");
				intent.putExtra("key_content", fileNames[0]);
			} catch (Exception e) {
				Logger2.logException(e, TAG);
			}
			return ScreenType.FORWARD;
		}
		return ScreenType.UNKNOWN;
	}

	/**
	 * A non-document path with text after a colon counts as multiple vCards: a toast is shown and true is
	 * returned. Exceptions are logged and count as false.
	 */
	public final boolean isMultipleVCardUri(Uri uri) {
		Uri contentUri = Uri.parse(uri.toString());

		String path = contentUri.getPath();
		Logger2.logWarning("URI:" + path, TAG);

		try {
			// The text after the first colon decides the check. "/x/lookup:abc" has "abc", so it
			// counts as multiple unless it is a document URI. A path ending in a colon splits into
			// one piece, so index 1 throws, which is caught and gives false.
			if (path.contains(":") && !TextUtils.isEmpty(path.split(":")[1])
					&& !DocumentsContract.isDocumentUri(CommonApplication.getAppContext(), uri)) {
				ToastUtil.showResToastDedup(CommonApplication.getAppContext(), R.string.contact_multiple_vcard_not_support);
				return true;
			}
		} catch (Exception e) {
			Logger2.logException(e, TAG);
		}

		return false;
	}
}
