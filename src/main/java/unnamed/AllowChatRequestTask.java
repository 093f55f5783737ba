/*
 * Sends an allow-chat request for one server channel and applies the reply to the local workspace
 * store. preRequest builds the protobuf request and asks for the member list only when the stored
 * options lack the has-all-member flag. It also records the server channel id in GlobalLongStore
 * and takes a shared wake lock. onResponseReceived handles three outcomes. A failed request clears
 * that store and, on an empty TCP read, restarts the proxy and resends pending messages. A
 * successful reply rewrites members, read times, title, profile URL and options through one
 * provider batch and then posts events. Other reply codes go to handleErrorCode2.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.protobuf.GeneratedMessageLite;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.tcp.TcpRequestResult;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueRespondableTcpContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext.ResultSummary;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext.TcpTaskResult;
import com.lansabex.teams.core.network.tcp.control.BlueTcpProxyControl;
import com.lansabex.teams.core.network.tcp.control.ITcpSendTask;
import com.lansabex.teams.core.network.tcp.gpb.GpbTypeValue;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.workspace.message.ChannelEntity;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;
import com.lansabex.teams.workspace.provider.WorkspaceProvider;

import java.util.ArrayList;
import java.util.List;

public class AllowChatRequestTask extends ChannelErrorHandler {
    
    
	/**
	 * This field is static, so every instance shares one lock. preRequest acquires it only while
	 * the field is null, and onResponseReceived releases and clears it. Overlapping requests
	 * therefore share one lock, and the first response releases it.
	 */
	public static PowerManager.WakeLock wakeLock;
	/**
	 * Sent as the request's auto-allow flag and part of the duplicate check. When false, a
	 * successful reply is reported through addAllowchatSuccess.
	 */
	public boolean autoAllow;
    /**
     * Decides the member roles built from the reply and is carried in every posted channel event.
     */
    public ChatType chatroomType;
    
    public AllowChatRequestTask(long serverChatroomId, BlueRespondableTcpContext respondableTcpContext, long clientChatId, long serverChatId, ChatType type, boolean isAutoAllow) {
    	super(serverChatroomId, respondableTcpContext, GpbTypeValue.AllowChatRequest, GpbTypeValue.AllowChatReply, clientChatId, serverChatId, type);
        autoAllow = isAutoAllow;
        chatroomType = type;
    }

    /**
     * A queued task is a duplicate only if its class is exactly this one (a subclass never
     * matches) and its GPB type, server channel id and auto-allow flag all match. For example, an
     * auto and a manual request for the same channel are both kept.
     */
    @Override
    public boolean isDuplicated(ITcpSendTask task) {
        Class<?> taskClazz = task.getClass();
        if(AllowChatRequestTask.class.equals(taskClazz)) {
            AllowChatRequestTask allowReqTcpSendReceiveTask = (AllowChatRequestTask)task;
            GpbTypeValue gpbType = allowReqTcpSendReceiveTask.getGpbType();
            if(getGpbType().equals(gpbType) && allowReqTcpSendReceiveTask.serverChannelId == serverChannelId
                    && allowReqTcpSendReceiveTask.autoAllow == autoAllow) {
                Logger2.logWarning("isDuplicated(), AllowChatRequestTcpSendReceiveTask, true, mServerChannelId:"+ serverChannelId, tag);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResponseReceived(BlueTcpResponseContext responseContext) {
    	

        // REQUEST_FAIL means no usable reply body. Every other result, success or server error,
        // reads the reply.
        ResultSummary resultSumm = responseContext.getResultSummary();
        TcpTaskResult result = resultSumm.getTcpTaskResult();
        if(result == TcpTaskResult.REQUEST_FAIL) {
        	// Globaldata의 정보를 reset해준다.
    		GlobalLongStore.setValue(0);
            // Only the empty-read failure starts recovery. Other request failures just clear the
            // store and then release the wake lock below.
            if(resultSumm != null && resultSumm.getResultCode() == TcpRequestResult.REQUEST_ERROR_TCP_READ_EMPTY.getValue()) {
            		
            	// The proxy stop runs on its own worker thread, so the response callback does not
            	// wait for it. The half-second sleep only delays the end of that worker.
            	new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BlueTcpProxyControl.getInstance().stop();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            Log.e("MSGTF", "InterruptedException");
                        }
                    }
                }).start();

                // One second later, on the main thread, pending messages are queued again and all
                // unread messages are requested. Nothing runs if no messaging module is
                // registered. Nothing here waits for the proxy stop to finish.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessagingRequestApi module = ModuleRegistry.getInstance().getMessagingModule();
                        if(module != null) {
                            Log.e("MSGTF", "teams onSendBuffer allow");
                            module.pendingMessageToSend();
                            module.requestGetAllUnreadMessages(null, -1);
                        }
                    }
                }, 1000);
           }
        } else {
        	// Reached for SUCCESS and for server error results, so the cast expects an
        	// AllowChatReply body in both cases. The result code is read here because the error
        	// path at the end needs it.
        	SSMGPB.AllowChatReply allowChatReply = (SSMGPB.AllowChatReply)responseContext.getServerResponseContext();
         
            long requestId = allowChatReply.getRequestId();
            long chatroomId = allowChatReply.getChatroomId();
            SSMGPB.Result res = allowChatReply.getResult();
            int tcpResultCode = res.getCode();
            String errMsg = res.getMsg();
            long ownerUserId = allowChatReply.getOwnerUserId();
            long watermarkTs = allowChatReply.getLastReadAckTimestamp();
            String chatroomTitle = allowChatReply.getTitle();
            String profileUrl = allowChatReply.getProfileUrl();
            
            String logMsg = "teams AlwChRq [RQI =" + requestId +"],[RST= ";
            Logger2.logError(logMsg, "ChatTimeTest");
            
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            // The signed-in user's id is unboxed here and later used to skip that user's own
            // read-acknowledgement entries.
            long entryUserId = lifeCycleModule.getUserId().longValue();
            
            ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        	
            if(result == TcpTaskResult.SUCCESS) {
            	// db process
            	ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            	List<Object> events = new ArrayList<>();
            	
            	// Only manual (non-auto) allows are reported to the proxy control.
            	if(!autoAllow) {
            		BlueTcpProxyControl.getInstance().addAllowchatSuccess(serverChannelId);
            	}
            	
            	ChannelMemberRole channelMemberRole = ChannelMemberRole.NORMAL;
                List<SSMGPB.ChatroomMemberStatus> channelMemberList = allowChatReply.getOrderedChatroomMemberListList();
                
                List<ChannelMemberEntity> channelMemberEntityList = new ArrayList<>();
                // Each member's role is OWNER when the id equals the reply's owner id, UNDEFINED
                // in SECURE chats, and NORMAL otherwise. Example: owner 7 with members 7 and 9 in
                // a SECURE chat gives 7 OWNER and 9 UNDEFINED.
                for (SSMGPB.ChatroomMemberStatus member:channelMemberList) {

                    String memberName = member.getName();
                    long memberUserId = member.getUserId();
                    channelMemberRole = ChannelMemberRole.NORMAL;
                    
                    if (ownerUserId == memberUserId) {
                        channelMemberRole = ChannelMemberRole.OWNER;
                    } else if (chatroomType == ChatType.SECURE) {
                        channelMemberRole = ChannelMemberRole.UNDEFINED;
                    } else if(chatroomType == ChatType.BROADCAST) {
                    }
                    ChannelMemberEntity entity = ChannelMemberEntity.withUserId(memberUserId);
					entity.setChannelId(clientChannelId).setUserName(memberName).setMemberType(channelMemberRole);
					channelMemberEntityList.add(entity);
                }
                
                // The reply counts as a full member list only when it holds at least one member.
                // With an empty list, no member insert, no member event and no has-all-member flag
                // are produced.
                boolean replaceAllMembers = false;
                if (channelMemberEntityList.size() > 0) {
                	replaceAllMembers = true;
                	ChannelMemberDao.insertMembersBatch(operations, contentResolver, clientChannelId, chatroomType, channelMemberEntityList);
                	events.add(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.INSERT_DB, clientChannelId, channelMemberEntityList, true));
                }

                List<SSMGPB.WaterMarkEntry> readAckEntriesList =  allowChatReply.getReadAckEntriesList();
                // Each entry for another user updates that member's read time through a call given
                // the resolver, not the batch operations list. The current user's own entry is
                // skipped.
                for (SSMGPB.WaterMarkEntry waterMarkEntry : readAckEntriesList) {
                	if(waterMarkEntry.getUserId() != entryUserId) {
                		Logger2.logWarning("<MU:RC>Update ACK userID:" + waterMarkEntry.getUserId() + " ACK_TIME:" + waterMarkEntry.getTimestamp(), tag);
                		ChannelMemberDao.updateReadTime(contentResolver, clientChannelId, waterMarkEntry.getUserId(), waterMarkEntry.getTimestamp());
                	}
				}
                
                boolean isFixedTitle = false;
                // Collects option changes: the reply's watermark always, has-all-member when
                // members arrived, and fixed-title when the server sent a title.
                ChannelOptionListEntity statusEntity = new ChannelOptionListEntity();
                statusEntity.setWatermarkTimestamp(watermarkTs);
            	
            	if (replaceAllMembers) {
            		statusEntity.setHasAllMember(replaceAllMembers);
            	}
            	String title = chatroomTitle;
             
            	ContentValues values = new ContentValues();
            	// The condition reduces to "title present or members present". A server title is
            	// stored as a fixed title. With no title but members, an automatic title is built
            	// from member names; it is used for the event but not put into values. With
            	// neither, the block is skipped.
            	if (!TextUtils.isEmpty(chatroomTitle) || (TextUtils.isEmpty(chatroomTitle) && replaceAllMembers)) {
                    if (TextUtils.isEmpty(chatroomTitle) && replaceAllMembers) {

                    	// set Auto Title using members
                        title = ChannelQueries.buildMemberNameUpdate(operations, contentResolver, clientChannelId, 0, false);
                    } else {
                    	// reset Auto Title using members
                    	isFixedTitle = true;
                    	statusEntity.setFixedTitle(isFixedTitle);
                    	title = chatroomTitle;
                        values.put(ChannelColumn.TITLE_NAME.getColumnName(), title);
                    }

                    if (replaceAllMembers) {
                        // The count is the size of the reply's member list, owner included.
                        values.put(ChannelColumn.ACTIVE_MEMBER_COUNT.getColumnName(), channelMemberList.size());
                    }
                    
                    String tmpLogStr = "chatRoomTitle=" + chatroomTitle;
                    tmpLogStr += (", titleTemp= " + title);
                    tmpLogStr += (", currentTitle= " + ChannelEntity.createWithClientId(clientChannelId).getTitle());
                    Log.e("MSGTF","AllowChatRequestTcpSendReceiveTask[[[[[[[[["+ AesCipherUtil.encrypt(tmpLogStr)+"]]]]]]]]]");
                }

                if (!TextUtils.isEmpty(profileUrl)) {
                    values.put(ChannelColumn.PROFILE_URL.getColumnName(), profileUrl);
                }

                // The channel update and both channel events happen only when at least one column
                // was set: title, member count or profile URL. For example, a reply with only a
                // profile URL still posts both events, with the received title.
                if (values.size() > 0) {
                	ChannelUpdater.updateChannelWithOperations(operations, contentResolver, values, clientChannelId);

                	MessageEvents.ChannelEvent event = new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_TITLE, ChannelEntity.createWithClientId(clientChannelId)
                			.setServerChannelId(serverChannelId).setChatType(chatroomType).setTitle(title).setOptionEnabled(statusEntity.isFixedTitle(false)));
                	MessageEvents.ChannelEvent event1 = new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.UPDATE_DB_OPTION_HAS_ALL_MEMBER, ChannelEntity.createWithClientId(clientChannelId)
                			.setServerChannelId(serverChannelId).setChatType(chatroomType).setHasAllMember(replaceAllMembers));
                	events.add(event);
                	events.add(event1);
                }
                
                // The option list update is queued on every success, so the reply's watermark is
                // always included in the batch.
                ChannelUpdater.updateOptionListWithOperations(operations, contentResolver, clientChannelId, statusEntity);
            	
            	// Events are posted only after the whole batch applies. If applyBatch throws, the
            	// error is logged and no event is posted. If the operations list is empty, the
            	// collected events are not posted either.
            	if (operations.size() > 0) {

            		try {
            			contentResolver.applyBatch(WorkspaceProvider.getAuthority(), operations);

            			for (Object event : events) {
            				MessageEvents.getEventBus().post(event);
            			}
            		} catch (RemoteException e) {
            			Logger2.logException(e, tag);
            		} catch (OperationApplicationException e) {
            			Logger2.logException(e, tag);
            		}
            	}
            	// Runs on every success, whether or not the batch applied.
            	BlueTcpProxyControl.getInstance().checkAndRequestSubscribeTypingStatus();

            } else {
            	// Replies with a non-success code pass the server's result code to the inherited
            	// channel error handling.
            	handleErrorCode2(gpbType, tcpResultCode, clientChannelId, serverChannelId, chatroomType);
            }
        }

        // Runs after all three outcomes. isHeld is checked because the 40-second timed acquire may
        // already have lapsed, and releasing a lock that is not held throws. Clearing the field
        // lets the next preRequest take a fresh lock.
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
    

    @Override
    public GeneratedMessageLite preRequest() {

        // If the client or server id is zero or negative, null is returned before the store is set
        // or a wake lock is taken.
        if(clientChannelId <= 0 || serverChannelId <= 0) {
            Logger2.logWarning("AllowChatRequest, preRequest(), invalid chatroom info, clientChatroomId:" + clientChannelId + ", serverChatroomId:" + serverChannelId, tag);
            return null;
        }

        SSMGPB.AllowChatRequest.Builder aChatReqBuilder = SSMGPB.AllowChatRequest.newBuilder();
        
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        // With no stored option list, the member list is requested. Only a stored has-all-member
        // flag turns the request off, and a successful reply with members stores that flag for
        // later requests.
        ChannelOptionListEntity statusEntity = ChannelQueries.getChannelOptionList(resolver, clientChannelId);
        
        boolean needOrderedChatroomMemberList = true;
        
        if (statusEntity != null) {
        	
    		if (statusEntity.getHasAllMember(false)) {
    			needOrderedChatroomMemberList = false;
    		}
        }
        
        // Limits the reply to 100 items and asks for read acknowledgements from timestamp 0 plus
        // chatroom meta. getRequestId2 is called again for each log line below.
        aChatReqBuilder.setRequestId(getRequestId2())
        .setIsAutoAllow(autoAllow)
        .setChatroomId(serverChannelId)
        .setMaxCount(100)
        .setNeedReadAck(true)

            .setLastReadAckTimestamp(0)
            .setNeedOrderedChatroomMemberList(needOrderedChatroomMemberList)
            .setNeedChatroomMeta(true);
        
        String logMsg = "teams AlwChRq [RQI =" + getRequestId2() +"], [RQT = ";
        Logger2.logError(logMsg, "ChatTimeTest");

        // File logging is best effort: any exception is caught and logged, and the request is
        // still built.
        FileLogger flotuserchat;
        try {
            flotuserchat = new FileLogger(CommonApplication.getAppContext(), FileLogger.LogType.DEFAULT_LOG);
            String strLog2 = "SeChaRoId:"+serverChannelId;
            strLog2 += "&RqI:"+getRequestId2();
            flotuserchat.writeInfo("AlwChRq", strLog2);
        }catch (Exception e) {
            Logger2.logError("AlwChRq Exception", tag);
        }

        // The extra SR.txt log line is written only while AppUtil.isActive() returns true.
        if(AppUtil.isActive()) {
            String logMessage = "Allowchat  chatroomId: " + serverChannelId + "//RequestId: " + getRequestId2();
            Log.e("MSGTF", logMessage);
            try{
                FileLogger fl = new FileLogger(CommonApplication.getAppContext(), MessengerStorage.getOrCreateStorageDir("app"), "SR.txt");
                fl.writeInfo("MSGTF", logMessage);
            }catch (Exception e)
            {
                Logger2.logError("Allow Exception", tag);
            }
        }
        // Globaldata의 정보를 set해준다.
        GlobalLongStore.setValue(serverChannelId);
        
        
        // A lock is taken only if none is outstanding. Its 40000 ms timeout releases it on its own
        // if no response arrives.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager)CommonApplication.getAppContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KnoxMessengerforACK");
            wakeLock.acquire(40000);
        }
        
        return aChatReqBuilder.build();
    }
}
