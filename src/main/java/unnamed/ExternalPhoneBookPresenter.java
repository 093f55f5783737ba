package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads the device contacts offered for an external invite (phone numbers, or e-mail addresses)
 * on a worker thread, filters them by a search keyword and keeps the picked ones in the view's
 * invited list. The view's lists: getSelectedExternalUsers() holds every loaded contact,
 * getExternalUserList() the rows shown, getFilteredExternalUsers() the picked (invited) users.
 */
public class ExternalPhoneBookPresenter extends BackgroundExecutorBase {
    public static final String TAG = ExternalPhoneBookPresenter.class.getSimpleName();

    public final ExternalUserListView view;
    public String keyword = "";

    public ExternalPhoneBookPresenter(ExternalUserListView view) {
        this.view = view;
    }

    /**
     * Contacts with a phone number. The current rows are replaced once loading ends.
     */
    public void loadPhoneBookContacts(List<ExternalUserItem> current) {
        getExecutor().execute(() -> deliver(queryContacts(true)));
    }

    /**
     * Contacts with an e-mail address.
     */
    public void loadExternalUsers() {
        getExecutor().execute(() -> deliver(queryContacts(false)));
    }

    public final List<ExternalUserItem> queryContacts(boolean phoneNumbers) {
        List<ExternalUserItem> users = new ArrayList<>();
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String[] projection = phoneNumbers
                ? new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER}
                : new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS};
        try (Cursor cursor = resolver.query(phoneNumbers ? ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                : ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection, null, null, projection[0] + " ASC")) {
            if (cursor == null) {
                return users;
            }
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String value = cursor.getString(1);
                if (TextUtils.isEmpty(value)) {
                    continue;
                }
                // The type decides how the number is parsed, so it is set first.
                ExternalUserItem item = new ExternalUserItem()
                        .setType(phoneNumbers ? ExternalUserItem.ContactType.TYPE_PHONE_BOOK_NUMBER
                                : ExternalUserItem.ContactType.TYPE_PHONE_BOOK_EMAIL)
                        .setName(TextUtils.isEmpty(name) ? value : name)
                        .setNumber(value)
                        .setIdentifier(value)
                        .setFormattedNumber(value);
                if (!users.contains(item)) {
                    users.add(item);
                }
            }
        } catch (RuntimeException e) {
            Logger2.logError("contacts query failed: " + e.getMessage(), TAG);
        }
        return users;
    }

    /**
     * Marks the contacts already invited, then shows them on the main thread.
     */
    public final void deliver(List<ExternalUserItem> users) {
        RunOnUiThread.runOnUiThread(() -> {
            if (!view.isActive()) {
                return;
            }
            List<ExternalUserItem> invited = view.getFilteredExternalUsers();
            for (ExternalUserItem user : users) {
                user.setSelected(invited.contains(user));
            }
            view.showExternalUsers(users);
            showRows(users, keyword);
        });
    }

    public void search(String keyword) {
        this.keyword = keyword != null ? keyword.trim() : "";
        showRows(view.getSelectedExternalUsers(), this.keyword);
    }

    public void resetSearch() {
        search("");
    }

    public void startNewSearch() {
        resetSearch();
    }

    /**
     * The rows become the contacts whose name or number contains the keyword (any case).
     */
    public final void showRows(List<ExternalUserItem> all, String keyword) {
        List<ExternalUserItem> rows = view.getExternalUserList();
        List<ExternalUserItem> matches = new ArrayList<>();
        String key = keyword.toLowerCase(Locale.ROOT);
        for (ExternalUserItem user : all) {
            if (key.isEmpty() || contains(user.getName(), key) || contains(user.getNumber(), key)) {
                matches.add(user);
            }
        }
        rows.clear();
        rows.addAll(matches);
        view.showEmptyState();
    }

    public static boolean contains(String text, String lowerKey) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    public void addSelectedItem(ExternalUserItem item, int position) {
        item.setSelected(true);
        List<ExternalUserItem> invited = view.getFilteredExternalUsers();
        if (!invited.contains(item)) {
            invited.add(item);
        }
    }

    public void removeSelectedItem(ExternalUserItem item) {
        item.setSelected(false);
        view.getFilteredExternalUsers().remove(item);
    }

    /**
     * The number of users picked so far (the invited list).
     */
    public int getSelectedCount() {
        return view.getFilteredExternalUsers().size();
    }

    /**
     * The number of loaded contacts that are marked picked.
     */
    public int countSelectedItems() {
        int count = 0;
        for (ExternalUserItem user : view.getSelectedExternalUsers()) {
            if (user.isSelected()) {
                count++;
            }
        }
        return count;
    }
}
