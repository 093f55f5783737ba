/*
 * Checks that a ChannelEvent set on the view model reaches an observer of its channel state, and
 * that onCleared, called after getChannelList, leaves the channel state field set but the channel
 * list field null.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelViewModel2Test {

	@Test
	public void channelStateReachesObserverAndUnobservedDataIsDroppedOnClear() {
		ChannelViewModel2 viewModel = new ChannelViewModel2();
		// A one-element array lets the lambda store the delivered event, since captured locals
		// must be effectively final.
		final ChannelEvent[] seen = new ChannelEvent[1];
		Observer<ChannelEvent> observer = event -> seen[0] = event;
		viewModel.getChannelState().observeForever(observer);

		viewModel.setChannelState(new ChannelEvent(7, 2));
		assertEquals(7, seen[0].getMemberCount());
		assertEquals(2, seen[0].getServiceCount());

		viewModel.getChannelList();
		viewModel.onCleared();
		assertNotNull(viewModel.channelState);
		assertNull(viewModel.channelList);
		// An observeForever observer stays registered until it is removed.
		viewModel.getChannelState().removeObserver(observer);
	}
}
