/*
 * Receives one ContactItem through a single callback, onContactSelected.
 */
package unnamed;

public interface OnContactSelectedListener {
    void onContactSelected(ContactItem response);
}
