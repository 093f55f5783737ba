/*
 * Checks under Robolectric that the chat room presenter puts a message's text on the system
 * clipboard, and that neither the clipboard nor the screen's title is touched once the screen is
 * not visible. The anonymous screen stub reads the visible field and records whatever setTitle
 * receives in forwarded, so each test sets visible before building the presenter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.lansabex.common.CommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ChatRoomPresenterImplTest {

    private ClipboardManager clipboard;
    private boolean visible;
    /**
     * Stays null unless the presenter calls setTitle, which is what the second test's final
     * assertion relies on.
     */
    private String forwarded;

    private final ScreenShareView2 screen = new ScreenShareView2() {
        @Override
        public View getView() {
            return null;
        }

        @Override
        public void setTitle(String title) {
            forwarded = title;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }
    };

    @Before
    public void setUp() {
        // The second test expects no primary clip at all, so it depends on each test starting with
        // an empty clipboard.
        clipboard = (ClipboardManager) CommonApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void copyingAMessageOfTheViewAllScreenPutsItsTextOnTheClipboard() {
        visible = true;
        new ChatRoomPresenterImpl(screen).showToast("see you at 10");

        assertEquals("see you at 10", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void nothingIsCopiedOrForwardedOnceTheScreenIsGone() {
        visible = false;
        ChatRoomPresenterImpl presenter = new ChatRoomPresenterImpl(screen);
        presenter.showToast("secret");
        presenter.showInfo("secret");

        assertFalse(clipboard.hasPrimaryClip());
        assertEquals(null, forwarded);
    }
}
