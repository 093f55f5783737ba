/*
 * Callback with a single method that receives a ResultEntry.
 */
package unnamed;

public interface ResultListener4 {

    void onResult(ResultEntry entry);

}
