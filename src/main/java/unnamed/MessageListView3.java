/*
 * Callbacks a list screen implements to add, update, remove or clear contact items and redraw.
 */
package unnamed;

public interface MessageListView3
{
    void addItem(final ContactItem2 contact);
    void refreshList();
    void clearItems();
    void removeItem(final ContactItem2 contact);
    void updateItem(final ContactItem2 contactItem);
}
