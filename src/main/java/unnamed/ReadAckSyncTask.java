/*
 * Fetches read-acknowledgement watermarks from the server over TCP and applies them to the local
 * message and channel tables. preRequest sends the last stored watermark timestamp, or 0 on a full
 * sync. onResponseReceived stores the returned timestamp and merges each server entry with the
 * locally held read acks, where a local ack at least as new wins. It collects provider operations
 * and channel entities into three shared lists, applies them as two batches, and posts channel
 * events and a notification refresh only when a channel row changed. The handle* helpers fill
 * those same lists, which the caller creates fresh for each response.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ReadAckTeamsEntry;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.messaging.ReadState;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext.ResultSummary;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class ReadAckSyncTask
        extends BlueTcpRequestTask {
    /**
     * When true, preRequest ignores the stored timestamp and asks from 0; the field is public and
     * can be changed before the request is built.
     */
    public boolean fullSync;

    public ReadAckSyncTask(long requestId, BlueRespondableTcpContext context, boolean fullSync) {
        // The request and reply message types are passed to the base task together with the id and
        // context.
        super(requestId, context, GpbTypeValue.GetAllReadAckRequest, GpbTypeValue.GetAllReadAckReply);
        this.fullSync = fullSync;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext context) {
        // A null context is only logged; nothing is applied.
        if (context == null) {
            Logger2.logWarning("teams BlueTcpResponseContext is null.", this.TAG);
        } else {
            ResultSummary summary = context.getResultSummary();
            TcpTaskResult taskResult = summary.getTcpTaskResult();
            // A failed request applies nothing; it only stops the TCP proxy when the failure is an
            // empty read.
            if (taskResult == TcpTaskResult.REQUEST_FAIL) {
                Logger2.logWarning("Failed to request that is teams GetAllReadAckRequest.", this.TAG);
                this.stopTcpOnEmptyRead(summary);
            } else {
                // Reached for any result other than REQUEST_FAIL, but the data below is applied
                // only for SUCCESS; other results are just logged.
                SSMGPB.GetAllReadAckReply reply = (SSMGPB.GetAllReadAckReply) context.getServerResponseContext();
                SSMGPB.Result result = reply.getResult();
                Logger2.logVerbose("API = teams GetAllReadAckRequest [RequestId=" + reply.getRequestId() + "],[Response Time = ", "ChatTimeTest");
                Logger2.logWarning("teams Result of GetAllReadAckRequest. resultCode : " + String.valueOf(result.getCode()) + " resultMsg : " + result.getMsg(), this.TAG);
                if (taskResult == TcpTaskResult.SUCCESS) {
                    long lastReadAckTimestamp = reply.getLastReadAckTimestamp();
                    // Only a positive timestamp is stored, so a reply carrying 0 keeps the
                    // previous watermark for the next incremental request.
                    if (lastReadAckTimestamp > 0L) {
                        Log.e("MSGTF", "teams lastReadAck - onReceive " + lastReadAckTimestamp);
                        TChannelProvider.getInstance().put(PreferenceKey2.GET_ALL_READ_ACK_REQUEST_TIME, lastReadAckTimestamp);
                    }

                    ArrayList channels = new ArrayList();
                    ArrayList readAckOperations = new ArrayList();
                    ArrayList channelOperations = new ArrayList();
                    List entries = reply.getMyReadAckEntriesList();
                    // Local acks keyed by chatroom id; entries are removed from this table as the
                    // handlers apply them.
                    Hashtable localReadAcks = AppUtil.getReadAckEntries();
                    // With no server entries, every local ack is applied instead.
                    if (entries == null || entries.size() <= 0) {
                        Logger2.logWarning("teams WaterMarkEntry is null.", this.TAG);
                        this.handleRemainingEntries(channels, readAckOperations, channelOperations, localReadAcks);
                    } else {
                        Iterator iterator = entries.iterator();

                        while (iterator.hasNext()) {
                            SSMGPB.WaterMarkEntry entry = (SSMGPB.WaterMarkEntry) iterator.next();
                            Long chatroomId = entry.getChatroomId();
                            // Ties go to the local ack. For example, local 100 against server 90
                            // or 100 uses the local timestamp, while server 120 uses the server
                            // entry.
                            if (this.isLocalAckNewer(localReadAcks, entry, chatroomId)) {
                                this.handleExistingEntry(channels, readAckOperations, channelOperations, localReadAcks, chatroomId);
                            } else {
                                this.handleServerEntry(channels, readAckOperations, channelOperations, entry);
                            }
                        }
                    }

                    // The read-ack batch runs before the channel batch, and its count is only
                    // logged, so it never triggers the events.
                    if (readAckOperations.size() > 0) {
                        this.applyReadAckBatch(readAckOperations);
                    }

                    if (channelOperations.size() > 0) {
                        int updatedCount = this.applyBatchCount(channelOperations);
                        Logger2.logWarning("teams updatedCount for chatroom is " + String.valueOf(updatedCount), this.TAG);
                        // Events fire only if at least one channel operation changed a row. The
                        // first event carries the collected channels; the second carries an entity
                        // created with client id -1.
                        if (updatedCount > 0) {
                            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB, channels));
                            ChannelEntity allChannels = ChannelEntity.createWithClientId(-1L);
                            MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_UNREAD_COUNT, allChannels));
                            ModuleRegistry.getInstance().getNotificationModule().updateQuickPannel(false);
                        }
                    }
                }
            }

        }
    }

    /**
     * Counts results that affected at least one row, not the total rows changed. A RemoteException
     * or OperationApplicationException is logged, and the count keeps whatever it held before the
     * throw.
     */
    public final void applyReadAckBatch(ArrayList<ContentProviderOperation> operations) {
        int updatedCount = 0;

        try {
            ContentProviderResult[] results = CommonApplication.getAppContext().getContentResolver().applyBatch(WorkspaceProvider.getAuthority(), operations);
            if(results != null && results.length > 0) {
                ContentProviderResult[] resultArray = results;
                int length = results.length;

                for(int i = 0; i < length; ++i) {
                    ContentProviderResult operationResult = resultArray[i];
                    if(operationResult.count.intValue() > 0) {
                        ++updatedCount;
                    }
                }
            }
        } catch (RemoteException e) {
            Logger2.logException(e, this.TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, this.TAG);
        }

        Logger2.logWarning("teams updatedCount is " + String.valueOf(updatedCount), this.TAG);
    }

    /**
     * Same counting as applyReadAckBatch, but returns the count; a batch that throws gives 0. For
     * example, three results with counts 1, 0 and 2 give 2.
     */
    public final int applyBatchCount(ArrayList<ContentProviderOperation> operations) {
        int updatedCount = 0;

        try {
            ContentProviderResult[] results = CommonApplication.getAppContext().getContentResolver().applyBatch(WorkspaceProvider.getAuthority(), operations);
            if(results != null && results.length > 0) {
                ContentProviderResult[] resultArray = results;
                int length = results.length;

                for(int i = 0; i < length; ++i) {
                    ContentProviderResult operationResult = resultArray[i];
                    if(operationResult.count.intValue() > 0) {
                        ++updatedCount;
                    }
                }
            }
        } catch (RemoteException e) {
            Logger2.logException(e, this.TAG);
        } catch (OperationApplicationException e) {
            Logger2.logException(e, this.TAG);
        }

        return updatedCount;
    }

    /**
     * Only the empty-TCP-read result code triggers this. The proxy is stopped on a new thread so
     * the response callback does not wait on it.
     */
    public final void stopTcpOnEmptyRead(ResultSummary summary) {
        if (summary.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    BlueTcpProxyControl.getInstance().stop();

                    try {
                        Thread.sleep(500L);
                    } catch (InterruptedException e) {
                        Log.e("MSGTF", "InterruptedException");
                    }

                }
            });
            thread.start();
        }
    }

    /**
     * True only if a local ack exists for the chatroom and its timestamp is greater than or equal
     * to the server's.
     */
    public final boolean isLocalAckNewer(Hashtable<Long, ReadAckTeamsEntry> localReadAcks, SSMGPB.WaterMarkEntry entry, Long chatroomId) {
        return localReadAcks.containsKey(chatroomId) && localReadAcks.get(chatroomId).getTimestamp() >= entry.getTimestamp();
    }

    @Override
    public GeneratedMessageLite preRequest() {
        SSMGPB.GetAllReadAckRequest.Builder builder = SSMGPB.GetAllReadAckRequest.newBuilder();
        long lastReadAckTimestamp = 0L;
        // Incremental sync sends the stored watermark; the stored value is cast to Long and
        // unboxed.
        if (!this.fullSync) {
            lastReadAckTimestamp = (Long) TChannelProvider.getInstance().get(PreferenceKey2.GET_ALL_READ_ACK_REQUEST_TIME);
        }

        Log.e("MSGTF", "teams lastReadAck preRequest - " + lastReadAckTimestamp);
        // The same request id is written into the request and the log line.
        builder.setRequestId(this.getRequestId2()).setLastReadAckTimestamp(lastReadAckTimestamp);
        Logger2.logVerbose("API = teams GetAllReadAckRequest [RequestId=" + this.getRequestId2() + "], [Request Time = ", "ChatTimeTest");
        return builder.build();
    }

    /**
     * Walks every local ack. For each chatroom that maps to a local channel, it queues a
     * READ_SERVER ack at the local timestamp, queues an unread-count reset and records the
     * channel, then drops the entry from the table. Chatrooms with no channel are logged and stay
     * in the table.
     */
    public final void handleRemainingEntries(ArrayList<ChannelEntity> channels, ArrayList<ContentProviderOperation> readAckOperations, ArrayList<ContentProviderOperation> channelOperations, Hashtable<Long, ReadAckTeamsEntry> localReadAcks) {
        Enumeration<Long> keys = localReadAcks.keys();

        while (keys.hasMoreElements()) {
            Long key = keys.nextElement();
            Long chatroomId = localReadAcks.get(key).getChatroomId();
            // Resolves the server chatroom id to a client channel id; a non-positive result means
            // no matching channel.
            long clientChannelId = ChannelQueries.getClientChannelIdOfChannel2(CommonApplication.getAppContext().getContentResolver(), localReadAcks.get(chatroomId).getChatroomId(), true);
            if (this.isValidChatroomId(clientChannelId)) {
                MessageUpdater.addReadAckOperation(readAckOperations, clientChannelId, localReadAcks.get(chatroomId).getTimestamp(), ReadState.READ_SERVER);
                ChannelUpdater.resetUnreadCountWithOperations(channelOperations, clientChannelId);
                channels.add(ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(localReadAcks.get(chatroomId).getChatroomId().longValue()));
                localReadAcks.remove(chatroomId);
            } else {
                Logger2.logWarning("teams There is not the Chat room which server id is " + localReadAcks.get(chatroomId).getChatroomId(), this.TAG);
            }
        }

    }

    /**
     * Called only when isLocalAckNewer was true, so the table has an entry for chatroomId. It
     * applies the local timestamp and removes the entry once queued.
     */
    public final void handleExistingEntry(ArrayList<ChannelEntity> channels, ArrayList<ContentProviderOperation> readAckOperations, ArrayList<ContentProviderOperation> channelOperations, Hashtable<Long, ReadAckTeamsEntry> localReadAcks, Long chatroomId) {
        long clientChannelId = ChannelQueries.getClientChannelIdOfChannel2(CommonApplication.getAppContext().getContentResolver(), localReadAcks.get(chatroomId).getChatroomId(), true);
        if (this.isValidChatroomId(clientChannelId)) {
            MessageUpdater.addReadAckOperation(readAckOperations, clientChannelId, localReadAcks.get(chatroomId).getTimestamp(), ReadState.READ_SERVER);
            ChannelUpdater.resetUnreadCountWithOperations(channelOperations, clientChannelId);
            channels.add(ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(localReadAcks.get(chatroomId).getChatroomId().longValue()));
            localReadAcks.remove(chatroomId);
        } else {
            Logger2.logWarning("teams There is not the Chat room which server id is " + localReadAcks.get(chatroomId).getChatroomId(), this.TAG);
        }

    }

    /**
     * Uses the server entry's timestamp; the local ack table is not touched here.
     */
    public final void handleServerEntry(ArrayList<ChannelEntity> channels, ArrayList<ContentProviderOperation> readAckOperations, ArrayList<ContentProviderOperation> channelOperations, SSMGPB.WaterMarkEntry entry) {
        long clientChannelId = ChannelQueries.getClientChannelIdOfChannel2(CommonApplication.getAppContext().getContentResolver(), entry.getChatroomId(), true);
        if (this.isValidChatroomId(clientChannelId)) {
            MessageUpdater.addReadAckOperation(readAckOperations, clientChannelId, entry.getTimestamp(), ReadState.READ_SERVER);
            ChannelUpdater.resetUnreadCountWithOperations(channelOperations, clientChannelId);
            channels.add(ChannelEntity.createWithClientId(clientChannelId).setServerChannelId(entry.getChatroomId()));
        } else {
            Logger2.logWarning("teams There is not the Chat room which server id is " + String.valueOf(entry.getChatroomId()), this.TAG);
        }

    }

    /**
     * A lookup result of zero or below is treated as no matching channel; the callers then log the
     * chatroom id instead of queuing operations.
     */
    public final boolean isValidChatroomId(long clientChannelId) {
        return clientChannelId > 0L;
    }
}
