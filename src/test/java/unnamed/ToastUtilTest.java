/*
 * Shows two duration toasts and then two filled toasts, and counts what ShadowToast recorded. The
 * count shows that the repeat of a duration toast is dropped and the repeat of a filled one is
 * not.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ToastUtilTest {

	@Test
	public void searchNoticeIsShownOnceWithinASecond() {
		// As the search screens warn about a too short keyword: a second tap right away shows
		// no second toast, a filled "no network" notice is always shown.
		ToastUtil.showResToastWithDuration(CommonApplication.getAppContext(), R.string.search_keyword_min_value_toast, 296);
		ToastUtil.showResToastWithDuration(CommonApplication.getAppContext(), R.string.search_keyword_min_value_toast, 296);
		// Idling the main looper runs the posted toasts before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
		Toast shown = ShadowToast.getLatestToast();
		// The text is read from the toast's own view under ResourceIds.text, so the check depends
		// on that custom layout.
		assertEquals("Search keyword min value toast",
				((TextView) shown.getView().findViewById(ResourceIds.text)).getText().toString());

		ToastUtil.showResFilledToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection);
		ToastUtil.showResFilledToast(CommonApplication.getAppContext(), R.string.popup_no_network_connection);
		shadowOf(Looper.getMainLooper()).idle();
		// One duration toast plus both filled toasts gives 1 + 2 = 3.
		assertEquals(3, ShadowToast.shownToastCount());
	}
}
