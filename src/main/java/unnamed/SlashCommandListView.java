package unnamed;

import java.util.ArrayList;

/**
 * Receives the slash-command list that SlashCommandListPresenter loaded: the apps and the commands
 * of their categories. Called from the presenter's executor thread.
 */
public interface SlashCommandListView {

    void updateLists(ArrayList<MessageItem> categories, ArrayList<MessageItem> categoryItems);
}
