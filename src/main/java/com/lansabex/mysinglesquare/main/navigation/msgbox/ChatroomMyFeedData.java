/*
 * Holds one chat message shown in a feed and fills most of its fields lazily from a raw JSON
 * message string. The content getters check whether their field is still null; if so they call
 * parseRawMessage, which reads the message type and content, routes them through parseContent to
 * the matching parser, and ends in applyDefaults. applyDefaults replaces every remaining null with
 * "", "Unknown" or a default enum, so later getters do not parse again. setRawMessage must
 * therefore be called before the first such getter; a parse of a null raw message only applies
 * defaults, and those defaults then block any reparse. Display text is built separately and on
 * demand by buildDisplayText, and the whole object travels between components as a Parcelable.
 */
package com.lansabex.mysinglesquare.main.navigation.msgbox;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCipherUtil;
import unnamed.ChatTextUtil;
import unnamed.ChatroomQueries;
import unnamed.ConfigManager;
import unnamed.EmoticonParser;
import unnamed.Logger2;
import unnamed.MediaMessageHelper;
import unnamed.ModuleManager;
import unnamed.PolicyKey2;
import unnamed.StringUtils;
import unnamed.UserProfileField;

public class ChatroomMyFeedData implements Parcelable{

	public static final String TAG = ChatroomMyFeedData.class.getSimpleName();

	/**
	 * Set by parseCustomReply from the custom type of an NCUSTOM message; it stays false for every
	 * other type.
	 */
	public boolean isReply = false;
	public long msgId, timestamp, chatroomId, updateTime, modifiedTime;
	/**
	 * state starts at -99 until setState or the parcel constructor assigns it.
	 */
	public int state = -99, revision;

	/** 원본 메시지 JSON */
	public String rawMessage;

	/**
	 * Only carried through the parcel; nothing else in this class reads it.
	 */
	public Integer optionalInt = null;
	/**
	 * Null means buildDisplayText has not run yet; both getters use that null as the trigger.
	 */
	public CharSequence originalText = null, translatedText = null;

	/**
	 * A null in the parsed fields means the raw message has not been parsed; after parsing,
	 * applyDefaults leaves them non-null, except mediaDigest, extraData, parentId, threadInfo and
	 * profileJson, which it does not touch.
	 */
	public String messageText, globalName, localName, content, mediaUrl, mediaInfo, mediaText,
			rawContent, fileName, fileExtension, fileSender, mediaJson, mediaDigest, 
			rtfContent, extraData, parentId, threadInfo, profileJson;

	/**
	 * Parsing never reads a user id from the JSON, so after a parse with no setter call this
	 * becomes -1 from applyDefaults.
	 */
	public Long userId = null;
	public MessageType messageType = null;
	public ChatMessageType mediaType = null;
	/**
	 * Boxed so that null can mean "not parsed yet", as opposed to a parsed false.
	 */
	public Boolean uploaded = null;
	public boolean flagged = false;
	public MsgItem msgItem = null;
	
	public String getRawMessage() {
		return rawMessage;
	}

	public void setRawMessage(String msg) {
		this.rawMessage = msg;
	}

	public final void parseRawMessage(String rawMessage) {

		// The raw message is encrypted before it is logged, so verbose logs do not hold message
		// text in plain form.
		if (Logger2.isVerboseEnabled()) {
			String encMsg = AesCipherUtil.encrypt("" + rawMessage);
			Logger2.logWarning("parseMyFeedChatMessageData mMsgId : " + msgId + " , originMsg : [[[[[[[[[" + encMsg + "]]]]]]]]]", TAG);
		}

		try {
			if (!TextUtils.isEmpty(rawMessage)) {

				JSONObject dataJson = new JSONObject(rawMessage);

				// A missing "gpbMsgType" or "content" key throws JSONException, so nothing is
				// parsed and only the defaults in the finally block apply.
				this.messageType = MessageType.fromCode(dataJson.getInt("gpbMsgType"));
				String jsonContent = dataJson.getString("content");

				// RTF content only has its Excel header removed; all other types go through
				// normalizeString.
				if (this.messageType == MessageType.RTF) {
					jsonContent = ChatTextUtil.removeExcelHeader(jsonContent);
				} else {
					jsonContent = StringUtils.normalizeString(jsonContent);
				}

				parseContent(this.messageType, jsonContent);
			}

		} catch (JSONException e) {
			Logger2.logError("json parsing error ==> " + e.getMessage(), TAG);
			
		} finally {
			// Runs on success, on empty input, after a JSON error and even when another exception
			// propagates, so the getters see non-null fields afterwards.
			applyDefaults();
		}
	}

