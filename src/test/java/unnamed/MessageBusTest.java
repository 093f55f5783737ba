/*
 * Registers MessageReceiver instances with MessageBus for lists of integer codes and sends
 * messages with sendWithObj. The screen receiver records what it gets as "what:obj" strings in a
 * shared list. The first test checks that a code not registered for is never delivered and that
 * unregister stops delivery. The second checks that when one receiver unregisters itself inside
 * its callback, a receiver registered after it for the same code still gets the message. The
 * assertions follow the sends directly, so delivery is expected to happen within the send call.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {

    private final List<Object> received = new ArrayList<>();

    /**
     * Records each message as its code and object, for example "80001:42".
     */
    private final MessageBus.MessageReceiver screen = msg -> received.add(msg.what + ":" + msg.obj);

    @Test
    public void aScreenGetsOnlyTheCodesItRegisteredForUntilItUnregisters() {
        // As the chat room tells the main screen which room was selected (code 80001).
        MessageBus.register(screen, new MessageBus.MessageCodes(Arrays.asList(80001)));

        MessageBus.sendWithObj(80001, 42L);
        MessageBus.sendWithObj(80002, 7L);
        // Code 80002 is not registered for, so the list holds one entry.
        assertEquals(Arrays.asList("80001:42"), received);

        MessageBus.unregister(screen);
        MessageBus.sendWithObj(80001, 43L);
        assertEquals(1, received.size());
    }

    @Test
    public void aScreenClosingOnAMessageLeavesTheNextScreenItsMessage() {
        MessageBus.MessageReceiver closing = new MessageBus.MessageReceiver() {
            @Override
            public void onReceive2(android.os.Message msg) {
                // Unregistering inside onReceive2 changes the set of receivers while the bus is
                // still delivering 80003.
                MessageBus.unregister(this);
            }
        };
        MessageBus.register(closing, new MessageBus.MessageCodes(Arrays.asList(80003)));
        MessageBus.register(screen, new MessageBus.MessageCodes(Arrays.asList(80003)));

        MessageBus.sendWithObj(80003, 44L);
        MessageBus.unregister(screen);

        // screen still gets the message, even though the receiver registered before it removed
        // itself during delivery.
        assertEquals(Arrays.asList("80003:44"), received);
    }
}
