/*
 * Holds one message row read from a database cursor: ids, raw content, sender, names, image URL
 * and type codes. Type-specific fields (plain text, file and media details, RTF text, reply text)
 * are filled lazily: a getter that finds its field null calls parseContent, which routes the
 * content by message type and always finishes with normalizeFields. Because normalizing replaces
 * every null with a default, one parse fills all lazy fields and later getters do not parse again.
 * When the local name comes back empty, the sender's names are loaded from the buddy module's user
 * query.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class ImportantMessageItem2 {
	public final long messageId;
	public final long parentMessageId;
	public final long clientChannelId;
	public final long serverChannelId;
	public final String content;
	
	public String text = null;
	public Long senderId = null;
	public String localName = null;
	public String globalName = null;
	public String imgUrl = null;
	public MessageType messageType = null;
	public FileType messageSubType = null;
	public String mediaUrl = null;
	public String mediaInfo = null;
	public String mediaText = null;
	public String fileContent = null;
	public String mediaFilename = null;
	public String mediaExtension = null;
	public String mediaSender = null;
	public Boolean flag = null;
	public String mediaJson = null;
	public String rtfText = null;
	
	/**
	 * The cursor must already be positioned on a row whose columns include both the message and
	 * profile names used here.
	 */
	public ImportantMessageItem2(Cursor cursor) {
		this.messageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.MESSAGE_ID.getValue()));
		this.parentMessageId = cursor.getLong(cursor.getColumnIndex(MessageColumn.PARENT_MESSAGE_ID.getValue()));
		cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getValue()));
		// getLong returns a primitive that is boxed here, so senderId is non-null once
		// construction finishes.
		senderId =  cursor.getLong(cursor.getColumnIndex(MessageColumn.SENDER.getValue()));
		String sender = cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getValue()));
		localName = sender;
		globalName = cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getValue()));
		imgUrl = cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getValue()));
		cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getValue()));
		this.clientChannelId = cursor.getLong(cursor.getColumnIndex(MessageColumn.CLIENT_CHANNEL_ID.getValue()));
		// parseContent branches on this value, so it must be set before any getter triggers
		// parsing.
		messageType = MessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.TYPE_CODE.getValue())));
		messageSubType = FileType.fromCode(cursor.getInt(cursor.getColumnIndex(MessageColumn.SUB_TYPE_CODE.getValue())));
		this.serverChannelId = cursor.getLong(cursor.getColumnIndex(MessageColumn.SERVER_CHANNEL_ID.getValue()));
		this.content = cursor.getString(cursor.getColumnIndex(MessageColumn.CONTENT.getValue()));
		cursor.getLong(cursor.getColumnIndex(MessageColumn.RECEIVE_TIME.getValue()));
	}

	public long getClientChannelId() { return clientChannelId; }
	public String getContent() { return content; }

	/**
	 * After a parse, normalizeFields turns a null fileContent into "", so a message with no file
	 * content is parsed once, not on every call.
	 */
	public String getFileContent() {
		if (this.fileContent == null){
			this.parseContent(this.getContent());
		}
		return this.fileContent;
	}
	
	public String getText(){
		if(text == null){
			this.parseContent(this.getContent());
		}
		return text;
	}
	
	public MessageType getMessageType() {
		if(this.messageType == null)
			this.parseContent(this.getContent());
		
		return this.messageType;
	}

	public long getParentMessageId(){
		return this.parentMessageId;
	}

	public String getImgUrl() {
		if(this.imgUrl == null)
			this.parseContent(this.getContent());

		return this.imgUrl;
	}

	/**
	 * Unboxes senderId; after a parse a null would have become -1.
	 */
	public long getSenderId() {
		if(this.senderId == null)
			this.parseContent(this.getContent());
		return this.senderId;
	}

	/**
	 * A null name becomes "Unknown" after parsing, so loadUserNames runs only when the cursor
	 * supplied an empty string.
	 */
	public String getLocalName() {
		if(this.localName == null)
			this.parseContent(this.getContent());

		if(TextUtils.isEmpty(this.localName))
			this.loadUserNames();

		return this.localName;
	}

	public long getServerChannelId() {
		return serverChannelId;
	}

	/**
	 * Empty content returns early, but the finally still normalizes, so every field gets its
	 * default either way.
	 */
	public final void parseContent(String content) {
		if (Logger2.isVerboseEnabled())
		{
			Logger2.logWarning("parseChatMessageData mMsgId : " + this.messageId, "[ImportantMsgItemTeams]");
		}

		try {
			if (TextUtils.isEmpty(content)) {
				return ;
			}

			ChatTextUtil.getSenderType(content);
			// RTF content goes through removeExcelHeader; every other type goes through
			// StringUtils.normalize.
			String mod = (this.messageType == MessageType.RTF) ?
					ChatTextUtil.removeExcelHeader(content) :
					StringUtils.normalize(content);

			this.assignByType(messageType, mod);

		} finally {
			normalizeFields();
		}
	}

	/**
	 * Any of empty content, a null parsed message or a null media object returns early and leaves
	 * the media fields as they were; exceptions are logged, not rethrown.
	 */
	public final void parseMediaInfo(String content) {
		try{
			if(TextUtils.isEmpty(content))
				return;

			MediaMessageTeamsEntry msg = GsonUtil.JSON_PARSER.fromJson(content, MediaMessageTeamsEntry.class);
			if (msg == null)
				return ;

			MediaTeamsEntry resource = msg.media;
			if (resource == null)
				return ;

			this.mediaInfo = resource.info;

			String type = resource.type;
			// The URL is kept only when the media carries a type name.
			if(type != null) {
				this.mediaUrl = resource.url;
			}

			this.messageSubType = FileType.fromTypeName(type);
			this.mediaText = StringUtils.normalize(ChatTextUtil.htmlToPlainText(resource.text));
			this.mediaFilename = StringUtils.normalize(ChatTextUtil.htmlToPlainText(resource.filename));
			this.mediaExtension = StringUtils.normalize(ChatTextUtil.htmlToPlainText(resource.extension));
			this.mediaSender = resource.sender;
			this.mediaJson = content;

			// fileContent was set to this same content by assignByType before this call.
			MediaMessageHelper.getMediaExtraInfo( this.fileContent );
		}catch(Exception e){
			Logger2.logError("parseMediaJsonInfo() got Exception "+e.getMessage(), "[ImportantMsgItemTeams]");
		}
	}

	/**
	 * Expects ncustomdata.message.chatMsg; invalid JSON or any missing key is caught and leaves
	 * text as "".
	 */
	public final void parseReplyContent( String content ){
		String replyText = "";

		try{
			JSONObject jo = new JSONObject( content );

			// the type is read but not checked
			jo.getString("ncustomtype").equalsIgnoreCase("reply");

			JSONObject ncustomdata = jo.getJSONObject("ncustomdata");
			JSONObject chatMessage = ncustomdata.getJSONObject("message");
			replyText = chatMessage.getString("chatMsg");

		}catch( JSONException je ){
			Logger2.logError("REPLY Regist Important View --> error :: "+ je.getMessage(), "[ImportantMsgItemTeams]");
		}

		this.text = replyText;
	}
	
	/**
	 * Runs after every parse: the two names default to "Unknown", the other strings to "", the
	 * enums to UNDEFINED and UNKNOWN, and flag to false.
	 */
	public final void normalizeFields(){
		this.senderId = this.senderId == null? -1L:this.senderId;
		this.localName = nullToDefault(this.localName, 0);
		this.globalName = nullToDefault(this.globalName, 0);
		this.imgUrl = nullToDefault(this.imgUrl, 1);
		this.text = nullToDefault(this.text, 1);
		this.fileContent = nullToDefault(this.fileContent, 1);
		this.mediaInfo = nullToDefault(this.mediaInfo, 1);
		this.mediaUrl = nullToDefault(this.mediaUrl, 1);
		this.mediaText = nullToDefault(this.mediaText, 1);
		this.mediaFilename = nullToDefault(this.mediaFilename, 1);
		this.mediaExtension = nullToDefault(this.mediaExtension, 1);
		this.mediaSender = nullToDefault(this.mediaSender, 1);
		this.mediaJson = nullToDefault(this.mediaJson, 1);
		this.rtfText = nullToDefault(this.rtfText, 1);
		
		this.messageType = (this.messageType == null)?MessageType.UNDEFINED:this.messageType;
		this.messageSubType = (this.messageSubType == null)?FileType.UNKNOWN:this.messageSubType;
		this.flag = this.flag != null?this.flag:false;
	}
	
	/**
	 * Type 1 gives "", any other type gives "Unknown"; non-null values, empty ones included, come
	 * back unchanged.
	 */
	public final String nullToDefault(String value, int type) {
		String retVal = value;
		if(retVal == null){
			if(type == 1){
				retVal = "";
			}else{
				retVal = "Unknown";
			}
		}
		return retVal;
	}

	/**
	 * messageType must be non-null, because a switch on a null enum throws NullPointerException.
	 */
	public final void assignByType(MessageType messageType, String content) {
		switch (messageType) {
			case TEXT:
				this.text = content;
				break;
			case FILE:
				this.fileContent = content;
				parseMediaInfo(content);
				break;
			case RTF:
				this.rtfText = content;
				break;
			case NCUSTOM:
				parseReplyContent(content);
				break;
			default:
				break;
		}
	}

	/**
	 * Only names that are still empty are filled; columns are read by position, so 0 and 1 must
	 * follow the projection order of local then global name.
	 */
	public void loadUserNames() {
		ProfileDataSource buddyModule = ModuleRegistry.getInstance().getBuddyModule();
		ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();

		Cursor cursor = buddyModule.queryUser(resolver, Long.toString(this.senderId),
				new String[]{UserProfileField2.LOCAL_NAME.getValue(), UserProfileField2.GLOBAL_NAME.getValue()}, null);

		try {
			// With no matching row, both names keep their current values.
			if ((cursor != null) && cursor.moveToFirst()) {
				if (TextUtils.isEmpty(this.localName))
					this.localName = cursor.getString(0);
				if (TextUtils.isEmpty(this.globalName))
					this.globalName = cursor.getString(1);
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
