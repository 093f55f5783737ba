/*
 * Turns an Intent from another app that shares a list of image streams into a forward request. It
 * checks the count, validates each uri by scheme and size, and collects the accepted ones.
 * provideContent writes its results back into the same Intent as extras, so the caller reads them
 * from the Intent it passed in. It returns FORWARD when at least one image was kept and UNKNOWN
 * otherwise. Most per-uri failures end the whole share with UNKNOWN, while uris with other schemes
 * are skipped.
 */
package unnamed;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.OpenableColumns;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.navigation.forward.model.ImageDataForMultiShare;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/** Handles the Intent received from another application */
public final class ShareIntentHandler implements ContentProvider2 {
	public Intent intent;
		
	public ShareIntentHandler(Intent intent) {
		this.intent = intent;
	}

	public static ShareIntentHandler create(Intent intent) {
		return new ShareIntentHandler(intent);
	}
	
	@Override public ScreenType provideContent() {
		// The content-type extras are written before any check, so the Intent carries them even
		// when UNKNOWN is returned.
		intent.putExtra("key_content_type", MessageType.MEDIA.getCode());
		intent.putExtra("key_media_content_type", ChatMessageType.IMAGE.getCode());


		ArrayList<Parcelable> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);

		// Covers a missing stream list too, so the loop below never sees null.
		if (!isWithinImageLimit(uriList)) {
			return ScreenType.UNKNOWN;
		}

		final ArrayList<ImageDataForMultiShare> imageList = new ArrayList<>();

