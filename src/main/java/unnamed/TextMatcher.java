package unnamed;

/**
 * Holds a text with two scale values and matches input against that text.
 */
public class TextMatcher {
    /**
     * Mutable static field, so changing it changes matching for every instance.
     */
    public static String CARRIAGE_RETURN = "\r";
    public final String text;
    public final float yScale;
    public final float xScale;


    public TextMatcher(String text, float xScale, float yScale) {
        this.text = text;
        this.yScale = yScale;
        this.xScale = xScale;
    }

    /**
     * True if the given text equals this text, ignoring case and a trailing carriage return.
     */
    public boolean matchesText(String userSpeech) {

        if (this.text.equalsIgnoreCase(userSpeech)) {
            return true;
        }
        // Only this.text's trailing \r is dropped; "Yes\r" matches "yes". A null userSpeech
        // returns false.
        if (this.text.endsWith(CARRIAGE_RETURN) &&
                this.text.substring(0, this.text.length() - 1).equalsIgnoreCase(userSpeech)) {
            return true;
        }
        return false;
    }
}