	/**
	 * Reads the media entry of a MEDIA message; parseContent must already have set rawContent,
	 * because mediaDigest is derived from that field and not from the jsonContent argument.
	 */
	public final void parseMediaInfo(String jsonContent) {
		try {
			if (TextUtils.isEmpty(jsonContent)) {
				return;
			}

			MediaMessageEntry mediaMessageEntry = GsonUtil.JSON_PARSER.fromJson(jsonContent, MediaMessageEntry.class);
			if (mediaMessageEntry == null) return;

			MediaEntry mediaEntry = mediaMessageEntry.media;
			if(mediaEntry == null) return;

			mediaInfo = mediaEntry.info;
			// The URL is kept only when the entry declares a type; otherwise mediaUrl stays null
			// and becomes "" in applyDefaults.
			if (mediaEntry.type != null) {
				mediaUrl = mediaEntry.url;
			}

			ChatMessageType currentType = ChatMessageType.fromLabel(mediaEntry.type);
			mediaType = currentType;
			mediaText = StringUtils.normalizeString(ChatTextUtil.htmlToPlainText(mediaEntry.text));
			fileName = StringUtils.normalizeString(ChatTextUtil.htmlToPlainText(mediaEntry.filename));
			fileExtension = StringUtils.normalizeString(ChatTextUtil.htmlToPlainText(mediaEntry.extension));
			fileSender = mediaEntry.getFileSender();
			uploaded = mediaEntry.isUploaded();

			mediaJson = jsonContent;
			mediaDigest = MediaMessageHelper.getMediaExtraInfo(rawContent);
		} catch (Exception e) {
			Logger2.logError("parseMediaJsonInfo() got Exception " + e.getMessage(), TAG);
		}
	}

	/**
	 * Expects an object like {"ncustomtype":"reply","ncustomdata":{"message":{"chatMsg":"..."}}};
	 * the type match ignores case.
	 */
	public final void parseCustomReply(String rawContent) {
		try {
			final JSONObject replyJson = new JSONObject(rawContent);
			final String type = replyJson.getString("ncustomtype");

			if(type.equalsIgnoreCase("reply")) {//reply 라면 
				isReply = true;
			} else {
				isReply = false;
			}
			
			// isReply is already set at this point, so if the data part is missing the flag keeps
			// its value while messageText falls back to "".
			final JSONObject dataJson = replyJson.getJSONObject("ncustomdata");
			final JSONObject msgJson = dataJson.getJSONObject("message");
			messageText = msgJson.getString("chatMsg");
		} catch (JSONException e) {
			Logger2.logError("REPLY Regist Important View --> error :: " + e.getMessage(), TAG);
			messageText = "";
		}
	}

	/**
	 * Only TEXT, MEDIA, RTF and NCUSTOM fill anything; other types leave the fields null for
	 * applyDefaults to fill.
	 */
	public final void parseContent(MessageType type, String messageContent) {
		switch (type) {
			case TEXT:
				messageText = messageContent;
				break;
			case MEDIA:
				rawContent = messageContent;
				parseMediaInfo(messageContent);
				break;
			case RTF:
				rtfContent = messageContent;
				break;
			case NCUSTOM:
				parseCustomReply(messageContent);
				break;
			default:
				break;
		}
	}

