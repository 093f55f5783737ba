package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.ChatroomScreen.idle;
import static unnamed.ChatroomScreen.waitUntil;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.TextView;

import com.lansabex.docviewer.apis.data.params.ViewStaticParams;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer.KnoxDocPageActivity;
import com.lansabex.mysinglesquare.main.navigation.chatroom.docviewer.KnoxReqDocActivityTest;
import com.lansabex.squaremessenger.R;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.docproxy.DocProxyStandIn;
import standin.http.Store;

/**
 * A file that Kim sends into the chat: it shows in the room with its name; the first tap on it
 * downloads it from the file server (the HTTP stand-in) and the room shows it as downloaded; the
 * next tap opens it in the app that views its type, through the app's file provider. Sent with a caption,
 * it shows the caption in its bubble. Forwarded from its
 * menu to Lee's room, it shows there in the forwarded bubble with its name and size, also when its local
 * copy was deleted before (the server's copy is forwarded). A file on the
 * secure path (/file/v1s/) is fetched with its credentials sealed by the file's id. A document that
 * the viewer opens is asked of the document proxy (its stand-in) with the viewer's own parameters and
 * shown under its name; the reader pages on and draws on the page. One on the secure path is asked
 * with the file server's time sealed by the file's id, as the secure path wants it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h2000dp")
public class ChatFileOpenHelperTest {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("jpg,jpeg,png,gif,pdf,txt,mp4");
		// the feature policy: attachments may be downloaded on mobile
		ConfigManager.getInstance().updatePolicy("88", "ALL");
		ConfigManager.getInstance().applyUpdate();
		// the tap guard is static: no window left open by an earlier test
		ClickGuard.setBusy(false);
		SendMediaMessagePresenterTest.forgetFileProviderRoots();
	}

	@After
	public void tearDown() throws Exception {
		ClickGuard.setBusy(false);
		screen.stop();
		PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_ENABLE_DOWNLOAD_ATTACHMENT);
		PolicyManager.getInstance().removeValue(PreferenceKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER);
		TeamsPolicyProvider.getInstance().removeValue(PolicyKey.POLICY_SUPPORTED_ATTACHMENT_TYPES_FOR_VIEWER);
		ConfigManager.getInstance().applyUpdate();
	}

	/** On a phone (360x640), by a finger on the file's name. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aFileKimSendsIsDownloadedOnTheFirstTapAndOpenedOnTheNext() throws Exception {
		byte[] pdf = "%PDF-1.4 agenda of the weekly meeting".getBytes(StandardCharsets.US_ASCII);
		ReceivedFileItemView shown = receive(pdf, "/file/v1/file/");
		assertEquals("agenda.pdf", shown.mediaInfo.getText().toString());

		File downloaded = tapAndDownload(shown);
		assertArrayEquals(pdf, Files.readAllBytes(downloaded.toPath()));

		ReceivedFileItemView again = (ReceivedFileItemView) screen.shown(0);
		ChatroomToolbarPresenterTest.tap(again.mediaInfo);
		Intent opened = shadowOf(screen.controller.get()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("application/pdf", opened.getType());
		// handed to the viewer through the app's file provider, readable by the app that opens it
		assertEquals("com.lansabex.squaremessenger.fileProvider", opened.getData().getAuthority());
		assertEquals(downloaded.getName(), opened.getData().getLastPathSegment());
		assertTrue((opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
	}

	/** On a phone (360x640): Kim's file sent with a caption shows the caption in its bubble, on screen. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aFileKimSendsWithACaptionShowsTheCaptionInItsBubble() throws Exception {
		byte[] pdf = "%PDF-1.4 agenda of the weekly meeting".getBytes(StandardCharsets.US_ASCII);
		ReceivedFileItemView shown = receive(pdf, "/file/v1/file/", "pdf", "agenda.pdf", "for Monday's meeting");
		assertEquals("agenda.pdf", shown.mediaInfo.getText().toString());
		assertEquals("for Monday's meeting", shown.chatText.getText().toString());
		assertTrue(shown.chatText.isShown() && shown.chatText.getWidth() > 0);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(shown.chatText, shown.getRootView()));
	}

	/** On a phone (360x640): Kim's file, downloaded and forwarded from its menu to Lee's room, shows there in its forwarded bubble, its name and size inside the window. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aFileForwardedToLeesRoomShowsThereInItsForwardedBubble() throws Exception {
		byte[] pdf = "%PDF-1.4 agenda of the weekly meeting".getBytes(StandardCharsets.US_ASCII);
		tapAndDownload(receive(pdf, "/file/v1/file/"));
		ForwardFileSentBubbleView forwarded = forwardToLee();
		// with the file's name and size, inside the window
		assertEquals("agenda.pdf", forwarded.mediaInfo.getText().toString());
		assertTrue(ChatroomToolbarPresenterTest.onScreen(forwarded.mediaInfo, forwarded.getRootView()) && forwarded.mediaInfo.getWidth() > 0);
		assertEquals(DeviceUtils.formatFileSize(pdf.length), forwarded.mediaSize.getText().toString());
	}

	/** On a phone (360x640): Kim's file, downloaded and its local copy then deleted, forwarded to Lee's room still reaches the server, the same file, and shows there with its name. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aFileWhoseLocalCopyIsGoneStillReachesLeesRoomWhenForwarded() throws Exception {
		byte[] pdf = "%PDF-1.4 agenda of the weekly meeting".getBytes(StandardCharsets.US_ASCII);
		assertTrue(tapAndDownload(receive(pdf, "/file/v1/file/")).delete());
		ForwardFileSentBubbleView forwarded = forwardToLee();
		String sent = screen.server.lastText(screen.room.getChatroomEntity().getServerChatroomId(), screen.me.id, 100);
		assertArrayEquals(pdf, screen.standIn.store.files.get(Uri.parse(MediaMessageHelper.getUploadedUrl(sent)).getLastPathSegment()).data);
		assertEquals("agenda.pdf", forwarded.mediaInfo.getText().toString());
	}

	/** From Kim's room: a finger held on the file's name forwards it to Lee's room; once the message server has it, Lee's room opened from the chat tab; its forwarded bubble, on screen. */
	private ForwardFileSentBubbleView forwardToLee() throws Exception {
		// a room with Lee to forward to
		MessagingTestRoom.storeProfiles(ChatroomScreen.LEE);
		ContentValues email = new ContentValues();
		email.put(UserProfileField.EMAIL.getValue(), "lee@example.com");
		DatabaseHelperProvider.instance.getWritableDatabase().update("usr", email, UserProfileField.ID.getValue() + " = ?", new String[]{String.valueOf(ChatroomScreen.LEE)});
		long leeRoom;
		try (Cursor created = ChatroomQueries.queryMemberCursor(RuntimeEnvironment.getApplication().getContentResolver(),
				ChatroomType.ONETOONE, ChatroomScreen.LEE, 0L, System.currentTimeMillis())) {
			assertTrue(created.moveToFirst());
			leeRoom = created.getLong(0);
		}
		// a finger held on the file's name opens its menu; forward, Lee's room, send
		ChatroomToolbarPresenterTest.hold(((ReceivedFileItemView) screen.shown(0)).mediaInfo);
		MenuItem2 forward = new MenuItem2(6, "", 0);
		ChatroomToolbarPresenterTest.tap(((GridView) screen.room.contextMenu.menuContainer.getChildAt(0)).getChildAt(screen.room.contextMenu.items.indexOf(forward)));
		ForwardBottomSheetFragment sheet = (ForwardBottomSheetFragment) screen.room.getChildFragmentManager().findFragmentByTag(ChatBubbleActionHandler.LOG_TAG);
		RecyclerView rooms = sheet.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.bottom_sheet_forward_list);
		waitUntil(() -> rooms.getAdapter().getItemCount() == 2);
		for (int i = 0; i < 2; i++) {
			ChatroomListAdapter.ChatroomViewHolder row = (ChatroomListAdapter.ChatroomViewHolder) rooms.findViewHolderForAdapterPosition(i);
			if (row.item.getClientChatroomId() == leeRoom) {
				ChatroomToolbarPresenterTest.tap(row.rootView);
			}
		}
		ChatroomToolbarPresenterTest.tap(sheet.positiveButton);
		// the file goes to Lee's room, which the message server opens for it; the user opens that room from the chat tab
		MessagingTestRoom lee = new MessagingTestRoom(new ChatroomEntity().setChatType(ChatroomType.ONETOONE));
		lee.room.setClientChatroomId(leeRoom);
		waitUntil(() -> lee.lastTextFrom(screen.me.id) != null);
		// it reaches Lee's room on the server, sent (it stayed in the queue before)
		waitUntil(() -> screen.server.lastText(ChatroomQueries.getServerChatRoomId(RuntimeEnvironment.getApplication().getContentResolver(), leeRoom), screen.me.id, 100) != null);
		// back (the first closes the room's menu mode, the second the room)
		screen.controller.get().onBackPressed();
		screen.controller.get().onBackPressed();
		idle();
		ChatListFragment list = ChatroomScreen.find(screen.controller.get().getSupportFragmentManager().getFragments(), ChatListFragment.class);
		waitUntil(() -> list.adapter.items.stream().anyMatch(item -> item.getClientChatroomId() == leeRoom));
		for (int i = 0; i < list.adapter.items.size(); i++) {
			if (list.adapter.items.get(i).getClientChatroomId() == leeRoom) {
				list.recyclerView.scrollToPosition(i + list.adapter.getHeaderCount());
				idle();
				ChatroomToolbarPresenterTest.tap(list.recyclerView.findViewHolderForAdapterPosition(i + list.adapter.getHeaderCount()).itemView);
			}
		}
		screen.room = ChatroomScreen.find(screen.controller.get().getSupportFragmentManager().getFragments(), ChatroomFragment.class);
		assertEquals(leeRoom, screen.room.getChatroomEntity().getClientChatroomId());
		// the room lays out the forwarded message, sent, in its forwarded file bubble (a forwarded picture before), on screen
		waitUntil(() -> screen.sentAt(0));
		assertTrue(screen.sentAt(0));
		ForwardFileSentBubbleView forwarded = (ForwardFileSentBubbleView) screen.shown(0);
		assertTrue(ChatroomToolbarPresenterTest.onScreen(forwarded.fileContainer, forwarded.getRootView()));
		return forwarded;
	}

	@Test
	public void aFileOnTheSecurePathIsDownloadedWithItsCredentialsSealed() throws Exception {
		byte[] pdf = "%PDF-1.4 sealed minutes".getBytes(StandardCharsets.US_ASCII);
		ReceivedFileItemView shown = receive(pdf, "/file/v1s/file/");

		File downloaded = tapAndDownload(shown);
		assertArrayEquals(pdf, Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void aDocumentKimSendsOpensInTheViewerWhereItIsPagedAndAnnotated() throws Exception {
		// the policy: text files open in the document viewer
		ConfigManager.getInstance().updatePolicy("89", "txt");
		ConfigManager.getInstance().applyUpdate();
		DocProxyStandIn proxy = new DocProxyStandIn(screen.standIn.baseUrl());
		proxy.start(0);
		String savedProxyUrl = ChatDocViewerUtil.docProxyUrl;
		ChatDocViewerUtil.docProxyUrl = proxy.managerAddress();
		try {
			StringBuilder text = new StringBuilder();
			for (int i = 1; i <= 50; i++) {
				text.append("line ").append(i).append('\n');
			}
			ReceivedFileItemView shown = receive(text.toString().getBytes(StandardCharsets.UTF_8), "/file/v1/file/", "txt", "notes.txt");
			shown.fileContainer.performClick();
			idle();
			KnoxDocPageActivity page = KnoxReqDocActivityTest.pageScreen(shadowOf(screen.controller.get()).getNextStartedActivity(), proxy);
			assertEquals("notes.txt", ((TextView) page.findViewById(ResourceIds2.txt_attach_file_name)).getText().toString());

			page.findViewById(ResourceIds2.img_next_move).performClick();
			waitUntil(() -> page.docPageProvider.getCurrentPage() == 2);
			KnoxReqDocActivityTest.stroke(KnoxReqDocActivityTest.openMemoTools(page), 40, 60, 12, 8);
			assertEquals(1, page.docPageProvider.getPageJobList().getMemoJob(2).getActionList().size());
		} finally {
			ChatDocViewerUtil.docProxyUrl = savedProxyUrl;
			proxy.stop();
			ViewStaticParams.getInstance().removeInstance();
		}
	}

	@Test
	public void aDocumentOnTheSecurePathOpensInTheViewerWithTheServersTimeSealed() throws Exception {
		ConfigManager.getInstance().updatePolicy("89", "txt");
		ConfigManager.getInstance().applyUpdate();
		DocProxyStandIn proxy = new DocProxyStandIn(screen.standIn.baseUrl());
		proxy.start(0);
		String savedProxyUrl = ChatDocViewerUtil.docProxyUrl;
		ChatDocViewerUtil.docProxyUrl = proxy.managerAddress();
		try {
			// the tap asks the file server for its time first; the proxy fetches the file from the secure path
			ReceivedFileItemView shown = receive("sealed minutes\n".getBytes(StandardCharsets.UTF_8), "/file/v1s/file/", "txt", "minutes.txt");
			shown.fileContainer.performClick();
			// the tap leaves the UI thread free; the viewer opens once the file server's time has come
			waitUntil(() -> shadowOf(screen.controller.get()).peekNextStartedActivity() != null);
			KnoxDocPageActivity page = KnoxReqDocActivityTest.pageScreen(shadowOf(screen.controller.get()).getNextStartedActivity(), proxy);
			assertEquals("minutes.txt", ((TextView) page.findViewById(ResourceIds2.txt_attach_file_name)).getText().toString());
		} finally {
			ChatDocViewerUtil.docProxyUrl = savedProxyUrl;
			proxy.stop();
			ViewStaticParams.getInstance().removeInstance();
		}
	}

	/** Kim sends the file (stored on the file server under the path) into the room; its bubble, once shown. */
	private ReceivedFileItemView receive(byte[] data, String path) throws Exception {
		return receive(data, path, "pdf", "agenda.pdf");
	}

	private ReceivedFileItemView receive(byte[] data, String path, String extension, String name) throws Exception {
		return receive(data, path, extension, name, null);
	}

	/** The same, with the given caption (JSON-escaped), or none. */
	private ReceivedFileItemView receive(byte[] data, String path, String extension, String name, String caption) throws Exception {
		Store.StoredFile sent = screen.standIn.store.putFile("a1797300000002." + extension, "application/" + extension, data, ChatroomScreen.KIM);
		// the message as the sender's app writes it (an Android sender names its files a<time>)
		String content = "{\"media\":{\"type\":\"file\",\"extension\":\"" + extension + "\",\"url\":\"" + screen.standIn.baseUrl() + path + sent.id
				+ "\",\"filename\":\"a1797300000002." + extension + "\",\"sender\":\"" + ChatroomScreen.KIM + "\",\"info\":\"" + name + "\",\"size\":" + data.length
				+ (caption == null ? "" : ",\"text\":\"" + caption + "\"") + "},"
				+ "\"constraints\":{\"originalSenderClientType\":\"android\"}}";
		ChatroomFragment room = screen.openRoomWithKim();
		// my hello makes the room on the server; Kim answers with the file
		room.getInputEditText().inputEdit.setText("hello");
		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		waitUntil(() -> room.getChatroomEntity().getServerChatroomId() > 0 && screen.sentAt(0));
		OtherMemberConnection kim = new OtherMemberConnection(ChatroomScreen.KIM);
		try {
			kim.sendMedia(room.getChatroomEntity().getServerChatroomId(), 4343L, content);
			waitUntil(() -> screen.bubble(0).getSenderId() == ChatroomScreen.KIM);
		} finally {
			kim.close();
		}
		assertEquals(ChatMessageType.FILE, screen.bubble(0).getMediaType());
		return (ReceivedFileItemView) screen.shown(0);
	}

	/** A finger taps the file's name; the room then shows it as downloaded; the file it was saved to. */
	private File tapAndDownload(ReceivedFileItemView shown) throws Exception {
		ChatroomToolbarPresenterTest.tap(shown.mediaInfo);
		waitUntil(() -> screen.bubble(0).getLocalPath() != null);
		assertNotNull(screen.bubble(0).getLocalPath());
		// the tap guard lets the next tap through once its short window has passed
		idle();
		return new File(Uri.parse(screen.bubble(0).getLocalPath()).getPath());
	}
}
