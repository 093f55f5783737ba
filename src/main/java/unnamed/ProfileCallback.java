package unnamed;

/**
 * Presenter of the total search screen's member part: the recent-search members and the lookup of
 * a picked contact by login id.
 */
public interface ProfileCallback {

    void loadMembers();

    void submitUserLookup(ContactItem2 item);
}
