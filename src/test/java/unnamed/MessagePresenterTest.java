/*
 * Checks that MessagePresenter turns a two-line text into a one-line ellipsized preview. The
 * presenter is given a RecordingView, sendMedia is called, and the paused main looper is then run
 * forward so the preview reaches the view. Only the ellipsized setter is recorded and checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.Looper;
import android.text.Spannable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessagePresenterTest {

    /**
     * A view double that keeps only the last text passed to setEllipsizedText and ignores every
     * other setter, so the test can read back exactly what the preview path produced.
     */
    static class RecordingView implements TextViewDelegate {
        CharSequence ellipsized;

        @Override public void setPlainText(String text) { }
        @Override public void setSpannableText(Spannable buffer, TextView.BufferType type) { }
        @Override public void setEllipsizedText(CharSequence text, TextView.BufferType type, TextUtils.TruncateAt where) { ellipsized = text; }
        @Override public void setBounds(int left, int top, int right, int bottom, int gravity) { }
        @Override public void setSpannable(Spannable buffer) { }
    }

    @Test
    public void sendMediaShowsThePreviewBuiltByMessageBuilderAfterTheDelay() {
        Context context = ApplicationProvider.getApplicationContext();
        RecordingView view = new RecordingView();
        MessagePresenter presenter = new MessagePresenter(view);

        // flag 0 = one-line preview: the line break becomes a space.
        presenter.sendMedia(context, "hello\nworld", 1L, 14f, 0, 0, ChatType.GROUPCHAT, 0, MessageType.TEXT);
        // Robolectric's main looper is paused, so the work that sendMedia posts for later runs
        // only when this moves the clock on by 400 ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // Checked first so that a preview that never arrived fails here as an assertion and not as
        // a NullPointerException on toString.
        assertNotNull(view.ellipsized);
        assertEquals("hello world", view.ellipsized.toString());
    }
}
