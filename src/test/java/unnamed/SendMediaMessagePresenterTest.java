package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.network.tcp.MessageServerAddressMgr;
import com.lansabex.mysinglesquare.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.mysinglesquare.main.navigation.chatroom.model.BubbleItem;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;

import standin.http.HttpStandIn;
import standin.http.Store;
import stubs.messaging.MessagingServer;

/**
 * Media sent from a chat room as the user sends it: an image picked in the room's gallery goes up
 * to the file server (the HTTP stand-in) through the app's upload task, out to the message server
 * stand-in, and shows in the room as a sent image bubble with that image.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp", instrumentedPackages = "unnamed.ImageEditor")
public class SendMediaMessagePresenterTest {

	private static final String NETWORK_KEY = "00112233445566778899aabbccddeeff00112233445566778899aabbccddeeff0102030405060708090a0b0c0d0e0f10";
	private static final String AUTH_KEY = "ffeeddccbbaa99887766554433221100ffeeddccbbaa998877665544332211000f0e0d0c0b0a09080706050403020100";

	private MessagingServer server;
	private HttpStandIn standIn;
	private Store.User me;
	private ActivityController<BottomNavigationMainActivity> controller;

	/** The phone's media store (a host provider): the images that its gallery holds. */
	public static class DeviceMediaStore extends ContentProvider {
		static File image;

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
			if (image != null && uri.getPath().startsWith("/external/images")) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					switch (projection[i]) {
						case MediaStore.Images.Media.DATA: row[i] = image.getAbsolutePath(); break;
						case MediaStore.Images.Media._ID: row[i] = "1"; break;
						case MediaStore.Images.Media.ORIENTATION: row[i] = "0"; break;
						case MediaStore.Images.Media.SIZE: row[i] = image.length(); break;
						case MediaStore.Images.Media.BUCKET_ID: row[i] = "100"; break;
						case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[i] = "Camera"; break;
						default: row[i] = image.lastModified(); break;
					}
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(image, ParcelFileDescriptor.MODE_READ_ONLY);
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
		server = new MessagingServer(0, NETWORK_KEY, AUTH_KEY, null);
		server.start();
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1, "127.0.0.1");
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_MESSAGE_PORT1, server.getPort());
		MessageServerAddressMgr.getInstance().updateCurrentServer();
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC, NETWORK_KEY);
		SecurityPreferences.getInstance().putValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH, AUTH_KEY);
		CryptoKeyManager.clearInstance();
		// the stand-in runs with --plain
		BlueTcpProxyControl.getInstance().mTcpConnectionManager.setUseSSL(false);

		standIn = new HttpStandIn();
		int port = standIn.start(0);
		me = standIn.store.addUser("me@example.com", "pw");
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1, "http://127.0.0.1:" + port);
		PolicyManager.getInstance().putValue(PreferenceKey.SERVER_FILE_NEW_PORT1, port);
		HttpServerWhat.clearCache();
		// the user policy that the login fetched: the attachment types this client may send
		PolicyManager.getInstance().putValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE, "jpg,jpeg,png,gif,pdf,txt,mp4");

		// what registration, the lock set-up and the policy left behind on an earlier start of this version
		ShadowBuild.setManufacturer("samsung");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SecurityPreferences2.getInstance().put(ConfigKey.DEVICE_ID, standIn.store.registerDevice(me.id, "duid-1").id);
		SecurityPreferences2.getInstance().put(ConfigKey.USER_ID, me.id);
		SecurityPreferences2.getInstance().put(ConfigKey.EMAIL_ID, "me@example.com");
		SecurityPreferences2.getInstance().put(ConfigKey.TOKEN_TYPE, "bearer");
		SecurityPreferences2.getInstance().put(ConfigKey.ACCESS_TOKEN, standIn.store.issueToken(me.id).access);
		SettingsCategory.getInstance().put(SettingKey.SETTING_NEED_PERMISSIONS_NOTICE, false);
		PolicyManager.getInstance().put(PreferenceKey.APP_VERSION, AppConfig.versionName);
		AppConfig.isOffline = false;
		Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
	}

	@After
	public void tearDown() throws Exception {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		DeviceMediaStore.image = null;
		// the messaging database helper is static: the next test opens its own database
		DatabaseHelperProvider.instance.close();
		DatabaseHelperProvider.instance = null;
		MessagingModule.getInstance().putValue(PreferenceKey3.DATABASE_VERSION_MESSAGING, 1);
		BlueTcpProxyControl.getInstance().stop();
		MessageSendScheduler.resetInstance();
		server.stop();
		standIn.stop();
		SecurityPreferences2.getInstance().clearAll();
		SecurityPreferences2.clearInstance();
		SecurityPreferences3.clearInstance();
		SettingsCategory.release();
		SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_ENC);
		SecurityPreferences.getInstance().removeValue(PreferenceKey4.PREF_MESSAGING_KEY_CHANNEL_AUTH);
		CryptoKeyManager.clearInstance();
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_MESSAGE_PORT1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_ADDRESS1);
		PolicyManager.getInstance().removeValue(PreferenceKey.SERVER_FILE_NEW_PORT1);
		PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_MOBILE);
		HttpServerWhat.clearCache();
		MessageServerAddressMgr.getInstance().updateCurrentServer();
	}

	@Test
	public void anImagePickedInTheRoomsGalleryGoesUpAndShowsAsASentImageBubble() throws Exception {
		// the phone's gallery holds one photo
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		camera.mkdirs();
		File photo = new File(camera, "photo.png");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		DeviceMediaStore.image = photo;

		ChatroomFragment room = openRoomWithKim();

		room.getInputEditText().findViewById(R.id.galleryButton).performClick();
		idle();
		GalleryImageFragment gallery = find(room.getChildFragmentManager().getFragments(), GalleryImageFragment.class);
		assertNotNull(gallery);
		waitUntil(() -> gallery.mGalleryMainRecycler.getAdapter().getItemCount() > 0);
		gallery.mGalleryMainRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.thumbnailCategory).performClick();
		idle();
		assertEquals(1, gallery.selectedItems.size());
		gallery.mBtnSend.performClick();

		// the file server took the photo, and the room shows it as my image, sent
		waitUntil(() -> !standIn.store.files.isEmpty() && room.adapter.getItemCount() > 0
				&& bubble(room, 0).getSendStatus() == MessageStatus.SUCCESS.value);
		assertEquals(1, standIn.store.files.size());
		Store.StoredFile uploaded = standIn.store.files.values().iterator().next();
		assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded.data);
		BubbleItem item = bubble(room, 0);
		assertEquals(ChatMessageType.IMAGE, item.getMediaType());
		assertEquals(standIn.baseUrl() + "/file/v1/file/" + uploaded.id,
				new JSONObject(item.getContent()).getJSONObject("media").getString("url"));

		// the bubble shows the photo itself: its size, its red
		SentImageBubbleView shown = (SentImageBubbleView) shown(room, 0);
		waitUntil(() -> shown.mediaImageView.getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, shown.mediaImageView.getVisibility());
		Bitmap image = ((BitmapDrawable) shown.mediaImageView.getDrawable()).getBitmap();
		assertEquals(40, image.getWidth());
		assertEquals(30, image.getHeight());
		assertEquals(Color.RED, image.getPixel(20, 15));
	}

	private ChatroomFragment openRoomWithKim() throws Exception {
		SQLiteDatabase db = MessagingTestDatabase.openFresh(RuntimeEnvironment.getApplication());
		db.insertOrThrow("usr", null, user(me.id, "Me"));
		db.insertOrThrow("usr", null, user(201L, "Kim"));
		try (Cursor room = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, 201L, 0L, System.currentTimeMillis())) {
			assertTrue(room.moveToFirst());
		}
		controller = Robolectric.buildActivity(BottomNavigationMainActivity.class).setup();
		BottomNavigationMainActivity main = controller.get();
		idle();
		main.findViewById(R.id.frame_layout_chat_tab).performClick();
		idle();
		ChatListFragment list = find(main.getSupportFragmentManager().getFragments(), ChatListFragment.class);
		waitUntil(() -> list.adapter.items.size() > 0);
		list.recyclerView.findViewHolderForAdapterPosition(list.recyclerView.getAdapter().getItemCount() - 1).itemView.performClick();
		idle();
		ChatroomFragment room = find(main.getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertNotNull(room);
		return room;
	}

	private static BubbleItem bubble(ChatroomFragment room, int position) {
		return room.adapter.viewItems.get(position).message;
	}

	/** The bubble view that the room's list lays out at the position. */
	private static Object shown(ChatroomFragment room, int position) {
		room.recyclerView.scrollToPosition(position);
		idle();
		RecyclerView.ViewHolder holder = room.recyclerView.findViewHolderForAdapterPosition(position);
		return holder.itemView;
	}

	private static ContentValues user(long id, String name) {
		ContentValues values = new ContentValues();
		values.put(UserProfileField.ID.getValue(), id);
		values.put(UserProfileField.LOCAL_NAME.getValue(), name);
		values.put(UserProfileField.GLOBAL_NAME.getValue(), name);
		values.put(UserProfileField.DIVISION.getValue(), "R&D");
		values.put(UserProfileField.COMPANY.getValue(), "Lansabex");
		values.put(UserProfileField.POSITION.getValue(), "Engineer");
		values.put(UserProfileField.CHARGE.getValue(), "");
		return values;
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

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Lets the app's worker threads and the paused main looper run until the condition holds (at most 20 s). */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
	}
}
