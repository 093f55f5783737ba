/*
 * Holds one entry for the important-messages list and derives its sender, text and media fields
 * from a raw JSON message string only when first asked. Callers fill identifiers, timestamps,
 * chatroom data and rawMessage through setters. The first getter that finds a parsed field still
 * null runs parseMessage, which reads the sender and type keys and routes the content by message
 * type to text, media JSON, RTF or custom reply parsing. normalizeFields then replaces nulls with
 * defaults, so later getters return cached values. buildDisplayText turns the parsed content into
 * main and shortened display text, and writeToParcel and the Parcel constructor move the object
 * through an Android Parcel in one shared field order.
 */
package com.lansabex.mysinglesquare.main.messaging.important.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.messaging.model.MsgItem;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AesCipherUtil;
import unnamed.ChatTextUtil;
import unnamed.ConfigManager;
import unnamed.EmoticonParser;
import unnamed.Logger2;
import unnamed.MediaMessageHelper;
import unnamed.ModuleManager;
import unnamed.PolicyKey2;
import unnamed.StringUtils;
import unnamed.UserProfileField;

public class ImportantMsgItem implements Parcelable {
   public long msgId;
   public long clientMsgId;
   public long createTime;
   public long readTime;
   public long messageTime;
   public long updateTime;
   /**
    * JSON source that every parsed field below is derived from; the parsed fields stay null until
    * parseMessage has run on it.
    */
   public String rawMessage = null;
   public Integer typeCode = null;
   /**
    * Cached results of buildDisplayText; null means not built yet, while "" means built but empty.
    */
   public CharSequence displayText = null;
   public CharSequence limitedText = null;
   public String textContent = null;
   public Long senderId = null;
   public String senderLocalName = null;
   public String senderGlobalName = null;
   public String senderProfileUrl = null;
   public MessageType msgType = null;
   public ChatMessageType mediaType = null;
   public String mediaUrl = null;
   public String mediaInfo = null;
   public String mediaText = null;
   public String mediaContent = null;
   public String mediaFilename = null;
   public String mediaExtension = null;
   public String mediaSender = null;
   public Boolean uploaded = null;
   public String mediaJson = null;
   public String mediaExtraInfo = null;
   public String rtfText = null;
   /**
    * flagOne, keyword and typeCode are only stored and carried through the Parcel here; nothing in
    * this class reads them to decide anything.
    */
   public boolean flagOne = false;
   public boolean isReply = false;
   public String keyword = null;
   public String chatroomId = null;
   public String chatroomName = null;
   public String chatroomTitle = null;
   /**
    * -99 is the starting value both for a new object and for one read from a Parcel until the
    * stored value is read over it.
    */
   public int sortOrder = -99;
   public ChatroomEntity chatroom = null;
   public MsgItem msgItem = null;
   public String extraInfo = null;

   public static final Creator<ImportantMsgItem> CREATOR = new Creator<ImportantMsgItem>() {
      public ImportantMsgItem createFromParcel(Parcel in) {
         return new ImportantMsgItem(in);
      }

      public ImportantMsgItem[] newArray(int size) {
         return new ImportantMsgItem[size];
      }
   };

   public ImportantMsgItem() {
   }

   public long getMsgId() {
      return this.msgId;
   }

   public long getClientMsgId() {
      return this.clientMsgId;
   }