		for (Parcelable parcelable : uriList) {
			Uri uri = (Uri) parcelable;

			// One null entry rejects the entire share, not just that item.
			if (uri == null) {
				return ScreenType.UNKNOWN;
			}

			ImageDataForMultiShare imageDataForMultiShare = new ImageDataForMultiShare();

			if (uri.getScheme() != null && uri.getScheme().equals("content")) {
				AssetFileDescriptor afd = null;
				Cursor cursor = null;
				try {
					// A provider that refuses the query, through SecurityException or any other
					// exception, rejects the share after logging.
					cursor = CommonApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
				} catch (SecurityException e) {
					Logger2.logException(e, ShareIntentHandler.class.getSimpleName());
					return ScreenType.UNKNOWN;
				} catch (Exception e) {
					Logger2.logException(e, ShareIntentHandler.class.getSimpleName());
					return ScreenType.UNKNOWN;
				}
				try {
				    // No cursor or no row means the provider gives no metadata, so the content is
				    // copied into the app cache and the copy's file uri is shared instead of the
				    // original.
				    if (cursor == null || !cursor.moveToFirst()) {
                        File filename;
                        if (MessengerStorage.isStorageAvailable()) {
                            filename = new File(MessengerStorage.getCacheDir() + "tmp");
                        } else {
                            filename = new File(MessengerStorage.getCacheDir() + "tmp");
                        }

                        if (!filename.exists()) {
                            filename.mkdir();
                        }

                        try {
                            // The descriptor is only opened to confirm the uri is readable; the
                            // copy is made separately, and the descriptor is closed in the finally
                            // block.
                            afd = CommonApplication.getAppContext().getContentResolver().openAssetFileDescriptor(uri, "r");
                            if (null == afd) {
                                return ScreenType.UNKNOWN;
                            }

                            // 복사할 때 파일명이 겹치지 않도록 수정하기 위해 현재시간을 같이 저장하자
                            String fileExt = MediaFileUtils.getFileExtension2(uri.toString());
                            String fileTitle = System.currentTimeMillis() + "_" + MediaMessageHelper.getFileNameWithoutExtensionFromUri(uri.toString());


                            String notEnoughMemoryMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.popup_not_enough_memory);

                            File file = MediaFileUtils.copyContentToCache(CommonApplication.getAppContext(), uri, fileTitle, fileExt, notEnoughMemoryMsg);

                            // A copy that did not end up on disk is skipped without failing the
                            // share.
                            if (file.exists()) {
                                imageDataForMultiShare.setMediaAndContent(Uri.fromFile(file).toString(), intent.getExtras().getString(Intent.EXTRA_TEXT));
                                imageList.add(imageDataForMultiShare);
                            }
                        } catch (FileNotFoundException e) {
                            return ScreenType.UNKNOWN;
                         }

                    } else { // content manager
                        // A row without a SIZE column has no known size and passes the size check.
                        int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                        long imageSize = sizeIndex != -1 ? cursor.getLong(sizeIndex) : 0;

                        if( imageSize > AttachmentUtils.getMaxAttachSize() ) {
                            Logger2.logError("imageSize : " + imageSize +", maxSize : " + AttachmentUtils.getMaxAttachSize() , ShareIntentHandler.class.getSimpleName() );

                            // The limit is shown in whole megabytes by integer division, so a
                            // limit of 15728640 bytes shows as 15 and 16000000 bytes also shows as
                            // 15.
                            ToastUtil.showToastSafely(CommonApplication.getAppContext(),
                                    String.format(CommonApplication.getAppContext().getString(R.string.maximum_upload_file_size_exceeded), (AttachmentUtils.getMaxAttachSize()/1048576)) );
                            return ScreenType.UNKNOWN;
                        }
                        imageDataForMultiShare.setMediaAndContent(uri.toString(), intent.getExtras().getString(Intent.EXTRA_TEXT));
                        imageList.add(imageDataForMultiShare);
                    }
				} finally {
					// Both handles are closed here whichever return was taken above.
					if (cursor != null) {
						cursor.close();
					}
					if (afd != null) {
						try {
							afd.close();
						} catch (IOException e) {
							Logger2.logException(e, ShareIntentHandler.class.getSimpleName());
						}
					}
				}
			} else if (uri.getScheme() != null && uri.getScheme().equals("file")) { // file manager

				File sharedFile = new File(uri.getPath());
				// A file path inside the app's own data directory rejects the share.
				if (SharedIntentResolver.isInAppDataDir(sharedFile)) {
					return ScreenType.UNKNOWN;
				}
				// File.length gives 0 for a missing file, so such a path passes the size check.
				long imageSize = sharedFile.length();

				if( imageSize > AttachmentUtils.getMaxAttachSize() ) {
					Logger2.logError("imageSize : " + imageSize + ", maxSize : " + AttachmentUtils.getMaxAttachSize(), ShareIntentHandler.class.getSimpleName());

					ToastUtil.showToastSafely(CommonApplication.getAppContext(),
							String.format(CommonApplication.getAppContext().getString(R.string.maximum_upload_file_size_exceeded), (AttachmentUtils.getMaxAttachSize() / 1048576)));
					return ScreenType.UNKNOWN;
				}
				imageDataForMultiShare.setMediaAndContent(uri.toString(), intent.getExtras().getString(Intent.EXTRA_TEXT));
				imageList.add(imageDataForMultiShare);
			}
		}


		// Uris with other schemes fall through both branches, so a share made only of those ends
		// with UNKNOWN.
		if(imageList.size() > 0) {
			intent.putExtra("key_media_content_for_multi", imageList);
			return ScreenType.FORWARD;
		} else {
			return ScreenType.UNKNOWN;
		}



	}

	/**
	 * 이미지 개수 제한 검증
	 *
	 * @param uriList 현재 이미지 리스트
	 */
	public final boolean isWithinImageLimit(ArrayList<Parcelable> uriList) {
		// Accepts up to 10 entries, so 10 passes and 11 fails. A null list also fails and shows
		// the toast, while an empty list passes here.
		if (uriList != null && uriList.size() <= 10) {
			return true;
		}

		ToastUtil.showToastSafely(CommonApplication.getAppContext(),
				String.format(CommonApplication.getAppContext().getString(R.string.select_images_up_to), 10));
		return false;
	}
}
