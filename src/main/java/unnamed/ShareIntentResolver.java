package unnamed;

import android.content.Intent;

/**
 * Picks the handler that turns a share (or an app-to-app "sharedapp" / "knoxportalteams" link) into message
 * extras on the intent, by the intent's action and MIME type. The handler's provideContent says
 * which screen opens next.
 */
public final class ShareIntentResolver {

    public static ContentProvider2 resolveFromIntent(Intent intent) {
        if ("knoxportalteams".equals(intent.getScheme())
                || (intent.getData() != null && "sharedapp".equals(intent.getData().getHost()))) {
            return ShareIntentHandler2.fromIntent(intent);
        }
        String type = intent.getType();
        boolean multiple = Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction());
        if (type == null) {
            return new SharedIntentResolver(intent);
        }
        if (type.startsWith("text/x-vcard") || type.startsWith("text/vcard")) {
            return new ShareIntentMediaResolver(intent);
        }
        if (type.startsWith("text/") && !intent.hasExtra(Intent.EXTRA_STREAM)) {
            return new IntentTextHandler(intent);
        }
        if (type.startsWith("image/")) {
            return multiple ? ShareIntentHandler.create(intent) : SharedMediaIntentHandler.fromIntent(intent);
        }
        if (type.startsWith("video/")) {
            return ForwardIntentParser.fromIntent(intent);
        }
        if (type.startsWith("audio/")) {
            return new SharedMediaIntent(intent);
        }
        return new SharedIntentResolver(intent);
    }
}
