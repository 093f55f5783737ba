package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.lansabex.mysinglesquare.deeplink.DeepLinkHandler;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * How a chat room link's query is read into the room's extras (DeepLinkHandler.extractParams over
 * DeepLinkParser.getQueryParameter): a name matches only a whole parameter name ("content" is not
 * "contentType"), a parameter without a value is left out, and a link marked enc_base64 has its
 * values URL-decoded and then Base64-decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkParserTest {

    private static Intent extract(String link, boolean base64) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra("enc_base64", base64);
        new DeepLinkHandler().extractParams(intent.getData(), intent);
        return intent;
    }

    private static String b64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void aNameMatchesOnlyTheWholeParameterName() throws Exception {
        Intent intent = extract("squareformysingle://chatroom?contentTitle=x&content=hello%20there&chatRoomId=42&chatTitle=", false);

        assertEquals("hello there", intent.getStringExtra("key_content"));
        assertEquals(42L, intent.getLongExtra("key_client_chatroom_id", 0));
        assertFalse(intent.hasExtra("key_chat_title"));
    }

    @Test
    public void anEncodedLinkIsBase64Decoded() throws Exception {
        Intent intent = extract("squareformysingle://chatroom?chatRoomId=" + b64("42") + "&chatTitle=" + b64("Team & Co ✓"), true);

        assertEquals("Team & Co ✓", intent.getStringExtra("key_chat_title"));
        assertEquals(42L, intent.getLongExtra("key_client_chatroom_id", 0));
    }
}