   /**
    * Lazy pattern shared by the parsed getters: a null field triggers a full parse of rawMessage.
    * Because normalizeFields gives almost every parsed field a non-null default, the parse
    * normally runs once per object.
    */
   public MessageType getMsgType() {
      if (this.msgType == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.msgType;
   }

   public MsgItem getMsgItem() {
      return this.msgItem;
   }

   public ChatroomEntity getChatroom() {
      return this.chatroom;
   }

   public long getCreateTime() {
      return this.createTime;
   }

   public long getMessageTime() {
      return this.messageTime;
   }

   public long getReadTime() {
      return this.readTime;
   }

   public long getUpdateTime() {
      return this.updateTime;
   }

   public String getExtraInfo() {
      return this.extraInfo;
   }

   public String getRawMessage() {
      return this.rawMessage;
   }

   public String getTextContent() {
      if (this.textContent == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.textContent;
   }

   /**
    * The translation sent after the original text ("<!-- TRANS SEPERATOR -->"), or null.
    */
   public String getTranslatedContent() {
      String[] parts = com.lansabex.teams.common.util.TeamsStringUtils.splitTranslations(getTextContent());
      return parts != null && parts.length >= 2 ? parts[parts.length - 1] : null;
   }

   public long getSenderId() {
      if (this.senderId == null) {
         this.parseMessage(this.getRawMessage());
      }

      // After a parse the value is never null, because normalizeFields sets -1 when the JSON had
      // no usable senderId, so the unboxing here does not fail.
      return this.senderId;
   }

   public String getSenderLocalName() {
      if (this.senderLocalName == null) {
         this.parseMessage(this.getRawMessage());
      }

      // A name missing from the JSON becomes "Unknown", which is not empty, so the contact lookup
      // runs only when the JSON held an empty string for the name.
      if (TextUtils.isEmpty(this.senderLocalName)) {
         this.loadSenderName();
      }

      return this.senderLocalName;
   }

   public String getSenderGlobalName() {
      if (this.senderGlobalName == null) {
         this.parseMessage(this.getRawMessage());
      }

      if (TextUtils.isEmpty(this.senderGlobalName)) {
         this.loadSenderName();
      }

      return this.senderGlobalName;
   }

   public String getSenderProfileUrl() {
      if (this.senderProfileUrl == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.senderProfileUrl;
   }

   public ChatMessageType getMediaType() {
      if (this.mediaType == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaType;
   }

   public String getMediaUrl() {
      if (this.mediaUrl == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaUrl;
   }

   public String getMediaInfo() {
      if (this.mediaInfo == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaInfo;
   }

   public String getMediaText() {
      if (this.mediaText == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaText;
   }

   public String getMediaContent() {
      if (this.mediaContent == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaContent;
   }

   public String getMediaFilename() {
      if (this.mediaFilename == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaFilename;
   }

   public String getMediaExtension() {
      if (this.mediaExtension == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaExtension;
   }

   public String getMediaSender() {
      if (this.mediaSender == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaSender;
   }

   public boolean isUploaded() {
      if (this.uploaded == null) {
         this.parseMessage(this.getRawMessage());
      }

      // Unboxing is safe after a parse because normalizeFields turns a null uploaded into false.
      return this.uploaded;
   }

   public String getMediaJson() {
      if (this.mediaJson == null) {
         this.parseMessage(this.getRawMessage());
      }

      return this.mediaJson;
   }

   public String getChatroomName() {
      return this.chatroomName;
   }

   public String getChatroomTitle() {
      return this.chatroomTitle;
   }

   public String getChatroomId() {
      return this.chatroomId;
   }

   public int getSortOrder() {
      return this.sortOrder;
   }

   public String getRtfText() {
      if (this.rtfText == null) {
         this.parseMessage(this.getRawMessage());

         // The conversion runs only on this first, parsing call; a failure leaves rtfText as "" so
         // the parse and conversion are not retried on later calls.
         try {
            this.rtfText = StringUtils.rtfToPlainText(this.rtfText);
         } catch (Exception e) {
            Logger2.logDebug("got exception in showOpenExcelData :" + e, "[ImportantMsgItem]");
            this.rtfText = "";
         }
      }

      return this.rtfText;
   }

   public CharSequence getDisplayText() {
      if (this.displayText == null) {
         this.buildDisplayText();
      }

      return this.displayText;
   }

   public CharSequence getLimitedText() {
      if (this.limitedText == null) {
         this.buildDisplayText();
      }

      return this.limitedText;
   }

   /**
    * Fills the parsed fields from originMsg. Keys are read in order with getString/getLong, so a
    * missing key throws JSONException and skips every later key. Empty or null input parses
    * nothing, and the finally block still applies defaults in all cases.
    */
   public final void parseMessage(String originMsg) {
      if (Logger2.isVerboseEnabled()) {
         // The raw message goes to the verbose log only in encrypted form.
         Logger2.logWarning("parseChatMessageData mMsgId : " + this.msgId + " , originMsg : [[[[[[[[[" + AesCipherUtil.encrypt("" + originMsg) + "]]]]]]]]]", "[ImportantMsgItem]");
      }

      try {
         if (!TextUtils.isEmpty(originMsg)) {
            JSONObject chatMsgJson = new JSONObject(originMsg);
            this.senderId = chatMsgJson.getLong("senderId");
            this.senderLocalName = chatMsgJson.getString("senderLocalName");
            this.senderGlobalName = chatMsgJson.getString("senderGlobalName");
            this.senderProfileUrl = chatMsgJson.getString("senderProfileUrl");
            this.msgType = MessageType.fromMsgType(chatMsgJson.getInt("gpbMsgType"));
            String message = chatMsgJson.getString("content");
            ChatTextUtil.getSenderType(message);
            // RTF content has its Excel header stripped instead of being normalized, and it is
            // kept apart from the plain-text path.
            String normalizedContent = this.msgType == MessageType.RTF ? ChatTextUtil.removeExcelHeader(message) : StringUtils.normalize(message);
            this.setContentByType(this.msgType, normalizedContent);
         }
      } catch (JSONException e) {
         Logger2.logError("json parsing error ==> " + e.getMessage(), "[ImportantMsgItem]");
      } finally {
         // Runs even after a JSON error, so the lazy getters see defaults instead of null and do
         // not parse again.
         this.normalizeFields();
      }

   }

   /**
    * Stores content in the field that matches its type. MEDIA also fills the media fields and
    * NCUSTOM extracts a reply text; any other type stores nothing, so its text stays "" after
    * normalization.
    */
   public final void setContentByType(MessageType msgType, String content) {
      switch(msgType) {
      case TEXT:
         this.textContent = content;
         break;
      case MEDIA:
         // mediaContent must be set before parseMediaJsonInfo, because that method passes it to
         // MediaMessageHelper at its end.
         this.mediaContent = content;
         this.parseMediaJsonInfo(content);
         break;
      case RTF:
         this.rtfText = content;
         break;
      case NCUSTOM:
         this.parseReplyJson(content);
      }

   }

   /**
    * Reads a MediaMessageEntry through Gson and copies its media part into the media fields. Empty
    * input, a null entry or a null media part returns with nothing set. Any exception is logged,
    * and fields assigned before it stay set while later ones are skipped.
    */
   public final void parseMediaJsonInfo(String jsonString) {
      try {
         if (TextUtils.isEmpty(jsonString)) {
            return;
         }

         MediaMessageEntry mediaMessageEntry = GsonUtil.JSON_PARSER.fromJson(jsonString, MediaMessageEntry.class);
         if (mediaMessageEntry == null) {
            return;
         }

         MediaEntry mediaEntry = mediaMessageEntry.media;
         if (mediaEntry == null) {
            return;
         }

         this.mediaInfo = mediaEntry.info;
         String type = mediaEntry.type;
         if (type != null) {
            // The URL is taken only when a type label exists; otherwise mediaUrl stays null and
            // becomes "" in normalizeFields.
            this.mediaUrl = mediaEntry.url;
         }

         this.mediaType = ChatMessageType.fromLabel(type);
         this.mediaText = StringUtils.normalize(ChatTextUtil.htmlToPlainText(mediaEntry.text));
         this.mediaFilename = StringUtils.normalize(ChatTextUtil.htmlToPlainText(mediaEntry.filename));
         this.mediaExtension = StringUtils.normalize(ChatTextUtil.htmlToPlainText(mediaEntry.extension));
         this.mediaSender = mediaEntry.getFileSender();
         this.uploaded = mediaEntry.isUploaded();
         this.mediaJson = jsonString;
         this.mediaExtraInfo = MediaMessageHelper.getMediaExtraInfo(this.mediaContent);
      } catch (Exception e) {
         Logger2.logError("parseMediaJsonInfo() got Exception " + e.getMessage(), "[ImportantMsgItem]");
      }

   }

   /**
    * Expects content such as {"ncustomtype":"reply","ncustomdata":{"message":{"chatMsg":"Hi"}}},
    * which gives isReply true and textContent "Hi".
    */
   public final void parseReplyJson(String contentJson) {
      String customMessage = "";

      try {
         JSONObject json = new JSONObject(contentJson);
         // The type test ignores case, so "REPLY" also counts, and any other value clears isReply.
         if (json.getString("ncustomtype").equalsIgnoreCase("reply")) {
            this.isReply = true;
         } else {
            this.isReply = false;
         }

         JSONObject messageObj = json.getJSONObject("ncustomdata").getJSONObject("message");
         customMessage = messageObj.getString("chatMsg");
      } catch (JSONException e) {
         Logger2.logError("REPLY Regist Important View --> error :: " + e.getMessage(), "[ImportantMsgItem]");
      }

      // On any JSON failure textContent becomes "" and not null, but an isReply value already set
      // before the failure is kept.
      this.textContent = customMessage;
   }

   /**
    * Defaults applied after every parse: senderId becomes -1, the two sender names become
    * "Unknown", and the other strings become "". The enums fall back to UNDEFINED and UNKNOWN, and
    * uploaded falls back to false. rawMessage and mediaExtraInfo are left as they are.
    */
   public final void normalizeFields() {
      this.senderId = this.senderId == null ? -1L : this.senderId;
      this.senderLocalName = this.withDefault(this.senderLocalName, 0);
      this.senderGlobalName = this.withDefault(this.senderGlobalName, 0);
      this.senderProfileUrl = this.withDefault(this.senderProfileUrl, 1);
      this.textContent = this.withDefault(this.textContent, 1);
      this.mediaContent = this.withDefault(this.mediaContent, 1);
      this.mediaInfo = this.withDefault(this.mediaInfo, 1);
      this.mediaUrl = this.withDefault(this.mediaUrl, 1);
      this.mediaText = this.withDefault(this.mediaText, 1);
      this.mediaFilename = this.withDefault(this.mediaFilename, 1);
      this.mediaExtension = this.withDefault(this.mediaExtension, 1);
      this.mediaSender = this.withDefault(this.mediaSender, 1);
      this.mediaJson = this.withDefault(this.mediaJson, 1);
      this.rtfText = this.withDefault(this.rtfText, 1);
      this.msgType = this.msgType == null ? MessageType.UNDEFINED : this.msgType;
      this.mediaType = this.mediaType == null ? ChatMessageType.UNKNOWN : this.mediaType;
      this.uploaded = this.uploaded != null ? this.uploaded : false;
      this.extraInfo = this.withDefault(this.extraInfo, 1);
   }

   // A null value becomes "" when defaultType is 1, otherwise "Unknown".
   public final String withDefault(String original, int defaultType) {
      return original == null ? (defaultType == 1 ? "" : "Unknown") : original;
   }

   /**
    * Looks up the sender by senderId in the buddy module and fills only the names that are still
    * empty. senderId must already be set, which the calling getters ensure by parsing first.
    */
   public void loadSenderName() {
      Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryUser(CommonApplication.getAppContext().getContentResolver(), Long.toString(this.senderId), new String[]{UserProfileField.LOCAL_NAME.getValue(), UserProfileField.GLOBAL_NAME.getValue()}, null);
      if (cursor != null) {
         try {
            if (cursor.moveToFirst()) {
               if (TextUtils.isEmpty(this.senderLocalName)) {
                  // Column 0 is the local name and column 1 the global name, matching the order of
                  // the projection array passed to queryUser.
                  this.senderLocalName = cursor.getString(0);
               }

               if (TextUtils.isEmpty(this.senderGlobalName)) {
                  this.senderGlobalName = cursor.getString(1);
               }
            }
         } catch (Throwable e) {
            // Closes the cursor when reading fails, attaches any close error to the original one,
            // and rethrows the original, so the cursor is not left open on either path.
            try {
               cursor.close();
            } catch (Throwable closeError) {
               e.addSuppressed(closeError);
            }

            throw e;
         }
      }

      if (cursor != null) {
         cursor.close();
      }
   }

   /**
    * Reads msgType, mediaType and the content fields directly rather than through the getters, so
    * parseMessage must have filled them first. With msgType still null the source is "" and both
    * texts become empty.
    */
   public final void buildDisplayText() {
      String displayTextSrc;
      if (this.msgType == MessageType.TEXT) {
         displayTextSrc = this.textContent;
      } else if (this.msgType == MessageType.MEDIA) {
         // Files, documents, images and videos show their info string, audio shows its file name,
         // and any other media type shows its text.
         if (this.mediaType == ChatMessageType.FILE || this.mediaType == ChatMessageType.DOCUMENT) {
            displayTextSrc = this.mediaInfo;
         } else if (this.mediaType == ChatMessageType.AUDIO) {
            displayTextSrc = this.mediaFilename;
         } else if (this.mediaType == ChatMessageType.IMAGE) {
            displayTextSrc = this.mediaInfo;
         } else if (this.mediaType == ChatMessageType.VIDEO) {
            displayTextSrc = this.mediaInfo;
         } else {
            displayTextSrc = this.mediaText;
         }
      } else if (this.msgType == MessageType.NCUSTOM) {
         displayTextSrc = this.textContent;
      } else {
         displayTextSrc = "";
      }

      // An empty source sets both texts to "" at once, so getDisplayText and getLimitedText do not
      // try to build them again.
      if (TextUtils.isEmpty(displayTextSrc)) {
         this.displayText = "";
         this.limitedText = "";
      } else {
         displayTextSrc = StringUtils.normalize(ChatTextUtil.htmlToPlainText(displayTextSrc));
         String[] displayTextSplit = null;
         // The text is split only when it holds the translation separator; without the separator,
         // splitting is skipped and the whole text is used.
         if (displayTextSrc.contains("<!-- TRANS SEPERATOR -->")) {
            displayTextSplit = displayTextSrc.split("<!-- TRANS SEPERATOR -->");
         }

         // Part 0 is shown as the main text, part 2 as the shortened text.
         if (displayTextSplit != null && displayTextSplit.length >= 3) {
            // The length limit comes from the MAXIMUM_MESSAGE_LENGTH policy value, which must
            // parse as an int. Parsing fails with an exception otherwise.
            int reduceLen = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_MESSAGE_LENGTH.name()));
            String origin = displayTextSplit[2];
            origin = ChatTextUtil.htmlToPlainText(origin);
            CharSequence reduceStr = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), origin, this.getMsgType());
            // Example: a third part "Hello there" with a limit of 5 gives limitedText "Hello",
            // while a part of 5 or fewer characters is kept whole.
            reduceStr = reduceStr.length() > reduceLen ? reduceStr.subSequence(0, reduceLen) : reduceStr;
            this.limitedText = reduceStr;
            this.displayText = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), displayTextSplit[0], this.getMsgType());
         } else if (displayTextSplit != null) {
            this.displayText = displayTextSrc;
         } else {
            // Without a separator the text goes through HTML-to-plain-text a second time before it
            // is built into a spannable.
            displayTextSrc = ChatTextUtil.htmlToPlainText(displayTextSrc);
            this.displayText = EmoticonParser.buildReplySpannable(MainApplication.getInstance3(), displayTextSrc, this.getMsgType());
         }

         // Ensures neither field is left null or empty-but-non-"" after building, so the null
         // checks in the getters stop further rebuilds.
         this.displayText = TextUtils.isEmpty(this.displayText) ? "" : this.displayText;
         this.limitedText = TextUtils.isEmpty(this.limitedText) ? "" : this.limitedText;
      }

   }

   public void setMsgId(long msgId) {
      this.msgId = msgId;
   }

   public void setClientMsgId(long clientMsgId) {
      this.clientMsgId = clientMsgId;
   }

   public void setMsgItem(MsgItem msgItem) {
      this.msgItem = msgItem;
   }

   public void setChatroom(ChatroomEntity mChatroom) {
      this.chatroom = mChatroom;
   }

   public void setCreateTime(long createTime) {
      this.createTime = createTime;
   }

   public void setMessageTime(long messageTime) {
      this.messageTime = messageTime;
   }

   public void setReadTime(long readTime) {
      this.readTime = readTime;
   }

   public void setUpdateTime(long updateTime) {
      this.updateTime = updateTime;
   }

   public void setExtraInfo(String extraInfo) {
      this.extraInfo = extraInfo;
   }

   public void setRawMessage(String rawMessage) {
      this.rawMessage = rawMessage;
   }

   public void setChatroomName(String chatroomName) {
      this.chatroomName = chatroomName;
   }

   public void setChatroomTitle(String chatroomTitle) {
      this.chatroomTitle = chatroomTitle;
   }

   public void setKeyword(String keyword) {
      this.keyword = keyword;
   }

   public void setChatroomId(String chatroomId) {
      this.chatroomId = chatroomId;
   }

   public void setSortOrder(int sortOrder) {
      this.sortOrder = sortOrder;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * The write order here must match the read order in the Parcel constructor field by field.
    * displayText, limitedText, chatroom, msgItem and extraInfo are not written, so a copy read
    * back has them null and rebuilds the texts on demand.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeLong(this.msgId);
      dest.writeLong(this.clientMsgId);
      dest.writeLong(this.createTime);
      dest.writeLong(this.readTime);
      dest.writeLong(this.messageTime);
      dest.writeLong(this.updateTime);
      dest.writeString(this.rawMessage);
      // writeValue is used for the boxed Integer, Long and Boolean fields so that null survives
      // the round trip. writeLong or writeInt would unbox and fail on null.
      dest.writeValue(this.typeCode);
      dest.writeString(this.textContent);
      dest.writeValue(this.senderId);
      dest.writeString(this.senderLocalName);
      dest.writeString(this.senderGlobalName);
      dest.writeString(this.senderProfileUrl);
      // Enums are stored by ordinal with -1 for null. Reordering the constants of MessageType or
      // ChatMessageType changes what a stored number maps back to.
      dest.writeInt(this.msgType == null ? -1 : this.msgType.ordinal());
      dest.writeInt(this.mediaType != null ? this.mediaType.ordinal() : -1);
      dest.writeString(this.mediaUrl);
      dest.writeString(this.mediaInfo);
      dest.writeString(this.mediaText);
      dest.writeString(this.mediaContent);
      dest.writeString(this.mediaFilename);
      dest.writeString(this.mediaExtension);
      dest.writeString(this.mediaSender);
      dest.writeValue(this.uploaded);
      dest.writeString(this.mediaJson);
      dest.writeString(this.mediaExtraInfo);
      dest.writeString(this.rtfText);
      // Booleans go out as a single byte, 1 for true and 0 for false; the reader treats any
      // non-zero byte as true.
      dest.writeByte((byte)(this.flagOne ? 1 : 0));
      dest.writeByte((byte)(this.isReply ? 1 : 0));
      dest.writeString(this.keyword);
      dest.writeString(this.chatroomId);
      dest.writeString(this.chatroomName);
      dest.writeString(this.chatroomTitle);
      dest.writeInt(this.sortOrder);
   }

   /**
    * Restores an object written by writeToParcel. The fields are first reset to the same starting
    * values as their initializers, and then read in the exact order they were written.
    */
   public ImportantMsgItem(Parcel in) {
      this.typeCode = null;
      this.displayText = null;
      this.limitedText = null;
      this.textContent = null;
      this.senderId = null;
      this.senderLocalName = null;
      this.senderGlobalName = null;
      this.senderProfileUrl = null;
      this.msgType = null;
      this.mediaType = null;
      this.mediaUrl = null;
      this.mediaInfo = null;
      this.mediaText = null;
      this.mediaContent = null;
      this.mediaFilename = null;
      this.mediaExtension = null;
      this.mediaSender = null;
      this.uploaded = null;
      this.mediaJson = null;
      this.mediaExtraInfo = null;
      this.rtfText = null;
      this.flagOne = false;
      this.isReply = false;
      this.keyword = null;
      this.chatroomId = null;
      this.chatroomName = null;
      this.chatroomTitle = null;
      this.sortOrder = -99;
      this.chatroom = null;
      this.msgItem = null;
      this.extraInfo = null;
      this.msgId = in.readLong();
      this.clientMsgId = in.readLong();
      this.createTime = in.readLong();
      this.readTime = in.readLong();
      this.messageTime = in.readLong();
      this.updateTime = in.readLong();
      this.rawMessage = in.readString();
      // The class loader of the boxed type is passed so readValue can rebuild the Integer, Long or
      // Boolean, or null, written by writeValue.
      this.typeCode = (Integer)in.readValue(Integer.class.getClassLoader());
      this.textContent = in.readString();
      this.senderId = (Long)in.readValue(Long.class.getClassLoader());
      this.senderLocalName = in.readString();
      this.senderGlobalName = in.readString();
      this.senderProfileUrl = in.readString();
      int tmpMsgType = in.readInt();
      // -1 maps back to null. Any other number indexes the enum values directly, so it must be a
      // valid ordinal of the same enum order used when writing.
      this.msgType = tmpMsgType == -1 ? null : MessageType.values()[tmpMsgType];
      int tmpMediaType = in.readInt();
      this.mediaType = tmpMediaType == -1 ? null : ChatMessageType.values()[tmpMediaType];
      this.mediaUrl = in.readString();
      this.mediaInfo = in.readString();
      this.mediaText = in.readString();
      this.mediaContent = in.readString();
      this.mediaFilename = in.readString();
      this.mediaExtension = in.readString();
      this.mediaSender = in.readString();
      this.uploaded = (Boolean)in.readValue(Boolean.class.getClassLoader());
      this.mediaJson = in.readString();
      this.mediaExtraInfo = in.readString();
      this.rtfText = in.readString();
      this.flagOne = in.readByte() != 0;
      this.isReply = in.readByte() != 0;
      this.keyword = in.readString();
      this.chatroomId = in.readString();
      this.chatroomName = in.readString();
      this.chatroomTitle = in.readString();
      this.sortOrder = in.readInt();
   }
}
