/*
 * Adapts messaging module requests to the TeamsMessageApi calls. HTTP-style calls run get() on the
 * returned result and wrap the response in a WebResponse, turning any exception into a network
 * error with its message. TCP-style calls either post a MessageEvent on success, return a success
 * flag, or are sent without waiting. The messaging module is looked up from ModuleRegistry on each
 * call, and one instance is shared through getInstance.
 */
package unnamed;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class MessageRemoteRepository implements TeamsMessageApi {

    /**
     * Declared to return the interface, so callers see only TeamsMessageApi. The holder class
     * creates the instance on first use.
     */
    public static TeamsMessageApi getInstance() {
        return MessageRepositoryHolder.INSTANCE;
    }


    @Override
    public WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getConstraintDetailFileMessage2(
            ConstraintDetailFileMessageRequestBaseTeamsEntry constraintDetailFileMessageRequestBaseTeamsEntry) {

        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> responseEntry = new WebResponse<>();
        try {

            // Here the module lookup sits inside the try, so an exception from it is also stored
            // as a network error. In the other methods the lookup runs before the try.
            MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
            BlueHttpTextResponseEntry response = module.getConstraintDetailFileMessage(constraintDetailFileMessageRequestBaseTeamsEntry).get();
            responseEntry.setBlueHttpTextResponseEntry(response);

        } catch (Exception e) {
            responseEntry.setNetworkError(e.getMessage());
            e.printStackTrace();
        }
        return responseEntry;

    }

    @Override
    public WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(String fileUrl, String sevrverFileName, String filePath, long subId, long chatId, long chatRoomId, boolean isEnc) {
        WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaResponse = new WebResponse<>();

        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        try {
            // The module's request gets null and -1 as its first two arguments, as in getPinList
            // and pinMessage. The URL, file names, ids and encryption flag pass through unchanged.
            BlueHttpTextResponseEntry response = module.deleteMediaFileRequest(null, -1, fileUrl, sevrverFileName, filePath, subId, chatId, chatRoomId, isEnc).get();
            deleteMediaResponse.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            deleteMediaResponse.setNetworkError(e.getMessage());
        }
        return deleteMediaResponse;

    }

    /**
     * Calls requestDeleteFile and blocks the calling thread in Future.get until the TCP response
     * arrives.
     */
    @Override
    public void editMessageText(long channelId, long subId, ChatType chatType, long messageId, long chatId, boolean deleteGlobal, long roomId, String fileUrl) {
        Future<BlueTcpResponseContext> pendingResponse = ModuleRegistry.getInstance().getMessagingModule().requestDeleteFile(null, 0, channelId, subId, chatType, messageId, chatId, deleteGlobal, roomId, fileUrl);
        BlueTcpResponseContext resContext = null;
        try {
            // If get fails, resContext stays null, so no event is posted; an interrupt is set again
            // on the thread.
            resContext = pendingResponse.get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
        // Only a SUCCESS result posts a DELETED_FILE event for the channel, built from the message
        // id alone. Other results post nothing.
        if (resContext != null && resContext.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
            MessageEvents.MessageEvent e = new MessageEvents.MessageEvent(MessageEvents.MessageEvent.MessageEventType.DELETED_FILE, channelId, MessageInfo2.forId(messageId));
            MessageEvents.getEventBus().post(e);
        }
    }

    @Override
    public void sendMessageWithMentions(long channelId, long subId, ChatType chatType, long roomId, long messageId, long chatId, boolean deletedRoom, long receiveUser, long prevMessageId, ArrayList<Long> mentionedUserIds) {
        // The request is issued with null and 0 as leading arguments and its return value is
        // ignored, so the caller learns nothing of the outcome.
        ModuleRegistry.getInstance().getMessagingModule().requestDeleteMultiFile(null, 0, channelId, subId, chatType, roomId, messageId, chatId, deletedRoom, receiveUser, prevMessageId, mentionedUserIds);

    }

    @Override
    public WebResponse<PinListResponseEntry> getPinList(String chatId, int firstPinId, int lastPinId) {

        WebResponse<PinListResponseEntry> responseEntry = new WebResponse<>();

        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        try {
            BlueHttpTextResponseEntry response = module.requestPinnedMessageList(null, -1, chatId, firstPinId, lastPinId).get();
            responseEntry.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            responseEntry.setNetworkError(e.getMessage());
        }

        return responseEntry;

    }

    /**
     * Sends requestUnpinnedMessage with the given entry and returns a raw WebResponse with no
     * entry type.
     */
    @Override
    public WebResponse pinMessage(PinMessageRequestTeamsEntry pinRequest) {

        WebResponse responseEntry = new WebResponse<>();

        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        try {
            BlueHttpTextResponseEntry response = module.requestUnpinnedMessage(null, -1, pinRequest).get();
            responseEntry.setBlueHttpTextResponseEntry(response);
        } catch (Exception e) {
            responseEntry.setNetworkError(e.getMessage());
        }

        return responseEntry;
    }

    @Override
    public boolean canDeleteMessage(long globalContext, long subId, ChatType type, long chatContext, long chatId, boolean isDeleteGlobal, long roomId) {

        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
        try {
            // Returns true only for a SUCCESS result. A null context, any other exception, or any
            // other result gives false.
            BlueTcpResponseContext context = module.requestRecallMessage(null, -1, globalContext, subId, type, chatContext, chatId, isDeleteGlobal, roomId).get();
            if (context.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class MessageRepositoryHolder {
        public static final MessageRemoteRepository INSTANCE = new MessageRemoteRepository();
    }

}
