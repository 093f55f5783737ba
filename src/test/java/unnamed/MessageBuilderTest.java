package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The preview text of a message: the translated part is dropped, a one-line preview loses its line
 * breaks and the text is cut to the length of one screen line.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageBuilderTest {

    private CharSequence build(String message, int maxLength, int flag) {
        return new MessageBuilder(7L).buildMessage(ApplicationProvider.getApplicationContext(), message, 0, maxLength,
                ChatType.GROUPCHAT, flag, MessageType.TEXT);
    }

    @Test
    public void onePreviewLineDropsTranslationAndLineBreaksAndIsCut() {
        assertEquals("hello wor", build("hello\nworld<!-- TRANS SEPERATOR -->bonjour", 9, 0).toString());
    }

    @Test
    public void otherFlagKeepsLineBreaksAndNoLimitKeepsAll() {
        assertEquals("hello\nworld", build("hello\nworld", 0, 1).toString());
    }

    @Test
    public void emptyMessageGivesEmptyText() {
        assertEquals("", build(null, 5, 0).toString());
    }
}
