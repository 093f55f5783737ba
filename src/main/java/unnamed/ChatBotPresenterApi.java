package unnamed;

import java.util.ArrayList;

/**
 * Presenter of the chatbot search list.
 */
public interface ChatBotPresenterApi {

    void requestChatBotList();

    /**
     * Refreshes the shown contacts after one of them changed (e.g. was added to a group).
     */
    void updateContactList(ArrayList<ContactItem2> contacts);
}
