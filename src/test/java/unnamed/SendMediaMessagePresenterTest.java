package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChatroomScreen.idle;
import static unnamed.ChatroomScreen.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.knox.main.input.keyboard.view.gallery.VideoTakeActivity;
import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatReserveActivity;
import com.lansabex.mysinglesquare.main.lifecycle.login.view.LoginServerStandIn;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import standin.http.Store;

/**
 * Media sent from a chat room as the user sends it: an image picked in the room's gallery, a video
 * recorded from the attach tray and a document or a contact picked from it go up to the file server (the HTTP
 * stand-in) through the app's upload task, out to the message server stand-in, and show in the
 * room as sent bubbles: the image itself, the video with its play mark, the file with its name, the
 * contact with hers. The phone's gallery, document picker, contacts, camera app and storage are host parts, played here.
 * The tray also offers to reserve a video chat when the server's policy allows it. On a phone (360x640) the photo and
 * the video go by touches.
 * A tall phone, so that the list lays its rows out beside an open tray.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h2000dp", instrumentedPackages = "unnamed.ImageEditor")
public class SendMediaMessagePresenterTest {

	private ChatroomScreen screen;

	/** The phone's media store (a host provider): the images that its gallery holds. */
	public static class DeviceMediaStore extends ContentProvider {
		static File image;
		/** A second photo (_ID 2), listed after the first; none if null. */
		static File second;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			if (projection == null) {
				projection = new String[]{MediaStore.Images.Media.DATA};
			}
			MatrixCursor cursor = new MatrixCursor(projection);
			for (File photo : new File[]{image, second}) {
				if (photo == null || !uri.getPath().startsWith("/external/images")) {
					continue;
				}
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
						case MediaStore.Images.Media.DATA: row[i] = photo.getAbsolutePath(); break;
						case MediaStore.Images.Media._ID: row[i] = photo == image ? "1" : "2"; break;
						case MediaStore.Images.Media.ORIENTATION: row[i] = "0"; break;
						case MediaStore.Images.Media.SIZE: row[i] = photo.length(); break;
						case MediaStore.Images.Media.BUCKET_ID: row[i] = "100"; break;
						case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
						default: row[i] = photo.lastModified(); break;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open("2".equals(uri.getLastPathSegment()) ? second : image, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The phone's document storage (a host documents provider): the files its document picker offers. */
	public static class DeviceDocuments extends ContentProvider {
		static final String AUTHORITY = "com.android.externalstorage.documents";
		static File document;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
			cursor.addRow(new Object[]{document.getName(), document.length()});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(document, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "application/pdf";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/**
	 * The phone's contacts (a host provider): one contact. The card the provider exports for it is
	 * handed to the content resolver by the test (a provider's file stream needs java.io opened on this JVM).
	 */
	public static class DeviceContacts extends ContentProvider {
		static byte[] card;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME});
			cursor.addRow(new Object[]{7L, "lee-jiwoo", "Lee Jiwoo"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return ContactsContract.Contacts.CONTENT_VCARD_TYPE;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("jpg,jpeg,png,gif,pdf,txt,mp4,vcf");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// a phone with room to spare on its storage
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000000, 500000, 500000);
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
		// the tap guard is static: no window left open by an earlier test
		ClickGuard.setBusy(false);
		forgetFileProviderRoots();
	}

	/** No file provider's roots either, read in an earlier test's data directory. */
	static void forgetFileProviderRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	@After
	public void tearDown() throws Exception {
		DeviceMediaStore.image = null;
		DeviceDocuments.document = null;
		DeviceContacts.card = null;
		ClickGuard.setBusy(false);
		screen.stop();
	}

	@Test
	public void anImagePickedInTheRoomsGalleryGoesUpAndShowsAsASentImageBubble() throws Exception {
		File photo = photoInTheGallery();
		ChatroomFragment room = screen.openRoomWithKim();
		pickThePhoto(room, View::performClick).mBtnSend.performClick();

		// the file server took the photo, and the room shows it as my image, sent
		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		Store.StoredFile uploaded = screen.standIn.store.files.values().iterator().next();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded.data);
		assertEquals(ChatMessageType.IMAGE, screen.bubble(0).getMediaType());
		assertEquals(screen.standIn.baseUrl() + "/file/v1/file/" + uploaded.id,
				new JSONObject(screen.bubble(0).getContent()).getJSONObject("media").getString("url"));

		// the bubble shows the photo itself: its size, its red
		SentImageBubbleView shown = (SentImageBubbleView) screen.shown(0);
		waitUntil(() -> shown.mediaImageView.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, shown.mediaImageView.getVisibility());
		Bitmap image = ((BitmapDrawable) shown.mediaImageView.getDrawable()).getBitmap();
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
		assertEquals(Color.RED, image.getPixel(20, 15));
	}

	/**
	 * On a phone (360x640), on a fresh start (no keyboard height stored), a finger opens the room's gallery, picks the
	 * photo by its thumbnail's centre (the photo's
	 * cell shows whole in the grid, not cut by the selected-items list) and opens it in its preview
	 * from the gallery's preview button (the gallery's send button lies inside the window too), and a finger
	 * on the preview's send button sends it: the file server takes the photo and the room shows it as my image.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneAPhotoSentByATouchOnItsPreviewsSendButtonGoesUp() throws Exception {
		PolicyManager.getInstance().removeValue(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
		File photo = photoInTheGallery();
		ChatroomFragment room = screen.openRoomWithKim();
		GalleryImageFragment gallery = pickThePhoto(room, ChatroomToolbarPresenterTest::tap);
		View cell = gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(0).itemView;
		Rect shown = new Rect();
		assertTrue(cell.getGlobalVisibleRect(shown) && shown.height() == cell.getHeight() && shown.bottom <= cell.getRootView().getHeight());
		// the gallery is opaque, and its send button lies inside the window too, where a finger can touch it
		assertEquals(android.graphics.PixelFormat.OPAQUE, gallery.requireView().getBackground().getOpacity());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(gallery.mBtnSend, gallery.mBtnSend.getRootView()));
		ChatroomToolbarPresenterTest.tap(gallery.mPreviewIcon);
		ImagePreviewListFragment preview = find(room.getChildFragmentManager().getFragments(), ImagePreviewListFragment.class);
		assertNotNull(preview);
		ChatroomToolbarPresenterTest.tap(preview.doneButton);

		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(Files.readAllBytes(photo.toPath()), screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.IMAGE, screen.bubble(0).getMediaType());
	}

	/**
	 * On a phone, a 2 MB photo over the server's 1 MB attachment limit is picked by a touch in the room's gallery at the
	 * normal quality, which sends it resized (only the original quality or a GIF is refused).
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneAPhotoOverTheAttachLimitIsPickedAtTheNormalQuality() throws Exception {
		PolicyManager.getInstance().removeValue(PreferenceKey.SOFT_KEYBOARD_VERTICAL_HEIGHT);
		Files.write(photoInTheGallery().toPath(), new byte[2 * 1024 * 1024], java.nio.file.StandardOpenOption.APPEND);
		PolicyManager.getInstance().put(PreferenceKey.POLICY_MAX_ATTACH_SIZE, "1");
		PolicyManager.getInstance().put(PreferenceKey.LAST_IMAGE_QUALITY_SETTING, "normal");
		try {
			pickThePhoto(screen.openRoomWithKim(), ChatroomToolbarPresenterTest::tap);
		} finally {
			PolicyManager.getInstance().remove(PreferenceKey.POLICY_MAX_ATTACH_SIZE);
			PolicyManager.getInstance().remove(PreferenceKey.LAST_IMAGE_QUALITY_SETTING);
		}
	}

	/** The phone's gallery holds one photo, red, 40 x 30. */
	static File photoInTheGallery() throws Exception {
		DeviceMediaStore.image = cameraPhoto("photo.png", Color.RED);
		return DeviceMediaStore.image;
	}

	/** A 40x30 PNG of one colour in the camera's folder. */
	static File cameraPhoto(String name, int color) throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		File photo = new File(camera, name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return photo;
	}

	/** The input's gallery button, touched as given, opens the room's gallery, which lists the photo; a touch picks it. */
	private static GalleryImageFragment pickThePhoto(ChatroomFragment room, Consumer<View> touch) throws Exception {
		touch.accept(room.getInputEditText().findViewById(R.id.galleryButton));
		idle();
		GalleryImageFragment gallery = find(room.getChildFragmentManager().getFragments(), GalleryImageFragment.class);
		assertNotNull(gallery);
		waitUntil(() -> gallery.mGalleryMainRecycler.getAdapter().getItemCount() > 0);
		touch.accept(gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnailCategory));
		idle();
		assertEquals(1, gallery.selectedItems.size());
		return gallery;
	}

	@Test
	public void aDocumentPickedFromTheAttachTrayGoesUpAndShowsAsASentFileBubble() throws Exception {
		File download = new File(Environment.getExternalStorageDirectory(), "Download");
		download.mkdirs();
		File document = new File(download, "minutes.pdf");
		byte[] pdf = "%PDF-1.4 minutes of the weekly meeting".getBytes(StandardCharsets.US_ASCII);
		Files.write(document.toPath(), pdf);
		ChatroomFragment room = screen.openRoomWithKim();
		BottomNavigationMainActivity main = screen.controller.get();

		// the attach tray's "files" item opens the phone's document picker
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		idle();
		clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 5);
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(picker);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());

		// the user picks the document there; the picker answers with the storage provider's document
		DeviceDocuments.document = document;
		ProviderInfo storage = new ProviderInfo();
		storage.authority = DeviceDocuments.AUTHORITY;
		storage.packageName = "com.android.externalstorage";
		storage.name = DeviceDocuments.class.getName();
		shadowOf(main.getPackageManager()).addOrUpdateProvider(storage);
		shadowOf(main.getPackageManager()).addIntentFilterForProvider(new ComponentName(storage.packageName, storage.name),
				new IntentFilter(DocumentsContract.PROVIDER_INTERFACE));
		Robolectric.setupContentProvider(DeviceDocuments.class, DeviceDocuments.AUTHORITY);
		Uri picked = DocumentsContract.buildDocumentUri(DeviceDocuments.AUTHORITY, "primary:Download/minutes.pdf");
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(pdf, screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.FILE, screen.bubble(0).getMediaType());
		assertTrue(screen.shown(0) instanceof SentFileBubbleView);
		// the bubble shows the file's name
		assertEquals("minutes.pdf", ((SentFileBubbleView) screen.shown(0)).mediaInfo.getText().toString());
		// the room keeps the local copy that was sent, so the sender opens it without a download
		assertArrayEquals(pdf, Files.readAllBytes(new File(Uri.parse(screen.bubble(0).getLocalPath()).getPath()).toPath()));
	}

	@Test
	public void aContactPickedFromTheAttachTrayGoesUpAndShowsAsASentContactBubble() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		DeviceContacts.card = "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Lee Jiwoo\r\nTEL;TYPE=CELL:010-1234-5678\r\nEND:VCARD\r\n".getBytes(StandardCharsets.UTF_8);
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(
				Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, "lee-jiwoo"), new ByteArrayInputStream(DeviceContacts.card));
		ChatroomFragment room = screen.openRoomWithKim();
		BottomNavigationMainActivity main = screen.controller.get();

		// the attach tray's "contact" item opens the phone's contact picker
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		idle();
		clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 8);
		ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(picker);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.intent.getData());

		// the user picks Lee there; the contact's card goes up and out, and my bubble names her
		shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(DeviceContacts.card, screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.CONTACT, screen.bubble(0).getMediaType());
		JSONObject media = new JSONObject(screen.bubble(0).getContent()).getJSONObject("media");
		assertEquals("contact", media.getString("type"));
		assertEquals("Lee Jiwoo", media.getString("info"));
		assertEquals("Lee Jiwoo", ((SentVcardBubbleView) screen.shown(0)).contactNameView.getText().toString());
	}

	@Test
	public void aVideoRecordedFromTheAttachTrayGoesUpAndShowsAsASentVideoBubble() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();

		// the attach tray's "video" item starts the app's video capture screen
		room.getInputEditText().findViewById(R.id.attachButton).performClick();
		idle();
		clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 2);
		byte[] video = new byte[4096];
		VideoPreviewFragment preview = previewARecording(room, video);
		preview.saveButton.performClick();

		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(video, screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.VIDEO, screen.bubble(0).getMediaType());
		SentImageBubbleView shown = (SentImageBubbleView) screen.shown(0);
		assertEquals(View.VISIBLE, shown.videoPlayView.getVisibility());
	}

	/**
	 * On a phone (360x640), by touches: the attach tray's translation item opens the translation bar; a text typed in
	 * it and the bar's language switch touched, its second field shows the text's translation from the translation
	 * server (the HTTP stand-in, which marks the text with the two languages asked, the bar's ko and en).
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneTheTraysTranslateBarFillsItsSecondFieldWithTheTranslation() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();
		// the translation server (the app proxy's address, set once the chat list is shown)
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		try {
			com.lansabex.knox.main.input.keyboard.view.IntegratedInputEditText bar = room.getInputEditText();
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.attachButton));
			clickTrayItem(bar.attachMenuView.attachMenuView, 14, true);
			ChatroomToolbarPresenterTest.tap(bar.inputEdit);
			bar.inputEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("see you at noon", 1);
			// the bar's language switch asks for the typed text's translation
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.btn_switch_language));
			waitUntil(() -> bar.transEdit.length() > 0);
			assertEquals("[ko>en] see you at noon", bar.transEdit.getText().toString());
			assertTrue(ChatroomToolbarPresenterTest.onScreen(bar.transEdit, bar.transEdit.getRootView()));
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		}
	}

	/**
	 * On a phone (360x640), by touches: a text typed in the translation bar that the attach tray opened is translated
	 * as it is typed, and sent reaches Kim with its translation as the bar's option says: the original along (the
	 * option as the bar opens), the original and the translation between the room's separators, as its bubbles read
	 * them; the send empties the second field. The option turned off on the language sheet (dragged up by a finger to
	 * show its OK inside the window), the next text reaches Kim as its translation alone.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneATextSentWithTheTranslateBarOpenCarriesItsTranslationAsTheBarsOptionSays() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();
		// the translation server (the app proxy's address, set once the chat list is shown)
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
		HttpServerWhat.clearCache();
		try {
			com.lansabex.knox.main.input.keyboard.view.IntegratedInputEditText bar = room.getInputEditText();
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.attachButton));
			clickTrayItem(bar.attachMenuView.attachMenuView, 14, true);
			ChatroomToolbarPresenterTest.tap(bar.inputEdit);
			bar.inputEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("see you at noon", 1);
			// the bar translates the text as it is typed
			waitUntil(() -> bar.transEdit.length() > 0);
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.btnChatSend));
			waitUntil(() -> screen.sentAt(0));
			// the room that the message server made with the first send
			long serverRoom = room.getChatroomEntity().getServerChatroomId();
			assertEquals("see you at noon<!-- TRANS SEPERATOR --><!-- TRANS SEPERATOR -->[ko>en] see you at noon",
					screen.server.lastText(serverRoom, screen.me.id, 1));
			assertEquals("", bar.transEdit.getText().toString());

			// the language sheet, opened from the bar's source language, dragged up by its title, its option off, OK
			ClickGuard.setBusy(false);
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.btn_trans_source));
			MessageBottomSheetDialog sheet = (MessageBottomSheetDialog) room.getChildFragmentManager().findFragmentByTag("showLanguageBottomSheet");
			View window = sheet.getDialog().getWindow().getDecorView(), title = window.findViewWithTag("title");
			int[] at = new int[2];
			title.getLocationInWindow(at);
			ChatroomToolbarPresenterTest.touch(window, window.getWidth() / 2f, at[1] + title.getHeight() / 2f, -10,
					() -> ChatroomToolbarPresenterTest.onScreen(sheet.checkView, window));
			assertTrue(ChatroomToolbarPresenterTest.onScreen(sheet.checkView, window));
			ChatroomToolbarPresenterTest.tap(window.findViewById(R.id.checkbox));
			ChatroomToolbarPresenterTest.tap(sheet.checkView);
			ChatroomToolbarPresenterTest.tap(bar.inputEdit);
			bar.inputEdit.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("see you later", 1);
			waitUntil(() -> bar.transEdit.length() > 0);
			ChatroomToolbarPresenterTest.tap(bar.findViewById(R.id.btnChatSend));
			waitUntil(() -> "[ko>en] see you later".equals(screen.server.lastText(serverRoom, screen.me.id, 1)));
			assertEquals("[ko>en] see you later", screen.server.lastText(serverRoom, screen.me.id, 1));
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
		}
	}

	/** On a phone (360x640), a video recorded from the attach tray, all by touches, is sent by a touch on its preview's send button. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneAVideoSentByATouchOnItsPreviewsSendButtonGoesUp() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();
		ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.attachButton));
		clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 2, true);
		byte[] video = new byte[4096];
		ChatroomToolbarPresenterTest.tap(previewARecording(room, video).saveButton);

		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(video, screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.VIDEO, screen.bubble(0).getMediaType());
	}

	/**
	 * On a phone (360x640), by touches: a video recorded from the attach tray while the system recreated the app's
	 * capture screen (its process was reclaimed while the camera app recorded) is the one sent from its preview.
	 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void onAPhoneAVideoRecordedWhileItsCaptureScreenIsRecreatedIsTheOneSent() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();
		ChatroomToolbarPresenterTest.tap(room.getInputEditText().findViewById(R.id.attachButton));
		clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 2, true);
		byte[] video = new byte[4096];
		ChatroomToolbarPresenterTest.tap(previewARecording(room, video, true).saveButton);

		waitUntil(() -> !screen.standIn.store.files.isEmpty() && screen.sentAt(0));
		assertEquals(1, screen.standIn.store.files.size());
		assertArrayEquals(video, screen.standIn.store.files.values().iterator().next().data);
		assertEquals(ChatMessageType.VIDEO, screen.bubble(0).getMediaType());
	}

	private VideoPreviewFragment previewARecording(ChatroomFragment room, byte[] video) throws Exception {
		return previewARecording(room, video, false);
	}

	/**
	 * The tray's "video" item started the app's video capture screen, which hands the recording to the phone's camera
	 * app; the camera records the bytes (filled here) into the file it was given, and the room previews the recording.
	 * With recreated, the system makes the capture screen anew from its saved state before the camera answers it.
	 */
	private VideoPreviewFragment previewARecording(ChatroomFragment room, byte[] video, boolean recreated) throws Exception {
		BottomNavigationMainActivity main = screen.controller.get();
		ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(capture);
		assertEquals(VideoTakeActivity.class.getName(), capture.intent.getComponent().getClassName());

		// which hands the recording to the phone's camera app; the camera records into the file it was given
		ActivityController<VideoTakeActivity> takeController = Robolectric.buildActivity(VideoTakeActivity.class, capture.intent).setup();
		VideoTakeActivity take = takeController.get();
		ShadowActivity.IntentForResult camera = shadowOf(take).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
		for (int i = 0; i < video.length; i++) {
			video[i] = (byte) i;
		}
		Files.write(new File(take.videoCapturePath).toPath(), video);
		if (recreated) {
			// made anew, it waits for the camera's recording and starts none of its own; the camera's answer to
			// request 0 reaches it
			take = takeController.recreate().get();
			assertEquals(null, shadowOf(take).getNextStartedActivityForResult());
			take.onActivityResult(0, Activity.RESULT_OK, null);
		} else {
			shadowOf(take).receiveResult(camera.intent, Activity.RESULT_OK, null);
		}
		assertTrue(take.isFinishing());
		shadowOf(main).receiveResult(capture.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		idle();

		VideoPreviewFragment preview = find(room.getChildFragmentManager().getFragments(), VideoPreviewFragment.class);
		assertNotNull(preview);
		return preview;
	}

	@Test
	public void theAttachTrayOffersToReserveAVideoChatWhenTheServersPolicyAllowsIt() throws Exception {
		// the feature policy that the sign-in fetches: the server offers video chat and its reservation
		screen.fetchFeaturePolicy();
		try {
			ChatroomFragment room = screen.openRoomWithKim();
			// the attach tray's "schedule meeting" item opens the reserve screen for this room
			room.getInputEditText().findViewById(R.id.attachButton).performClick();
			idle();
			clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 12);
			Intent reserve = shadowOf(screen.controller.get()).getNextStartedActivity();
			assertEquals(VChatReserveActivity.class.getName(), reserve.getComponent().getClassName());
			ChatroomEntity reserved = reserve.getBundleExtra("EXTRA_BUNDLE").getParcelable("EXTRA_CHATROOM_ENTITY");
			assertEquals(room.getChatroomEntity().getServerChatroomId(), reserved.getServerChatroomId());
		} finally {
			// what the fetch stored stays in the preference caches across tests
			LoginServerStandIn.forgetPreferenceCaches();
		}
	}

	@Test
	public void aDayAndTimePickedOnTheReserveScreenFromTheAttachTrayAreTheStartSentToTheServer() throws Exception {
		screen.fetchFeaturePolicy();
		try {
			ChatroomFragment room = screen.openRoomWithKim();
			// reservations go to the app proxy server, the same HTTP stand-in
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1, screen.standIn.baseUrl());
			PolicyManager.getInstance().putValue(PreferenceKey.SERVER_APP_PROXY_PORT1, screen.standIn.port());
			HttpServerWhat.clearCache();
			room.getInputEditText().findViewById(R.id.attachButton).performClick();
			idle();
			clickTrayItem(room.getInputEditText().attachMenuView.attachMenuView, 12);
			VChatReserveActivity reserve = Robolectric.buildActivity(VChatReserveActivity.class,
					shadowOf(screen.controller.get()).getNextStartedActivity()).setup().get();
			idle();
			// the date opens the calendar, where the day three days ahead is tapped (always to come, whatever the
			// date and time): on this month's page, or on the next month's, a swipe away
			LocalDate day = LocalDate.now().plusDays(3);
			String dayText = String.valueOf(day.getDayOfMonth());
			reserve.findViewById(R.id.tv_vchat_reserve_date_value).performClick();
			idle();
			RecyclerView calendar = reserve.findViewById(R.id.vchat_calendar_view);
			boolean nextMonth = YearMonth.from(day).isAfter(YearMonth.now());
			if (nextMonth) {
				drag(calendar, -5, 0, () -> !calendar.canScrollHorizontally(1));
			}
			ArrayList<View> days = new ArrayList<>();
			calendar.findViewHolderForAdapterPosition(nextMonth ? 1 : 0).itemView.findViewsWithText(days, dayText, View.FIND_VIEWS_WITH_TEXT);
			days.removeIf(cell -> !((TextView) cell).getText().toString().equals(dayText));
			// the neighbouring months' days fill the page's first and last week
			days.get(day.getDayOfMonth() > 15 ? days.size() - 1 : 0).performClick();
			// the time opens its wheels, turned to 15:30
			NumberPicker hour = reserve.findViewById(R.id.hour_num_picker);
			assertFalse(hour.isShown());
			reserve.findViewById(R.id.tv_vchat_reserve_time_value).performClick();
			idle();
			turn(hour, 15);
			turn(reserve.findViewById(R.id.minute_num_picker), 3);
			reserve.findViewById(R.id.ok_text).performClick();

			// the server took the reservation for that day at 15:30 (to the minute: the screen keeps the
			// milliseconds of the moment it opened), and the screen closed (each may take a while under load)
			waitUntil(() -> !screen.standIn.store.table("vchat").isEmpty());
			waitUntil(reserve::isFinishing);
			assertTrue(reserve.isFinishing());
			Map<String, Object> reserved = screen.standIn.store.table("vchat").values().iterator().next();
			assertEquals(room.getChatroomEntity().getServerChatroomId(), reserved.get("chatroomId"));
			assertEquals(day.atTime(15, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(),
					(long) reserved.get("startTime") / 60000 * 60000);
		} finally {
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_ADDRESS1);
			PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_APP_PROXY_PORT1);
			LoginServerStandIn.forgetPreferenceCaches();
		}
	}

	/** Drags the wheel a little at a time, as a thumb does, until it shows the value. */
	private static void turn(NumberPicker wheel, int value) {
		drag(wheel, 0, wheel.getValue() < value ? -5 : 5, () -> wheel.getValue() == value);
	}

	/** Drags the view from its middle by (dx, dy) at a time until the condition holds, then lifts. */
	private static void drag(View view, float dx, float dy, BooleanSupplier until) {
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i < 1000 && !until.getAsBoolean(); i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x += dx, y += dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100000, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Taps the attach tray's item with the id (one page of the tray's grids holds it). */
	static void clickTrayItem(ChatInsertMenuView tray, int id) {
		clickTrayItem(tray, id, false);
	}

	/** Taps the attach tray's item with the id, by a finger on its cell when byTouch. */
	public static void clickTrayItem(ChatInsertMenuView tray, int id, boolean byTouch) {
		for (GridView grid : tray.gridViews) {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				Object item = grid.getAdapter().getItem(i);
				if (item instanceof ChatTrayItem && ((ChatTrayItem) item).getId() == id) {
					if (byTouch) {
						ChatroomToolbarPresenterTest.tap(grid.getChildAt(i - grid.getFirstVisiblePosition()));
					} else {
						grid.performItemClick(null, i, i);
					}
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no tray item " + id);
	}

	private static <T> T find(List<Fragment> fragments, Class<T> type) {
		for (Fragment fragment : fragments) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
			T inner = fragment.isAdded() ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}
}
