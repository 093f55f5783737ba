/*
 * Decides whether an incoming intent is one of the contacts deep links and returns true when it is
 * handled. The view-contact action goes to openContactPage even without a data URI; VIEW and SEND
 * intents whose URI host is "contacts" are dispatched on the path to the mini-popup, the contact
 * page, or the contacts tab. openContactPage gets the user id through getUserId, which wraps an
 * encoding failure in LinkProcessException.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lansabex.mysinglesquare.deeplink.LinkProcessException;

import java.io.UnsupportedEncodingException;

public class DefaultDeepLinkHandler extends DeepLinkParser {

    public static String ACTION_VIEW_CONTACT = "com.lansabex.mysinglesquare.action.VIEW_CONTACT";

    @Override
    public boolean handleIntent(Activity activity, Intent intent) throws LinkProcessException {
        boolean processed = false;
        Uri uri = intent.getData();

        String action = intent.getAction();

        // This check comes before the null-URI check, so the action is handled even when the
        // intent has no data.
        if(ACTION_VIEW_CONTACT.equals(action)) {
            processed = openContactPage(uri,activity,intent);
            return processed;
        }
        if (uri == null) {
            return processed;
        }
        if(Intent.ACTION_VIEW.equals(action)||Intent.ACTION_SEND.equals(action)) {
            String host = uri.getHost();
            String path = uri.getPath();

            if("contacts".equals(host)) {
                if ("/minipopup".equals(path)) {
                    processed = openMiniPopup(uri,activity,intent);
                } else if ("/page".equals(path)) {
                    processed = openContactPage(uri,activity,intent);
                } else {
                    intent.putExtra(BottomNavigationMainUtil.tabIdExtra, 0);
                    processed = true;
                }
            }
        }
        return processed;
    }

    public final boolean openMiniPopup(Uri uri,Activity activity,Intent intent) {
        return false;
    }
    public final boolean openContactPage(Uri uri,Activity activity,Intent intent)  throws LinkProcessException {
        boolean processed = false;
        // The user id comes from the "userid" query parameter decoded as UTF-8; the result here
        // stays false.
        String userId = getUserId(uri);
        return processed;
    }
    public final String getUserId(Uri uri) throws LinkProcessException {
        String userId = null;
        try {
            userId = getQueryParameter(
                    uri,
                    "userid",
                    DeepLinkParser.utf8CharsetName,
                    false);
        } catch (UnsupportedEncodingException e) {
            throw new LinkProcessException(e);
        }
        return userId;
    }

}
