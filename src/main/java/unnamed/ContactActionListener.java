/*
 * Actions on a department item: pin, unpin, delete, share, and copying a name/value text.
 */
package unnamed;

public interface ContactActionListener {

    void onPin(DeptItem item);

    void onUnpin(DeptItem item);

    void onDelete(DeptItem item);

    void onShare(DeptItem item);

    void
    onCopyText(String name, String value);
}
