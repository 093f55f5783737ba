/*
 * Deletes local chat channels and their side data through a ContentResolver. deleteChannel,
 * deleteChannels and deleteSecureChannel all funnel into deleteChannelEntities. That method
 * cancels each channel's notification and removes its stored message files, then deletes the
 * channel rows in one IN query and runs the vacuum policy check. Only when rows were removed does
 * it clear cached folders and report removed secure channels. deleteSecureChannel adds a broadcast
 * and an event bus post, and deleteChannelRowsByClientId removes a channel's message rows instead
 * of its channel row.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessagingUtils;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

public class ChannelDeleter {
    public static final String TAG = "g40";

    /**
     * Builds a one-element entity list from the ids and type; the type decides whether
     * deleteChannelEntities treats the channel as secure.
     */
    public static int deleteChannel(ContentResolver contentResolver, long clientChannelId, long serverChannelId, ChatType chatType) {
        ChannelEntity entity = ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(serverChannelId).setChatType(chatType);
        ArrayList arrayList = new ArrayList();
        arrayList.add(entity);
        return deleteChannelEntities(contentResolver, arrayList);
    }

    @Deprecated
    public static int deleteChannels(ContentResolver contentResolver, List<ChannelEntity> list) {
        ArrayList arrayList = new ArrayList();
        for (ChannelEntity next : list) {
            arrayList.add(Long.valueOf(next.getClientChannelId()));
        }
        return deleteChannelEntities(contentResolver, list);
    }

    public static int deleteSecureChannel(long clientChannelId, long serverChannelId, ChatType chatType, MessageEvents.ChannelEvent.ChannelEventType eventType) {
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        String title;
        ChannelEntity entity;
        // Only a secure channel deleted by destruction reads its title, through the member count
        // update, before deleteChannels removes the channel row; other cases carry an empty title.
        if (chatType == ChatType.SECURE && eventType == MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_BY_DESTRUCTION) {
            title = ChannelUpdater.updateMemberCountOfChannel(contentResolver, clientChannelId, false).getTitle();
            entity = ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(serverChannelId).setChatType(chatType).setTitle(title);
        } else {
            entity = ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(serverChannelId).setChatType(chatType);
            title = "";
        }
        final List<ChannelEntity> list = ChannelEntity.listOf(entity);
        int deleteCount = deleteChannels(contentResolver, list);
        // Listeners hear of the deletion only when at least one row was removed; the destruction
        // case also sends a broadcast Intent carrying both ids, the chat type value and the saved
        // title.
        if (deleteCount > 0) {
            if (chatType == ChatType.SECURE && eventType == MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB_BY_DESTRUCTION) {
                Intent intent = new Intent("delete_secure_channel_by_destruction");
                intent.putExtra("clientChannelId", clientChannelId);
                intent.putExtra("serverChannelId", serverChannelId);
                intent.putExtra("chatType", chatType.getValue());
                intent.putExtra("title", title);
                CommonApplication.getAppContext().sendBroadcast(intent);
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(eventType, list));
            } else {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(eventType, list));
            }
        } else if (Logger2.isErrorEnabled()) {
            Logger2.logError("[DeleteSecureChannel] deleteCount = " + deleteCount, TAG);
        }
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("DestroyChannelRequestTask result(), delected count:" + deleteCount, TAG);
        }
        return deleteCount;
    }

    public static int deleteChannelRowsByClientId(ContentResolver contentResolver, long clientChannelId) {
        // A failure in the vacuum policy check is logged and swallowed so the message delete below
        // still runs.
        try {
            DeletedFileDbHelper.checkVacuumPolicy(0);
        } catch (Exception e) {
            Logger2.logError("Vacuum Exception", TAG);
        }
        return contentResolver.delete(ChannelMessageUris.CONTENT_URI, StringUtils.concat(MessageColumn.CLIENT_CHANNEL_ID.getColumnName() + " =? "), new String[]{String.valueOf(clientChannelId)});
    }

    /**
     * For two entities with client ids 5 and 9, the selection becomes the client channel id column
     * followed by in (?,?) with arguments "5" and "9"; k drives both the separator choice and the
     * argument slot.
     */
    public static int deleteChannelEntities(ContentResolver contentResolver, List<ChannelEntity> list) {
        int size = list.size();
        StringBuilder sb = new StringBuilder();
        sb.append(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()).append(" in (");
        String[] strArr = new String[size];
        ArrayList<Long> clientChannelIds = new ArrayList<>();
        ArrayList<Long> secureChannelIds = new ArrayList<>();
        int k = 0;
        for (ChannelEntity next : list) {
            if (k == 0) {
                sb.append("?");
            } else {
                sb.append(",?");
            }
            long clientChannelId = next.getClientChannelId();
            ChatType chatType = next.getChatType();
            clientChannelIds.add(Long.valueOf(clientChannelId));
            // Only entities whose chat type is SECURE are collected for MessagingUtils; a null
            // type counts as not secure.
            if (chatType != null && chatType == ChatType.SECURE) {
                secureChannelIds.add(Long.valueOf(clientChannelId));
            }
            strArr[k] = String.valueOf(clientChannelId);
            k++;
        }
        sb.append(")");
        for (ChannelEntity next2 : list) {
            // The notification id is the client channel id narrowed to int, keeping its low 32
            // bits; message files go by server channel id, before the rows and regardless of the
            // later delete count.
            NotificationManagerCompat.from(CommonApplication.getAppContext()).cancel((int) next2.getClientChannelId());
            MessengerStorage.deleteMessageFiles(next2.getServerChannelId());
        }
        int deleteCount = contentResolver.delete(ChannelUri.CONTENT_URI, sb.toString(), strArr);
        if (Logger2.isErrorEnabled()) {
            Logger2.logError("<DCR2>: deleteCount = " + deleteCount, TAG);
        }
        try {
            DeletedFileDbHelper.checkVacuumPolicy(0);
        } catch (Exception e) {
            Logger2.logError("Vacuum Exception", TAG);
        }
        // Folder removal and the chatroom callback are skipped when no channel row matched, even
        // though notifications and message files were already cleared above.
        if (deleteCount > 0) {
            deleteChannelFolders(clientChannelIds);
            MessagingUtils.onDeleteChatroom(secureChannelIds);
        }
        return deleteCount;
    }

    public static void deleteChannelFolders(List<Long> list) {
        if (list != null) {
            for (Long longValue : list) {
                long clientChannelId = longValue.longValue();
                // Each channel's folder under the cache directory's og subfolder is cleared, but
                // only while the messenger files directory is available.
                if (MessengerStorage.getMessengerFilesDir() != null) {
                    MessengerStorage.deleteAllFilesIn(MessengerStorage.getCacheDir() + "/og" + "/" + clientChannelId);
                }
            }
        }
    }
}
