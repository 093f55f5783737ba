/*
 * Opens a received image from the chat and checks the image pager that it starts. A proxied
 * chatroom view hands ChatFileOpenHelper a plain activity as its host, so the pager intent can be
 * read from that activity's shadow. The intent then launches ChatroomImagePagerActivity. The test
 * polls the main looper until the pager has both images and the first picture is drawn, then
 * swipes left and taps the left arrow. setUp and tearDown reset the static click guard and the
 * stored preferences around each test, and tearDown closes the pager only if a test launched it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.lansabex.mysinglesquare.core.module.messaging.BoolFlag;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageStatus;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.core.module.messaging.ReadAckState;
import com.lansabex.mysinglesquare.main.media.gallery.view.ChatroomImagePagerActivity;
import com.lansabex.mysinglesquare.main.media.gallery.view.ContentViewGroup;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.messaging.RecallState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;

/**
 * The media viewer: a tap on a received image in the chat opens the room's image pager at that
 * image; on a phone (360x640) the page shows the picture, a finger swiped left pages on to the
 * room's next image and the left arrow (at the pager's left middle) pages back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePagerFragmentTest {

    private Context context;
    private ContentResolver resolver;
    private SQLiteDatabase db;
    /**
     * Stays null when a test fails before the pager launches, which is why tearDown checks it
     * before closing the activity.
     */
    private ActivityController<ChatroomImagePagerActivity> controller;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        // The guard is static, so a tap in an earlier test may have left it set and would block
        // this test's taps.
        ClickGuard.setBusy(false);
        // The images are written to and read back from storage files, so storage permissions and a
        // mounted state are set before any file is touched.
        Shadows.shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = MessagingTestDatabase.openFresh(context);
        resolver = context.getContentResolver();
        // User 11 is the signed-in user, inserted as "Me" in the test, while the images come from
        // sender 22, so they count as received.
        SecurityPreferences2.getInstance().putValue(ConfigKey.USER_ID, 11L);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        ClickGuard.setBusy(false);
        SecurityPreferences2.getInstance().clearAll();
    }

    /**
     * Answers only the five methods named below. Every other method falls back by return type:
     * boolean gives false, int and long give zero, and anything else gives null.
     */
    private ChatroomView chatOf(final long clientChatroomId, final Activity host) {
        return (ChatroomView) Proxy.newProxyInstance(ChatroomView.class.getClassLoader(), new Class<?>[]{ChatroomView.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isAddedAndNotRemoving":
                            return true;
                        // The room's client id is returned for both the chatroom id and the
                        // timestamp.
                        case "getChatroomId":
                        case "getTimestamp":
                            return clientChatroomId;
                        case "getChatType":
                            return ChatroomType.GROUPCHAT;
                        case "getHostActivity":
                            return host;
                        case "getChatroomMemberInfoManager":
                            return new com.lansabex.mysinglesquare.main.chatroommember.ChatroomMemberInfoManager();
                        default:
                            Class<?> type = method.getReturnType();
                            if (type == boolean.class) return false;
                            if (type == int.class) return 0;
                            if (type == long.class) return 0L;
                            return null;
                    }
                });
    }

    /** An image that another member sent, already downloaded into the messenger's folder. */
    private long receivedImage(long clientChatroomId, long messageId, long time, int color) throws Exception {
        // The file name comes from the message id, so 5101 writes a5101.png, and each message gets
        // its own file.
        File file = new File(MessengerStorage.getMessengerFilesDir(), "a" + messageId + ".png");
        file.getParentFile().mkdirs();
        // Each image is a 40x30 bitmap filled with one colour, so the two pages' pictures differ
        // (red and blue).
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The filename and info fields both name the saved file, and size is its actual byte
        // length.
        String content = "{\"media\":{\"type\":\"image\",\"extension\":\"png\",\"url\":\"http://127.0.0.1:9/file/v1/file/" + messageId
                + "\",\"filename\":\"" + file.getName() + "\",\"sender\":\"22\",\"info\":\"" + file.getName() + "\",\"size\":"
                + file.length() + "},\"constraints\":{\"originalSenderClientType\":\"android\"}}";
        // The server message id is the message id plus 4000, so 5101 becomes 9101. The message is
        // filed under server chatroom 7001 as a media message from sender 22.
        MessageDbHelper.insertReceivedMessage(resolver, messageId, messageId + 4000L, clientChatroomId, 7001L, content, MessageType.MEDIA,
                time, 0L, 22L, MessageStatus.SUCCESS, 0, false, BoolFlag.TRUE, -1,
                ReadAckState.READ_SERVER, RecallState.UNDEFINED, null, null, 0, 0L, 0L);
        // Points the message at the local file path, which is where the pager reads the picture
        // from.
        MessageEmoticonDataAccess.updateMediaUri(resolver, messageId, file.getAbsolutePath());
        return messageId;
    }


    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTappedImageOpensInThePagerWhichPagesToTheNextImage() throws Exception {
        db.insertOrThrow("usr", null, ChatroomScreen.user(11L, "Me"));
        db.insertOrThrow("usr", null, ChatroomScreen.user(22L, "Kim"));
        // Looks up the client chatroom id for server room 7001, the same room both messages were
        // inserted under.
        long room = ChatroomQueries.findClientChatroomId(resolver, 7001L, true);
        long now = System.currentTimeMillis();
        // The first image is 2 s older than the second, and the pager is expected to put it at
        // index 0.
        long first = receivedImage(room, 5101L, now - 2000L, Color.RED);
        long second = receivedImage(room, 5102L, now - 1000L, Color.BLUE);

        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity serves as the host, so the start request is recorded by its shadow
        // instead of being run.
        new ChatFileOpenHelper(chatOf(room, chat)).onImageClick(first);

        Intent opened = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ChatroomImagePagerActivity.class.getName(), opened.getComponent().getClassName());

        controller = Robolectric.buildActivity(ChatroomImagePagerActivity.class, opened).setup();
        ChatroomImagePagerActivity viewer = controller.get();
        ViewPager pager = viewer.findViewById(R.id.filter_pager);
        // One 10-second deadline covers both polling loops. If it runs out, the assertions after
        // the loops fail.
        long deadline = System.currentTimeMillis() + 10000;
        // Idles the main looper and sleeps 50 ms per turn, so work posted from other threads can
        // reach the adapter until it has two pages.
        while ((pager.getAdapter() == null || pager.getAdapter().getCount() < 2) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The page index label counts from 1, so the first page reads "1".
        assertEquals("1", ((TextView) viewer.findViewById(R.id.index)).getText().toString().trim());
        MediaPagerAdapter adapter = (MediaPagerAdapter) pager.getAdapter();
        ContentViewGroup shown = adapter.findContentView(first);
        assertNotNull(shown);
        assertEquals(first, shown.getItem().getMessageId());
        // the page shows the picture, inside the window
        View window = viewer.getWindow().getDecorView();
        while (shown.getPageView().getDrawable() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull(shown.getPageView().getDrawable());
        // A width above zero shows the page was laid out, and onScreen checks that it lies inside
        // the decor view.
        assertTrue(shown.getPageView().getWidth() > 0 && ChatroomToolbarPresenterTest.onScreen(shown.getPageView(), window));

        // a finger drawn left across the picture pages on
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        // The finger starts at 80% of the pager's width, halfway down, so it can travel 240 px
        // left and stay inside the pager.
        float x = at[0] + pager.getWidth() * 0.8f, y = at[1] + pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves of 12 px, 16 ms apart, carry the finger 240 px left over 320 ms, enough to
        // page instead of being read as a tap.
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x - 12 * i, y, 0));
        }
        // The finger lifts 16 ms after the last move, at the same 240 px offset.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 336, MotionEvent.ACTION_UP, x - 240, y, 0));
        ShadowLooper.idleMainLooper();

        // The second page is now current, and its label reads "2".
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2", ((TextView) viewer.findViewById(R.id.index)).getText().toString().trim());
        assertEquals(second, adapter.findContentView(second).getItem().getMessageId());

        // the left arrow stands at the pager's left middle; a finger on it pages back
        View left = viewer.findViewById(R.id.btn_img_arrow_left);
        int[] arrow = new int[2];
        left.getLocationInWindow(arrow);
        // The arrow's left edge must equal the pager's left edge, and its vertical centre must lie
        // within 1 px of the pager's.
        assertEquals(at[0], arrow[0]);
        assertEquals(at[1] + pager.getHeight() / 2f, arrow[1] + left.getHeight() / 2f, 1f);
        // Tapping the arrow pages back from index 1 to 0.
        ChatroomToolbarPresenterTest.tap(left);
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.getCurrentItem());
    }
}
