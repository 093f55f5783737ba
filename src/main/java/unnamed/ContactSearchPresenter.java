package unnamed;

import java.util.ArrayList;

/**
 * What the contact search screen asks of its presenter: instant, bot, e-mail and recommended
 * searches, all buddies, several profiles, presence, and a contact's profile before an action.
 * ContactSearchPresenterImpl is the implementation.
 */
public interface ContactSearchPresenter {

    void requestBotInstantSearch(int page, String keyworkd, String filter);

    void requestInstantSearch(int page, String searchKeyword);

    void requestProfileBeforeActions(ContactItem2 contactItem, ContactAction action);

    void requestMultipleProfiles();

    void requestAllBuddyList(String keyword);

    void requestEmailSearch(int curPage, String searchKeyword);

    void requestRecommandSearch(ArrayList<String> tags, String oldKeyword, int index);

    void requestPresenceList(ArrayList<ContactItem2> contactItems);
}
