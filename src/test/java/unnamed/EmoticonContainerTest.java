package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;

import com.lansabex.mysinglesquare.core.global.GlobalApplication;
import com.lansabex.squaremessenger.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Emoticons in a chat: the input's emoticon key opens the emoticon panel with its sets as tabs;
 * a tap on an emoticon of a set puts it into the input, send takes it to the message server,
 * and the sent bubble shows it as the emoticon's picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GlobalApplication.class, qualifiers = "w360dp-h1400dp")
public class EmoticonContainerTest {

	private ChatroomScreen screen;

	@Before
	public void setUp() throws Exception {
		screen = ChatroomScreen.start("jpg,png,pdf");
	}

	@After
	public void tearDown() throws Exception {
		screen.stop();
	}

	@Test
	public void aTappedEmoticonOfASetIsSentAndDrawnInTheBubble() throws Exception {
		ChatroomFragment room = screen.openRoomWithKim();

		room.getInputEditText().findViewById(R.id.emoticonButton).performClick();
		ChatroomScreen.idle();
		EmoticonContainer panel = room.getInputEditText().attachMenuView.emoticonView;
		// the sets of the installed app, one tab each, after the recent tab
		assertEquals(9, panel.tabItems.size());
		assertEquals("normal", panel.tabItems.get(0).getTitle());
		assertTrue(panel.isShown());

		panel.tabButtons[0].performClick();
		ChatroomScreen.idle();
		View first = panel.gridView.getAdapter().getView(0, null, panel.gridView);
		assertEquals("[:>]", first.getTag());
		first.performClick();
		EditText input = room.getInputEditText().findViewById(R.id.editChatMsg);
		assertEquals("[:>]", input.getText().toString());
		assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

		room.getInputEditText().findViewById(R.id.btnChatSend).performClick();
		ChatroomScreen.waitUntil(() -> screen.sentAt(0));
		assertTrue(screen.sentAt(0));
		assertTrue(screen.bubble(0).getContent(), screen.bubble(0).getContent().endsWith("[:>]"));

		// the back key closes the panel
		screen.controller.get().onBackPressed();
		ChatroomScreen.idle();
		// a text that is one emoticon shows as the emoticon's picture
		EmoticonSentBubbleView sent = (EmoticonSentBubbleView) screen.shown(0);
		assertTrue(EmoticonParser.getEmoticonIndex("[:>]") > 0);
		assertEquals(EmoticonParser.getEmoticonIndex("[:>]"), Shadows.shadowOf(sent.emoticonView.getDrawable()).getCreatedFromResId());
	}
}
