/*
 * Reports an operation's end as cancelled, completed, or failed with three strings.
 */
package unnamed;

public interface ResultListener3 {
    public void onCancel();

    public void onComplete();

    public void onError(String str, String str2, String str3);
}
