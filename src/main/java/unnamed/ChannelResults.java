/*
 * Defines shared BracketedText markers, each labelled with a channel operation outcome, for use as
 * constants.
 */
package unnamed;

public final class ChannelResults {

    public static final BracketedText EMPTY_RESULT = new BracketedText("EMPTY");
    public static final BracketedText OFFER_SUCCESS_RESULT = new BracketedText("OFFER_SUCCESS");
    public static final BracketedText OFFER_FAILED_RESULT = new BracketedText("OFFER_FAILED");
    public static final BracketedText POLL_FAILED_RESULT = new BracketedText("POLL_FAILED");

    static {
        new BracketedText("ENQUEUE_FAILED");
        new BracketedText("ON_CLOSE_HANDLER_INVOKED");
    }
}
