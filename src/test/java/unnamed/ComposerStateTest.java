/*
 * Drives a ComposerState through reserved and reply modes and checks what it posts on MessageBus2
 * and which input controls it enables. A receiver subscribed for one code collects the codes it
 * gets. The main looper is idled after the state change and before the list is read, so that a
 * notice posted through it has been delivered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.Message;

import com.lansabex.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chat input's state: writing a reserved message tells the input view (message 60004) to
 * show the reservation bar, and while a reply or a reserved message is written only text may go
 * out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ComposerStateTest {

    @Test
    public void reservedMessageNotifiesInputAndRefusesAttachments() {
        List<Integer> received = new ArrayList<>();
        MessageBus2.MessageReceiver input = (Message message) -> received.add(message.what);
        // With only this code subscribed, the list equality below shows that the code was posted
        // exactly once.
        MessageBus2.subscribe(input, new MessageBus2.MessageCodes(Arrays.asList(60004)));
        try {
            ComposerState state = new ComposerState();
            // A fresh state starts with the menu enabled, the baseline that the later asserts
            // flip.
            assertTrue(state.isMenuEnabled());

            state.setReserved(true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();

            assertEquals(Arrays.asList(60004), received);
            assertTrue(state.isReserveVisible());
            assertTrue(state.isReserveMessageMode());
            assertFalse(state.isMenuEnabled());
            assertFalse(state.isGalleryEnabled());

            // Reserved is turned off before reply is set, so the menu check that follows rests on
            // reply mode alone.
            state.setReserved(false);
            state.setReply(true);
            assertTrue(state.isReplyMessageMode());
            assertFalse(state.isMenuEnabled());
        } finally {
            // Unsubscribing in finally keeps the receiver off the static bus for later tests even
            // when an assert fails.
            MessageBus2.unsubscribe(input);
        }
    }
}
