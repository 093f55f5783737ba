package unnamed;

import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.ContactEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the chatbots the user can talk to (the buddy module's chatbot list) off the main thread
 * and hands them to the list view as contact items; an empty answer shows the empty view and a
 * failed request an error. The view is held weakly and only served while it is attached.
 */
public class ChatBotPresenterImpl implements ChatBotPresenterApi {
    public static final String TAG = ChatBotPresenterImpl.class.getSimpleName();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final WeakReference<SearchListView> viewRef;

    public ChatBotPresenterImpl(SearchListView view) {
        this.viewRef = new WeakReference<>(view);
    }

    @Override
    public void requestChatBotList() {
        SearchListView view = getAttachedView();
        if (view != null) {
            view.showProgress();
        }
        executor.execute(this::loadChatBots);
    }

    /**
     * Reloads the list so the changed contacts show their new state; if the reload fails the given
     * contacts stay on screen.
     */
    @Override
    public void updateContactList(ArrayList<ContactItem2> contacts) {
        executor.execute(() -> loadChatBots(contacts));
    }

    private void loadChatBots() {
        loadChatBots(null);
    }

    private void loadChatBots(ArrayList<ContactItem2> shownContacts) {
        WebResponse<ContactAndGroupEntry> response = ContactRepository2.getInstance().getChatBots();
        SearchListView view = getAttachedView();
        if (view == null) {
            return;
        }
        view.hideProgress();
        ContactAndGroupEntry body = response.getResponseBody();
        if (response.isNetworkError() || response.getHttpResultCode() != HttpResultCode.SUCCESS) {
            Logger2.logError("chatbot list failed: " + response.getNetworkErrorMessage(), TAG);
            if (shownContacts != null) {
                view.showFileList(shownContacts);
            } else {
                view.showError(R.string.lifecycle_network_error);
            }
            return;
        }
        ArrayList<ContactItem2> chatbots = new ArrayList<>();
        if (body != null && body.contactList != null) {
            for (ContactEntry entry : body.contactList) {
                chatbots.add(ContactItemFactory.fromContactEntry(entry));
            }
        }
        if (chatbots.isEmpty()) {
            view.showEmptyView();
        } else {
            view.showFileList(chatbots);
        }
    }

    private SearchListView getAttachedView() {
        SearchListView view = viewRef.get();
        return view != null && view.isAttached() ? view : null;
    }
}
