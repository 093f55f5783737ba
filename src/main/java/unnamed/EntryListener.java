/*
 * Callback that receives a date text together with a maximum sum.
 */
package unnamed;

public interface EntryListener {
    void onEntry(String dateText, int maxSum);
}