	/**
	 * Option 0 gives "Unknown" for the two name fields, and option 1 gives "" for the content
	 * fields.
	 */
	public final void applyDefaults() {
		userId = getOrDefault(userId, -1L);
		
		localName = defaultIfNull(localName, 0);
		globalName = defaultIfNull(globalName, 0);
		content = defaultIfNull(content, 1);
		messageText = defaultIfNull(messageText, 1);
		rawContent = defaultIfNull(rawContent, 1);
		mediaInfo = defaultIfNull(mediaInfo, 1);
		mediaUrl = defaultIfNull(mediaUrl, 1);
		mediaText = defaultIfNull(mediaText, 1);
		fileName = defaultIfNull(fileName, 1);
		fileExtension = defaultIfNull(fileExtension, 1);
		fileSender = defaultIfNull(fileSender, 1);
		mediaJson = defaultIfNull(mediaJson, 1);
		rtfContent = defaultIfNull(rtfContent, 1);

		messageType = getOrDefault(messageType, MessageType.UNDEFINED);
		mediaType = getOrDefault(mediaType, ChatMessageType.UNKNOWN);
		uploaded = getOrDefault(uploaded, false);
	}

	private <T> T getOrDefault(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * Any option other than 1 yields "Unknown", so only the value 1 selects the empty string.
	 */
	public final String defaultIfNull(String value, int option) {
		if (value == null) {
			value = (option == 1) ? "" : "Unknown";
		}

		return value;
	}

	/**
	 * 원본 메시지를 리턴한다.
	 *
	 * @return 원본 메시지 리턴
	 */
	public String getContent() {
		// Parsing never assigns content itself; without a prior setContent call, this returns ""
		// from applyDefaults.
		if(this.content == null) {
			parseRawMessage(getRawMessage());
		}
		
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * 보낸 시간을 리턴한다.
	 *
	 * @return 보낸 시간 리턴
	 */
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	/**
	 * 전역적인 사용자의 이름을 리턴한다.
	 *
	 * returns as global name of the user.
	 */
	public String getGlobalName() {
		if(this.globalName == null) {
			parseRawMessage(getRawMessage());
		}

		// After a parse, applyDefaults has set a missing name to "Unknown", which is not empty;
		// the database lookup therefore runs only when the name was set to "".
		if(TextUtils.isEmpty(globalName)) {
			loadUserNames();
		}
		return globalName;
	}
	
	public void setGlobalName(String globalName) {
		this.globalName = globalName;
	}

	/**
	 * 사용자의 ID 를 리턴한다.
	 *
	 * @return "사용자의 ID"
	 */
	public long getUserId() {
		if(this.userId == null) {
			parseRawMessage(getRawMessage());
		}

		// Unboxing is safe here because a parse always leaves userId non-null, at -1 when no id
		// was set.
		return userId;
	}
	
	public void setUserId(Long userId) {
		this.userId = userId;
	}


	/**
	 * 지역적 사용자 이름을 리턴한다.
	 *
	 * returns as local name of the user
	 */
	public String getLocalName() {

		if(this.localName == null) {
			parseRawMessage(getRawMessage());
		}

		if(TextUtils.isEmpty(localName)) {
			loadUserNames();
		}

		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	//로컬 이름과 닉네임을 필요할때만 디비에서 불러온다.
	public void loadUserNames() {
		Cursor ch = null;
		try {
			ch = ModuleManager.getInstance().getBuddyModule().queryUser(CommonApplication.getAppContext().getContentResolver(),
					Long.toString(userId),
					new String[] {UserProfileField.LOCAL_NAME.getValue(), UserProfileField.GLOBAL_NAME.getValue()}, null);
			if(ch != null) {
				if (ch.moveToFirst()) {
					if (TextUtils.isEmpty(localName)) {
						localName = ch.getString(0);
					}

					if (TextUtils.isEmpty(globalName)) {
						globalName = ch.getString(1);
					}
				}
			}
		} finally {
			if(ch != null) {
				ch.close();
			}
		}
	}
	
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}

	public void setMsgItem(MsgItem msgItem) {
		this.msgItem = msgItem;
	}

	public void setThreadInfo(String threadInfo) {
		this.threadInfo = threadInfo;
	}
	
	public void setProfileJson(String profileJson) {
		this.profileJson = profileJson;
	}
	
	public CharSequence getTranslatedText() {

		if (this.translatedText == null) {
			buildDisplayText();
		}
		
		return this.translatedText;
	}
	
	/**
	 * Chooses the source text by type: TEXT and NCUSTOM use messageText; FILE, DOCUMENT, IMAGE and
	 * VIDEO media use mediaInfo; AUDIO uses fileName; other media use mediaText. getMessageType is
	 * called first, so it may trigger the parse that fills these fields.
	 */
	public final void buildDisplayText() {
		String fileType = "";
		
		if(getMessageType() == MessageType.TEXT) {
			fileType = this.messageText;
		} else if(messageType == MessageType.MEDIA) {
			
			if(mediaType == ChatMessageType.FILE || mediaType == ChatMessageType.DOCUMENT) {
				fileType = mediaInfo;
			} else if(mediaType == ChatMessageType.AUDIO) {
				fileType = fileName;
			} else if(mediaType == ChatMessageType.IMAGE) {
				fileType = mediaInfo;
			} else if(mediaType == ChatMessageType.VIDEO) {
				fileType = mediaInfo;
			} else {
				fileType = mediaText;
			}
			
		} else if(messageType == MessageType.NCUSTOM) {
			fileType = this.messageText;
		}
		
		CharSequence translatedText = "";
		
		// An empty source sets both outputs to "" rather than null, so the getters do not rebuild
		// each time.
		if(TextUtils.isEmpty(fileType)) {
			this.originalText = "";
			this.translatedText = "";
			return;
		}

		fileType = StringUtils.normalizeString(ChatTextUtil.htmlToPlainText(fileType));

		// A translated message holds three parts joined by the separator: the first is the
		// original and the third the translation, while the middle part is ignored. For example,
		// "Hi<!-- TRANS SEPERATOR -->x<!-- TRANS SEPERATOR -->Bonjour" gives "Hi" and "Bonjour".
		if(fileType.contains("<!-- TRANS SEPERATOR -->")) {

			String[] items = fileType.split("<!-- TRANS SEPERATOR -->");
			
			if(items.length >= 3) {
				String plainText = ChatTextUtil.htmlToPlainText(items[2]);
				translatedText = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), plainText, getMessageType());
				
				// The limit comes from the policy config as a string. With a limit of 5, "Bonjour"
				// is cut to "Bonjo"; only the translation is shortened.
				int maxLen = Integer.parseInt(ConfigManager.getConfig().getString(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
				
				if(translatedText.length() > maxLen) {
					translatedText = translatedText.subSequence(0, maxLen);
				}
				
				this.originalText = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), items[0], getMessageType());
			} else {
				// With fewer than three parts, the whole normalized string becomes the original
				// without emoticon spans, and the translation stays "".
				this.originalText = fileType;
			}
		} else {
			String originText = ChatTextUtil.htmlToPlainText(fileType);
			this.originalText = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), originText, getMessageType());
		}	

		if(TextUtils.isEmpty(this.originalText)) {
			this.originalText = "";
		}
		
		if(translatedText== null || TextUtils.isEmpty(translatedText)) {
			translatedText = "";
		}
		
		this.translatedText = translatedText;
	}

	/**
	 * 보여지는 원본 채팅 메시지를 리턴한다.
	 *
	 * @return 보여지는 원본 채팅 메시지
	 */
	public CharSequence getOriginalText() {
		if(this.originalText == null) {
			buildDisplayText();
		}

		return this.originalText;
	}

	/**
	 * 부모메시지 아이디 설정 (답장일 경우)
	 *
	 * @param parentId
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * 채팅방을 알아낸다.
	 *
	 * @return 채팅방
	 */
	public ChatroomEntity getChatroom() {
		// Looks up the chatroom on every call; nothing is cached in this object.
		return ChatroomQueries.getChatroomEntity(this.getChatroomId());
	}

	/**
	 * 메시지ID를 구한다
	 * @return
	 */
	public long getMsgId() {
		return msgId;
	}
	
	public void setChatroomId(long id) {
		chatroomId = id;
	}
	
	/**
	 * 추가 정볼 설정
	 *
	 * @param extraData
	 */
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public String getThreadInfo() {
		return threadInfo;
	}

	public String getProfileJson() {
		return profileJson;
	}

	/**
	 * 사용자 프로파일 정보를 받아온다.
	 *
	 * @return "사용자 프로파일 정보"
	 */
	public ChatroomProfileInfo getProfileInfo() {
		// Parses profileJson anew on each call, so callers get a fresh object every time.
		return GsonUtil.JSON_PARSER.fromJson(this.profileJson, ChatroomProfileInfo.class);
	}

	/**
	 * 부모메시지 아이디 조회
	 *
	 * @return
	 */
	public String getParentId() {
		return parentId;
	}
	
	public MsgItem getMsgItem() {
		return msgItem;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getChatroomId() {
		return chatroomId;
	}
	
	public String getFileExtension() {
		if(this.fileExtension == null) {
			parseRawMessage(getRawMessage());
		}
		
		return fileExtension;
	}
	
	public String getFileName() {
		if(this.fileName == null) {
			parseRawMessage(getRawMessage());
		}
		
		return fileName;
	}
	
	public String getMediaInfo() {
		if(this.mediaInfo == null) {
			parseRawMessage(getRawMessage());
		}
		
		return mediaInfo;
	}
	
	public String getMediaJson() {
		if(this.mediaJson == null) {
			parseRawMessage(getRawMessage());
		}
		
		return mediaJson;
	}
	
	public String getRawContent() {
		if(this.rawContent == null) {
			parseRawMessage(getRawMessage());
		}
		
		return rawContent;
	}
	
	public String getFileSender() {
		if(this.fileSender == null) {
			parseRawMessage(getRawMessage());
		}
		
		return fileSender;
	}
	
	public String getMediaText() {
		if(this.mediaText == null) {
			parseRawMessage(getRawMessage());
		}
		
		return mediaText;
	}
	
	public ChatMessageType getMediaType() {
		if(this.mediaType == null) {
			parseRawMessage(getRawMessage());
		}
		
		return mediaType;
	}
	
	public String getMediaUrl() {
		if(this.mediaUrl == null) {
			parseRawMessage(getRawMessage());
		}
		
		return mediaUrl;
	}

	public String getMessageText() {
		if(this.messageText == null) {
			parseRawMessage(getRawMessage());
		}

		return messageText;
	}

	public boolean isUploaded() {
		if(this.uploaded == null) {
			parseRawMessage(getRawMessage());
		}

		return uploaded;
	}
	
	public String getRtfContent() {
		if(this.rtfContent == null) {
			// Sanitizing happens only on the first call that finds the field null; after that the
			// stored sanitized value is returned as is.
			parseRawMessage(getRawMessage());
			try {
				rtfContent = StringUtils.sanitizeString(rtfContent);
			} catch (Exception e) {
				Logger2.logDebug("got exception in showOpenExcelData :" + e, TAG);
				// A failure while sanitizing yields "" instead of passing on the exception.
				rtfContent = "";
			}
		}
		
		return rtfContent;
	}
	
	/**
	 * 메시지 형을 알아낸다
	 *
	 * @return 메시지 형
	 */
	public MessageType getMessageType() {
		if(this.messageType == null) {
			parseRawMessage(getRawMessage());
		}
		
		return messageType;
	}

	/**
	 * All lazy fields start null, so the first content getter parses whatever rawMessage holds at
	 * that moment.
	 */
	public ChatroomMyFeedData() {}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(msgId);
		dest.writeLong(timestamp);
		dest.writeLong(chatroomId);
		dest.writeLong(updateTime);
		dest.writeLong(modifiedTime);
		dest.writeString(rawMessage);
		dest.writeValue(optionalInt);
		dest.writeString(messageText);
		dest.writeValue(userId);
		dest.writeString(localName);
		dest.writeString(globalName);
		dest.writeString(content);
		// Enums are written as ordinals with -1 for null, so reordering the constants of
		// MessageType or ChatMessageType changes how existing parcels are decoded.
		dest.writeInt((messageType == null) ? -1 : messageType.ordinal());
		dest.writeInt((mediaType == null) ? -1 : mediaType.ordinal());
		dest.writeString(mediaUrl);
		dest.writeString(mediaInfo);
		dest.writeString(mediaText);
		dest.writeString(rawContent);
		dest.writeString(fileName);
		dest.writeString(fileExtension);
		dest.writeString(fileSender);
		// writeValue is used for the boxed fields so that null survives the round trip, unlike a
		// primitive write.
		dest.writeValue(uploaded);
		dest.writeString(mediaJson);
		dest.writeString(mediaDigest);
		dest.writeString(rtfContent);
		dest.writeByte((byte) (flagged ? 1 : 0));
		dest.writeByte((byte) (isReply ? 1 : 0));
		dest.writeString(extraData);
		dest.writeString(parentId);
		dest.writeString(threadInfo);
		dest.writeString(profileJson);
		dest.writeInt(state);
		dest.writeInt(revision);
	}

	/**
	 * Required by Parcelable; it rebuilds each object through the parcel constructor.
	 */
	public static final Creator<ChatroomMyFeedData> CREATOR = new Creator<ChatroomMyFeedData>() {
		@Override
		public ChatroomMyFeedData createFromParcel(Parcel source) {
			return new ChatroomMyFeedData(source);
		}

		@Override
		public ChatroomMyFeedData[] newArray(int size) {
			return new ChatroomMyFeedData[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel wrote them; a null lazy field read back here
	 * still triggers parsing on its first getter call.
	 */
	public ChatroomMyFeedData(Parcel in) {
		msgId = in.readLong();
		timestamp = in.readLong();
		chatroomId = in.readLong();
		updateTime = in.readLong();
		modifiedTime = in.readLong();
		rawMessage = in.readString();
		optionalInt = (Integer) in.readValue(Integer.class.getClassLoader());
		messageText = in.readString();
		userId = (Long) in.readValue(Long.class.getClassLoader());
		localName = in.readString();
		globalName = in.readString();
		content = in.readString();
		int msgTypeCode = in.readInt();
		// An ordinal indexes straight into values(), so -1 restores null and any other number must
		// be a valid ordinal.
		messageType = (msgTypeCode == -1) ? null : MessageType.values()[msgTypeCode];
		int mediaTypeCode = in.readInt();
		mediaType = (mediaTypeCode == -1) ? null : ChatMessageType.values()[mediaTypeCode];
		mediaUrl = in.readString();
		mediaInfo = in.readString();
		mediaText = in.readString();
		rawContent = in.readString();
		fileName = in.readString();
		fileExtension = in.readString();
		fileSender = in.readString();
		uploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
		mediaJson = in.readString();
		mediaDigest = in.readString();
		rtfContent = in.readString();
		flagged = in.readByte() != 0;
		isReply = in.readByte() != 0;
		extraData = in.readString();
		parentId = in.readString();
		threadInfo = in.readString();
		profileJson = in.readString();
		state = in.readInt();
		revision = in.readInt();
	}

	public void bindChatroom(ChatroomEntity chatroom) {}
}
