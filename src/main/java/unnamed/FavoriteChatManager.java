/*
 * Keeps an in-memory map of favourite chat-room ids that mirrors a favourites table reached
 * through the messaging module. getInstance gives a process-wide instance and reloads from the
 * database whenever needReload is set. The constructor registers a listener, so chatroom deletion
 * events drop the matching entries on a background thread. requestAdd2, requestRemove2 and
 * requestRemoveAll2 write to the database and then update the map. lock guards the map and the
 * reload flag, and instanceLock guards the instance slot.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FavoriteChatManager {

    /**
     * Guards only the instance slot; getInstance runs its reload after leaving this block, so
     * other callers are not held while a query runs.
     */
    public static final Object instanceLock = new Object();

    public static FavoriteChatManager instance;

    /**
     * Guards chatroomMap and needReload; Java monitors are reentrant, which lets requestAdd2 call
     * isNeedToReload and reloadFromDB while already holding it.
     */
    public final Object lock = new Object();

    public ChatroomChangeListener listener;

    /**
     * Insertion-ordered, so after a reload, iteration follows cursor order; each value carries
     * only the id that is also its key.
     */
    public Map<Long, FavoriteChatItem> chatroomMap = new LinkedHashMap<>();

    /**
     * Starts true so that the constructor's reloadFromDB actually loads; it becomes true again
     * only through setNeedReload(true).
     */
    public boolean needReload = true;

    public FavoriteChatManager()
    {
        if(listener == null) listener = new ChatroomChangeListener();

        MessagingEvents.getSharedHelper().register(listener);
        reloadFromDB();
    }

    public static FavoriteChatManager getInstance()
    {
        final FavoriteChatManager current;
        synchronized (instanceLock) {

            if (instance == null) {
                instance = new FavoriteChatManager();
            }
            current = instance;
        }

        // Usually does nothing: reloadFromDB returns at once unless needReload is set, and the
        // constructor has already loaded.
        current.reloadFromDB();
        return current;
    }

    public static void destroyInstance()
    {
        synchronized (instanceLock)
        {
            // release only empties the map; the next getInstance builds a new manager, which
            // registers its own listener and loads again.
            if(instance != null) instance.release();
            instance = null;
        }
    }

    public class ChatroomChangeListener
    {
        /**
         * Only the four deletion types are handled, and only memory is updated; each event gets
         * its own thread, and removeChatroomInMemory takes lock itself, so the event thread never
         * waits on it.
         */
        @Subscribe
        public void onChatroomChanged(final MessagingEvents.ChatroomEvent event) {

            final List<ChatroomEntity> chatrooms = event.getChatrooms();

            switch (event.getType()) {

                case DELETE_DB_FROM_OTHER_DEVICE:
                case DELETE_DB_BY_EXPELLED:
                case DELETE_DB_BY_DESTRUCTION:
                case DELETE_DB:


                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (ChatroomEntity chatroom : chatrooms) {
                                final long roomId = chatroom.getClientChatroomId();
                                removeChatroomInMemory(roomId);
                            }
                        }
                    }).start();

                    break;
            }
        }
    }

    public void reloadFromDB()
    {
        synchronized (lock)
        {
            if(!isNeedToReload()) return;

            // The map is emptied before the module check, so a missing module leaves it empty with
            // needReload still true, and the next call tries again.
            chatroomMap.clear();

            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();

            if(messagingModule == null) return;

            Cursor chatroomCursor = messagingModule.queryFavoriteJoinChatroom(CommonApplication.getAppContext().getContentResolver(), null, null, null, null);

            // try-with-resources accepts a null cursor and closes a real one even if reading
            // throws.
            try (Cursor cursor = chatroomCursor) {

                if(cursor != null && cursor.moveToFirst()) {

                    do {

                        final FavoriteChatItem item = readChatroom(cursor);
                        // A repeated id overwrites the earlier item but keeps its first position
                        // in the map.
                        chatroomMap.put(item.clientChatroomId, item);

                        Logger2.logDebug("checkReloadFromDB(), -- loaded item:" + item, "FavoriteChatManager");

                    } while(cursor.moveToNext());

                    Logger2.logError("FLS... " + chatroomMap.size(), "FavoriteChatManager");
                }
            }

            // Also reached for a null or empty cursor, so an empty result counts as loaded.
            setNeedReload(false);

            Logger2.logDebug("checkReloadFromDB() result, size:" + chatroomMap.size(), "FavoriteChatManager");
        }
    }

    public final FavoriteChatItem readChatroom(Cursor cursor)
    {
        final long clientChatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));

        return new FavoriteChatItem(clientChatroomId);
    }

    public boolean containsChatroom(long clientChatroomId)
    {
        synchronized (lock) {
            return chatroomMap.containsKey(clientChatroomId);
        }
    }

    public final boolean isNeedToReload()
    {
        synchronized (lock) {
            return needReload;
        }
    }

    public final void setNeedReload(boolean mark)
    {
        synchronized (lock)
        {
            Logger2.logDebug("markNeedToReloadFromDB(), mark:" + mark, "FavoriteChatManager");

            needReload = mark;
            // Marking for reload drops the cached ids, so containsChatroom answers false until the
            // next reload.
            if(mark) chatroomMap.clear();
        }
    }

    public void release()
    {
        synchronized (lock)
        {
            Logger2.logDebug("release() requested", "FavoriteChatManager");

            // needReload is left as it is, so after release the map stays empty until something
            // marks it for reload.
            chatroomMap.clear();
        }
    }

    /**
     * Changes memory only, and returns true whether or not the id was present.
     */
    public final boolean removeChatroomInMemory(long clientId)
    {
        FavoriteChatItem removedItem;

        synchronized (lock)
        {
            Logger2.logDebug("removeChatroomInMemory() requested, clientChatroomId:" + clientId, "FavoriteChatManager");

            removedItem = chatroomMap.remove(clientId);

            Logger2.logDebug("removeChatroomInMemory(), -- map size:" + chatroomMap.size() + ", removed item:" + removedItem, "FavoriteChatManager");
        }

        return true;
    }

    public boolean requestAdd2(long clientId)
    {
        synchronized (lock)
        {
            Logger2.logDebug("requestAdd() requested, clientChatroomId:" + clientId, "FavoriteChatManager");

            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();

            if (messagingModule != null) {

                // Loading first makes the presence check reflect ids already stored, so an
                // existing favourite is not inserted again.
                if(isNeedToReload()) reloadFromDB();

                FavoriteChatItem currentItem = chatroomMap.get(clientId);

                Logger2.logDebug("requestAdd(), -- map size:" + chatroomMap.size() + ", current item:" + currentItem, "FavoriteChatManager");

                if(currentItem == null) {

                    // The insert result is only logged, and the id is added to the map either way;
                    // the method returns false only when the messaging module is absent.
                    boolean bIsAdded = messagingModule.insertFavoriteChat(CommonApplication.getAppContext().getContentResolver(), clientId) != null;

                    Logger2.logDebug("requestAdd(), -- db inserted:" + bIsAdded, "FavoriteChatManager");

                    currentItem = new FavoriteChatItem(clientId);
                    chatroomMap.put(clientId, currentItem);

                    Logger2.logDebug("requestAdd(), -- map size:" + chatroomMap.size() + ", added item:" + currentItem, "FavoriteChatManager");
                }

                return true;

            } else {
                return false;
            }

        }
    }

    public boolean requestRemove2(long clientId)
    {
        synchronized (lock)
        {
            Logger2.logDebug("requestRemove() requested, clientChatroomId:" + clientId, "FavoriteChatManager");

            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();

            if (messagingModule != null) {

                // deletedCount is only logged; the method returns true whenever the module exists,
                // even if no row matched.
                int deletedCount = messagingModule.removeFavoriteChat(CommonApplication.getAppContext().getContentResolver(), clientId);

                Logger2.logDebug("requestRemove(), -- db deletedCount:" + deletedCount, "FavoriteChatManager");

                removeChatroomInMemory(clientId);

                return true;

            } else {
                return false;
            }
        }
    }

    public void requestRemoveAll2()
    {
        synchronized (lock) {

            Logger2.logDebug("requestRemoveAll() requested", "FavoriteChatManager");

            // Only ids currently in the map are removed from the database, so with an empty map,
            // for example just after setNeedReload(true), no rows are deleted.
            if (chatroomMap.size() < 1) return;

            ChatroomService4 messagingModule = ModuleManager.getInstance().getMessagingModule();
            if (messagingModule == null) {
                if (Logger2.isErrorEnabled())
                    Logger2.logError("messaginModule is null, Failed requestRemoveAll()", "FavoriteChatManager");
                return;
            }

            ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

            // The loop never changes the map, and every other writer needs lock, which this thread
            // holds, so the key set cannot change during iteration.
            for (final long removeClientId : chatroomMap.keySet()) {
                final int deleteCount = messagingModule.removeFavoriteChat(resolver, removeClientId);

                if ((deleteCount >= 1) && Logger2.isErrorEnabled()) {
                    Logger2.logError("<FM> removeAll deleteCount = " + deleteCount + ", clientId = " + removeClientId, "FavoriteChatManager");
                }
            }

            // Cleared only after every id has been passed to the database removal.
            chatroomMap.clear();
        }
    }

    public static class FavoriteChatItem
    {
        public long clientChatroomId;

        public FavoriteChatItem(long clientChatroomId)
        {
            this.clientChatroomId = clientChatroomId;
        }

        @Override
        public String toString() {
            return "clientChatroomId:"+clientChatroomId;
        }
    }
}
