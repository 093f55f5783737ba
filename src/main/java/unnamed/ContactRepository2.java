/*
 * Contact and group data access that combines local content-provider reads with blocking server
 * requests, shared through one lazily created instance. Local reads open a cursor, walk it from
 * the first row until it is past the last, turn each row into a model object and close the cursor
 * before returning the list. Remote calls get a Future from the buddy, search or lifecycle module,
 * block on get() and store in a WebResponse either the returned entry or the exception message as
 * a network error. Local writes build ContentProviderOperation lists and apply them in a batch to
 * the BuddyProvider authority.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.BlockContactEntry;
import com.lansabex.common.entry.contact.ContactAndGroupEntry;
import com.lansabex.common.entry.contact.GroupListEntry;
import com.lansabex.common.entry.contact.InstantSearchResult;
import com.lansabex.common.entry.contact.ModifyGroupOrderEntry;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PortalGroupResult;
import com.lansabex.common.entry.contact.PortalSearchResult;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchResultEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.entry.lifecycle.GetLinkSignatureEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.buddy.provider.BuddyProvider;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * Implements ContactApi2, so callers see one interface whether a method reads local cursors or
 * waits on a network Future; the network methods block the calling thread until the request
 * finishes or fails.
 */
public class ContactRepository2 implements ContactApi2 {

    /**
     * Buddy module from ModuleManager, used both for cursor queries over local contacts and for
     * starting server requests that return Futures.
     */
    public final ContactService api;
    public final ChatDataAccessor database;
    /**
     * Resolver taken once from the application context and used by the methods that query content
     * URIs directly or apply batches.
     */
    public final ContentResolver resolver;

    /**
     * Runs once, when Holder is first initialised; the final fields capture whatever ModuleManager
     * returns at that moment, so the modules must exist before the first getInstance() call.
     */
    public ContactRepository2() {
        this.api = ModuleManager.getInstance().getBuddyModule();
        this.database = ModuleManager.getInstance().getMessagingModule();
        resolver = CommonApplication.getAppContext().getContentResolver();
    }

