/*
 * HTTP text task for the video chat channel status call that records the result on the local
 * chatroom. beforeRequest serializes the given entry as the request body. afterRequest derives a
 * VideoChatState from the response and writes its value string into the options of the matching
 * client chatroom through the content resolver. The state is written on every response, so a
 * failed call stores VCHAT_NONE.
 */
package unnamed;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.io.Entry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.module.messaging.VideoChatState;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class VChatChannelStatusTask extends AbstractBlueHttpTextTask {
	public final String tag = VChatChannelStatusTask.class.getSimpleName();

	public final Entry entry;
	/**
	 * The server-side room id; afterRequest maps it to the client chatroom id before updating.
	 */
	public final long roomId;

	public VChatChannelStatusTask (BlueHttpTextRequestEntry requestEntry, Entry entry, long roomId) {
		super(requestEntry);
		this.entry = entry;
		this.roomId = roomId;
	}

	@Override
	public String beforeRequest () {
		Logger2.logVerbose("API = /vchat/v2/channel/status [Request Time = ", "ApiTimeTest");

		BlueJsonParser jsonParser = new BlueJsonParser();
		String entityData = jsonParser.serialize(entry);
		// The serialized body is logged at warning level, but only when verbose logging is
		// enabled.
		if(Logger2.isVerboseEnabled() && entityData != null) {
			Logger2.logWarning(entityData, tag);
		}
		return entityData;
	}

	@Override
	public void afterRequest (BlueHttpTextResponseEntry textResponse) {

		Logger2.logVerbose("API = /vchat/v2/channel/status [Response Time = ", "ApiTimeTest");

		// VCHAT_NONE stays in place for a non-success code, a null result or status, an ADVANCE
		// channel, or a set close time.
		VideoChatState videoChatState = VideoChatState.VCHAT_NONE;
		if (textResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
			VChatV2ChannelStatusResultEntry responseEntry = (VChatV2ChannelStatusResultEntry)textResponse.getHttpResponseObject();
			if (responseEntry != null) {
				if (responseEntry.channelStatus != null && !TextUtils.equals("ADVANCE",responseEntry.channelType)) {
					// A missing close time counts as an ongoing chat: null, empty, or the text
					// "null" in any case, such as "NULL", gives VCHAT_ING. Any other value keeps
					// VCHAT_NONE.
					if (TextUtils.isEmpty(responseEntry.channelStatus.closeTime) || "null".equalsIgnoreCase(responseEntry.channelStatus.closeTime)
							|| responseEntry.channelStatus.closeTime == null) {
						videoChatState = VideoChatState.VCHAT_ING;
					}
				}
			}
		}

		// save VChatActive
		long cRoomId = ChatroomQueries.findClientChatroomIdByServerId(roomId);
		ContentValues values = new ContentValues();
		values.put(ChatroomField.CHATROOM_R1.getValue(), videoChatState.getValueString());
		ChatroomOptionUpdater.update(CommonApplication.getAppContext().getContentResolver(), values, cRoomId);
	}
}
