package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.lansabex.mysinglesquare.deeplink.LinkProcessException;

/**
 * Hands a deep link ({@code squareformysingle://...}) to its handlers in order; the first one that
 * takes the intent ends the search.
 */
public class DeepLinkRouter {
    public final DeepLinkParser[] parsers;

    public DeepLinkRouter(DeepLinkParser[] parsers) {
        this.parsers = parsers;
    }

    /** True when one of the handlers took the intent. */
    public boolean process(Activity activity, Intent intent) throws LinkProcessException {
        for (DeepLinkParser parser : parsers) {
            if (parser.handleIntent(activity, intent)) {
                return true;
            }
        }
        return false;
    }
}