    /**
     * Returns the instance built by Holder's static initialiser; Java initialises that class only
     * once, on first access, so every call gets the same object.
     */
    public static ContactRepository2 getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ArrayList<ContactItem2> getAddedAppsAndBots() {
        ArrayList<ContactItem2> allAccounts = new ArrayList<>();

        // Try-with-resources closes the cursor on every path; if the query returns null, Java
        // skips the close call instead of failing.
        try (Cursor cursor = api.queryAllAddedAppsAndBots(CommonApplication.getAppContext().getContentResolver(), null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ContactItem2 allAccount = ContactItemFactory.fromCursor(cursor);
                    if (allAccount != null) allAccounts.add(allAccount);
                }
            }
        }
        return allAccounts;
    }

    @Override
    public ArrayList<ContactGroupRow> getBuddyList() {
        ArrayList<ContactGroupRow> list = new ArrayList<>();
        // Reads the same group URI as getAllGroups but returns raw ContactGroupRow objects; the
        // finally block closes the cursor even if a row constructor throws.
        Cursor c = resolver.query(CtctUris.allGroupsUri(),
                null,
                null,
                null, null, null);

        try {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // ContactGroupRow is built from the cursor's current position, so it must be
                    // created before moveToNext advances it.
                    list.add(new ContactGroupRow(c));
                    c.moveToNext();
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    @Override
    public ArrayList<ContactRecord> getAllUsers() {
        ArrayList<ContactRecord> users = new ArrayList<>();

        // One ContactRecord per row of the all-person URI, read in cursor order; null or empty
        // cursors give an empty list.
        try (Cursor c = resolver.query(CtctUris.allPersonUri(), null, null, null, null, null)) {
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    users.add(new ContactRecord(c));
                    c.moveToNext();
                }
            }
        }
        return users;
    }

    @Override
    public ArrayList<ContactGroupItem> getAllGroups() {
        ArrayList<ContactGroupItem> groups = new ArrayList<>();
        try (Cursor groupCursor = resolver.query(CtctUris.allGroupsUri(), null, null, null, null, null)) {
            if (groupCursor != null && groupCursor.getCount() > 0) {
                groupCursor.moveToFirst();
                while (!groupCursor.isAfterLast()) {
                    // Each row is first read into a ContactGroupRow and then converted with
                    // ContactGroupItem.fromSource, so each group row in the cursor yields exactly
                    // one item.
                    groups.add(ContactGroupItem.fromSource(new ContactGroupRow(groupCursor)));
                    groupCursor.moveToNext();
                }
            }
        }

        return groups;
    }

    @Override
    public int getBuddyCount() {
        // Only the cursor's row count is used; a null cursor leaves the count at 0.
        int count = 0;
        try (Cursor buddyCursor = api.queryAllBuddy(CommonApplication.getAppContext().getContentResolver(), null, null)) {
            if (buddyCursor != null && buddyCursor.getCount() > 0) {
                count = buddyCursor.getCount();
            }
        }
        return count;
    }

    @Override
    public ArrayList<ContactItem2> getFavoriteBuddies() {
        ArrayList<ContactItem2> buddies = new ArrayList<>();
        try (Cursor cursor = api.queryAllFavoriteBuddy(CommonApplication.getAppContext().getContentResolver(), null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ContactItem2 buddy = ContactItemFactory.fromCursor(cursor);
                    if (buddy != null) buddies.add(buddy);
                }
            }
        }
        return buddies;
    }

    @Override
    public ArrayList<ContactItem2> getGroupMembers(String groupId) {
        ArrayList<ContactItem2> members = new ArrayList<>();
        // The group id is passed as the single selection argument; with no matching members the
        // list comes back empty.
        try (Cursor cursor = api.queryGroupMembers(CommonApplication.getAppContext().getContentResolver(), null, new String[]{String.valueOf(groupId)}, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    ContactItem2 member = ContactItemFactory.fromCursor(cursor);
                    if (member != null) members.add(member);
                }
            }
        }
        return members;
    }

    /**
     * Holds the singleton so it is created on first use rather than when ContactRepository2 is
     * loaded.
     */
    public static class Holder {
        public static final ContactRepository2 INSTANCE = new ContactRepository2();
    }

    @Override
    public ContactRecord getUser(String userId) {
        // Starts from an empty record so callers never receive null; when no row matches they get
        // this blank object.
        ContactRecord contactRecord = new ContactRecord();

        try (Cursor cursor = api.queryUser(resolver, userId,null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                // If the query returns several rows each pass replaces the record, so the last row
                // wins; for two rows the second row's data is returned.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    contactRecord = new ContactRecord(cursor);
                }
            }

        }
        return contactRecord;
    }

    @Override
    public WebResponse<SearchResultListEntry> searchList(String query, int page) {
        WebResponse<SearchResultListEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> entryFuture = SearchRequests.searchLoginIds(query, page, 500, null);
        // get() blocks until the request completes; any exception, including interruption or an
        // execution failure, is caught and only its message is kept as the network error.
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<ContactAndGroupEntry> getChatBots() {
        WebResponse<ContactAndGroupEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> entryFuture = api.getChatBotList(null,0);
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<SearchResultListEntry> searchContacts(String[] queries, int snsType, int offset) {
        WebResponse<SearchResultListEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> entryFuture = SearchRequests.searchLoginIdList(queries, snsType, offset,  null);
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<InstantSearchResult> searchInstant(int page, String type, String query) {
        WebResponse<InstantSearchResult> response = new WebResponse<>();
        // The call's argument order differs from this method's: type comes first, then page, 15
        // and finally query.
        Future<BlueHttpTextResponseEntry> entryFuture = SearchRequests.searchInstantWithSuffix(type, page, 15, query, null);
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<InstantSearchResult> searchByKeyword(String query) {
        WebResponse<InstantSearchResult> response = new WebResponse<>();
        // Always asks for page 1, unlike searchInstant, which takes the page from the caller.
        Future<BlueHttpTextResponseEntry> entryFuture = SearchRequests.searchInstant(query, 1, 15, null);
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<PortalSearchResult> searchPortal(String query, int page) {
        WebResponse<PortalSearchResult> response = new WebResponse<>();
        // Portal search is served by the group search request, with the caller's page and 15 as
        // arguments.
        Future<BlueHttpTextResponseEntry> entryFuture = SearchRequests.searchGroups(query, page, 15, null);
        try {
            response.setBlueHttpTextResponseEntry(entryFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<PresenceListEntry> getPresenceByUserIds(ArrayList<String> userIds) {
        WebResponse<PresenceListEntry> response = new WebResponse<>();
        // The list is copied into a String array before the request; a null list throws here,
        // before the try block, so the exception reaches the caller instead of becoming a network
        // error.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.getPresenceListByUserId(null, 0, userIds.toArray(new String[userIds.size()]));

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<PresenceListEntry> getPresenceBySingleIds(ArrayList<String> singleIds) {
        WebResponse<PresenceListEntry> response = new WebResponse<>();
        // Same flow as getPresenceByUserIds, but the ids are sent through the single-id presence
        // request.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.getPresenceListBySingleId(null, 0, singleIds.toArray(new String[singleIds.size()]));

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse<SearchResultEntry> searchUser(String query) {
        WebResponse<SearchResultEntry> response = new WebResponse<>();
        // The query is sent as a one-element array to the email search request, so only one
        // address is searched per call.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = SearchRequests.searchEmails(null, new String[] {query});

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<ContactAndGroupEntry> getContactDeltas(boolean includeChatbot) {
        WebResponse<ContactAndGroupEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = null;
        // With includeChatbot true the overload taking an extra "true" argument is used; otherwise
        // the two-argument form is called.
        if (includeChatbot) {
            blueHttpTextResponseFuture = api.getContactAndGroupDeltaList(null, 0, "true");
        } else {
            blueHttpTextResponseFuture = api.getContactAndGroupDeltaList(null, 0);
        }

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse getProfileInfo(long userId) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.getProfileInfo(null, 0, userId);

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GetLinkSignatureEntry> getLinkSignature(int amount) {
        WebResponse<GetLinkSignatureEntry> webResponse = new WebResponse();
        // The lifecycle module is fetched on each call rather than stored in a field, and its
        // email id is sent with the amount.
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        // The amount is sent as text, so an amount of 3 goes out as "3".
        Future<BlueHttpTextResponseEntry> futureResponse = lifeCycleModule.getLinkSignature(null, -1, lifeCycleModule.getEmailId(), String.valueOf(amount));

        try {
            webResponse.setBlueHttpTextResponseEntry(futureResponse.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<MultiProfileInfoEntry> getMultipleProfileInfo(String[] userIds) {
        WebResponse<MultiProfileInfoEntry> webResponse = new WebResponse<>();
        // All ids go out in one request, and the single response holds whatever entry the server
        // returns for the whole array.
        Future<BlueHttpTextResponseEntry> futureResponse = api.getMultipleProfileInfo(null, 0, userIds);

        try {
            webResponse.setBlueHttpTextResponseEntry(futureResponse.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<BlueHttpTextResponseEntry> renameGroup(long groupId, String groupName) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        // Only the server request is made; the local group rows are not changed here.
        Future<BlueHttpTextResponseEntry> futureResponse = api.modifyGroupName(null, 0, groupId, groupName);

        try {
            webResponse.setBlueHttpTextResponseEntry(futureResponse.get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<ModifyGroupOrderEntry> modifyGroupOrder() {
        WebResponse<ModifyGroupOrderEntry> response = new WebResponse<>();
        // Passes null as the last argument, so the request carries no order data from this method.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.modifyGroupOrder(null, 0, null);

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<GroupListEntry> makeGroup(String groupName) {
        WebResponse<GroupListEntry> response = new WebResponse<>();
        // Result is typed as a GroupListEntry, so the parsed body is read as a list of groups.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.makeGroup(null, 0, groupName);

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public WebResponse<BlockContactEntry> blockUser(String userId) {
        WebResponse<BlockContactEntry> response = new WebResponse<>();
        // The single user id is wrapped in a one-element array for the block request.
        Future<BlueHttpTextResponseEntry> blueHttpTextResponseFuture = api.blockUser(null, 0, new String[] {userId});

        try {
            response.setBlueHttpTextResponseEntry(blueHttpTextResponseFuture.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public void setGroupFolded(long groupId, boolean shouldFold) {
        // Changes only the local fold flag; the group id is passed as text, so groupId 42 becomes
        // "42".
        api.updateGroupFoldOption(resolver, null, String.valueOf(groupId), shouldFold);
    }

    @Override
    public void saveUsersLocally(ArrayList<ContactItem2> users) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();

        for (ContactItem2 user : users) {
            ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(UserTable.getContentUri());

            builder.withValue(UserProfileField.ID.getValue(), user.getUserId());
            builder.withValue(UserProfileField.NEW.getValue(), 0);


            ops.add(builder.build());
        }

        try {
            // With an empty list the batch still runs with no operations and the event is still
            // posted.
            resolver.applyBatch(BuddyProvider.getAuthority(), ops);
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ContactEvent(MessagingEvents.ContactEvent.ContactAction.NAME_CHANGED, ""));
        } catch (Exception e) {
            Logger4.logException(e, ContactRepository2.class.getSimpleName());
        }
    }

    @Override
    public WebResponse<PortalGroupResult> getGroupPortals(int serverId) {
        WebResponse<PortalGroupResult> response = new WebResponse<>();

        // The server id comes first, followed by -1 and 15.
        Future<BlueHttpTextResponseEntry> future = api.getContactGroupPortalList(serverId, -1, 15, null);

        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public void deleteBuddy(long id) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Deletes the base URI rows whose ContactGroupColumn.ID equals the given id, passed as a
        // bound argument; a missing id deletes nothing and raises no error here.
        ops.add(ContentProviderOperation.newDelete(CtctUris.baseUri())
                .withSelection(ContactGroupColumn.ID + " = ?", new String[]{Long.toString(id)})
                .build());

        try {
            resolver.applyBatch(BuddyProvider.getAuthority(), ops);
        } catch (Exception e) {
            Logger4.logException(e, ContactRepository2.class.getSimpleName());
        }
    }

    @Override
    public boolean isFavoriteLimitReached() {
        // The limit comes from the USER_LIMITATION config value; if it is not a number, parseInt
        // throws NumberFormatException, which is not caught.
        int favoriteLimit = Integer.parseInt(ConfigManager.getInstance().getValue(ConfigKey.USER_LIMITATION.name()));
        try (Cursor cursor = api.queryAllFavoriteBuddy(resolver, null, null)) {
            // Reached means count at or above the limit: with a limit of 10, ten favorites give
            // true and nine give false; a null cursor gives false.
            return cursor != null && cursor.getCount() >= favoriteLimit;
        }
    }

    @Override
    public WebResponse deleteUsers(String[] ids) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> future = api.deleteUser(null, 0, ids);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse deleteGroups(Long[] groupIds) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> future = api.deleteGroup(null, 0, groupIds);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse deleteGroupMembers(long groupId, String[] ids) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> future = api.deleteInAnotherGroupsMember(null, 0, groupId, ids);
        try {
            response.setBlueHttpTextResponseEntry(future.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse addFavorites(String[] ids) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> result = api.addFavorite(null, 0, ids);

        try {
            response.setBlueHttpTextResponseEntry(result.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }

    @Override
    public WebResponse deleteFavorites(String[] ids) {
        WebResponse response = new WebResponse();
        Future<BlueHttpTextResponseEntry> result = api.deleteFavorite(null, 0, ids);

        try {
            response.setBlueHttpTextResponseEntry(result.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }

        return response;
    }
}
