/*
 * Checks that a listener with a @MethodMarker handler, registered on the bus from
 * MessageEvents.getEventBus, receives a posted membership-change event and stops receiving it once
 * unregistered.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

	public static class MembershipListener {
		/**
		 * Records each delivered event in order, so the test can count deliveries and compare
		 * identity with the posted object.
		 */
		public final List<Object> received = new ArrayList<>();

		// marked the way most of the app's listeners are (TeamsBaseActivity, the main screens)
		@MethodMarker
		public void onMemberShipChanged(MessageEvents.TransformToRegularEvent event) {
			received.add(event);
		}
	}

	@Test
	public void markedListenerGetsTheMembershipChangeUntilItUnregisters() {
		EventBus bus = MessageEvents.getEventBus();
		MembershipListener listener = new MembershipListener();
		bus.register(listener);

		MessageEvents.TransformToRegularEvent event = new MessageEvents.TransformToRegularEvent(
				MessageEvents.TransformToRegularEvent.TransformType.TRANSFORM_TO_REGULAR_MEMBER);
		bus.post(event);
		assertEquals(1, listener.received.size());
		assertSame(event, listener.received.get(0));

		// The same event is posted again after unregistering; the count staying at 1 shows no
		// second delivery.
		bus.unregister(listener);
		bus.post(event);
		assertEquals(1, listener.received.size());
	}
}
