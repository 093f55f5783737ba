package unnamed;

import java.util.ArrayList;

/**
 * Callbacks for a contact search. isAttached is the only one that returns a value, letting the
 * implementer answer whether it is still attached.
 */
public interface TransferCallback {
    void onContactsAndGroupsLoaded(ArrayList<ContactItem2> allMembers, ArrayList<ContactGroupItem> membersByGroup, ContactGroupItem selectedGroup, String searchWord);

    void onGroupPortalLoaded(ArrayList<ContactItem2> results, int page);

    void onPortalSearchDone(ArrayList<ContactItem2> searchResult, String searchWord, int page);

    boolean isAttached();

    void showStatusMessage(int messageResId);

    void onLocalSearchDone(ArrayList<ContactItem2> searchResult, String searchWord);
}
