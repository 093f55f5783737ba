package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;

import com.lansabex.common.CommonApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class ShareIntentHandler2Test {

    private static Intent sharedAppLink(String packageName) {
        // "json=" is the five characters that precede the payload.
        String json = "{\"text\":\"c2VjcmV0\",\"package\":\"" + packageName + "\"}";
        return new Intent(Intent.ACTION_VIEW, Uri.parse("squareformysingle://sharedapp?json=" + Uri.encode(json)));
    }

    /** The refusal toast is shown once a second only (ToastUtil keeps the last text across the cases). */
    @Before
    public void forgetTheLastToast() {
        ToastUtil.lastMessage = "";
    }

    @Test
    public void textFromAnAppThatIsNotThePartnerIsRefused() {
        Intent intent = sharedAppLink("com.example.notinstalled");

        ScreenType screen = ShareIntentHandler2.fromIntent(intent).provideContent();

        assertEquals(ScreenType.FORWARD, screen);
        assertFalse(intent.hasExtra("key_content"));
        // The refusal is told with a toast (a custom view, so only its count can be read).
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** A shared-app link with no query (no JSON payload) is refused like any unreadable payload, not a crash. */
    @Test
    public void aSharedAppLinkWithoutAQueryIsRefusedWithTheToast() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("squareformysingle://sharedapp"));

        ScreenType screen = ShareIntentHandler2.fromIntent(intent).provideContent();

        assertEquals(ScreenType.FORWARD, screen);
        assertFalse(intent.hasExtra("key_content"));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
