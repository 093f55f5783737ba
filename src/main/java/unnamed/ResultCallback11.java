/*
 * A completion callback: onSuccess carries no data, and onFailure carries a message string.
 */
package unnamed;

public interface ResultCallback11 {
    public void onSuccess();
    public void onFailure(String message);
}
