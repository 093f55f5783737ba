package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The contact search screen as ContactSearchPresenterImpl drives it: search and recommended
 * results, no result, errors, the blocked-contact (transport rule) dialog, presence updates and
 * the profile actions of a picked contact. ContactSearchFragment implements it.
 */
public interface ContactSearchView {

    boolean isFragmentAlive();

    void onShowToast(int stringRes);

    void onContactMapChanged(HashMap<String, ContactItem2> contactMap);

    void onInstantSearchResult(ArrayList<ContactItem2> searchResults, String searchWord, int page, int maxPage, int totalPages, String alternativeKeyword, String rcmdKeywords);

    void onRecommandSearchResult(ArrayList<ContactItem2> list, String searchWord, int pageNumber, int maxPage, int totalPages, String originalKeyword, ArrayList<String> rcmdKeywords);

    void onEmptySearchResult(String searchWord);

    void onTransportRuleDialog();

    void onRecentPersonsLoaded(List<ContactItem2> list);

    void onContactListLoaded(ArrayList<ContactItem2> buddies, String keyword);

    void onContactAction(ContactItem2 contactItem, ContactAction chatListAction);
}
