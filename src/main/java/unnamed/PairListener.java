/*
 * Callback that receives a date text paired with a time text.
 */
package unnamed;

public interface PairListener {
    void onPair(String dateText, String timeText);
}
