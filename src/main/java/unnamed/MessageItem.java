/*
 * Holds two kinds of entry in one mutable object, each filled by chaining its setters, since every
 * setter stores its value and returns this. A command list entry uses the app and command fields,
 * and a chat's latest message uses content, sender, type codes, room ids and receive time. A few
 * getters derive their result: getName falls back from the command to the app name, and isValid
 * checks the command. Several getters read a field whose name differs from their own. Every field
 * stays 0 or null until its setter runs.
 */
package unnamed;

import android.text.TextUtils;

/**
 * One entry of the slash command list (an app, type 0, or one of its commands, type 1; type 2 is
 * the market entry) with its fluent setters, and the latest message of a chat as the quick panel
 * shows it (content, sender, type codes, room ids, receive time).
 */
public class MessageItem {
    /**
     * Stays 0 until setId runs, so a caller can't tell an unset id from an id of 0.
     */
    private long id;
    /**
     * Holds 0 for an app, 1 for one of its commands and 2 for the market entry.
     */
    private int itemType;
    private int sortOrder;
    /**
     * Read back only through getCategoryId; there is no getGroupId.
     */
    private int groupId;
    private String profileImageUrl;
    private String appVersion;
    private String appId;
    private String appName;
    private String command;
    private String description;
    private String sampleQuery;
    private String keyword;
    private String title;
    private String subtitle;
    private String parameter;
    private String placeholder;
    private String content;
    private long senderId;
    private String localName;
    private int typeCode;
    private int subTypeCode;
    private long clientChatroomId;
    private long serverChatroomId;
    private long receiveTime;

    public long getId() {
        return id;
    }

    public MessageItem setId(long id) {
        this.id = id;
        return this;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * Writes the same field as setItemType, so whichever of the two runs last wins.
     */
    public MessageItem setType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public MessageItem setItemType(int itemType) {
        this.itemType = itemType;
        return this;
    }

    public MessageItem setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        return this;
    }

    public MessageItem setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public MessageItem setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
        return this;
    }

    public MessageItem setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public MessageItem setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public MessageItem setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public String getCommand() {
        return command;
    }

    public MessageItem setCommand(String command) {
        this.command = command;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getSampleQuery() {
        return sampleQuery;
    }

    public MessageItem setDescription(String description) {
        this.description = description;
        return this;
    }

    public MessageItem setSampleQuery(String sampleQuery) {
        this.sampleQuery = sampleQuery;
        return this;
    }

    public String getKeyword() {
        return keyword;
    }

    public MessageItem setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public MessageItem setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public MessageItem setParameter(String parameter) {
        this.parameter = parameter;
        return this;
    }

    public MessageItem setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public String getContent() {
        return content;
    }

    public MessageItem setContent(String content) {
        this.content = content;
        return this;
    }

    public long getSenderId() {
        return senderId;
    }

    /**
     * Stores the numeric id that getSenderId returns; getSender instead returns the name set by
     * setLocalName.
     */
    public MessageItem setSender(long senderId) {
        this.senderId = senderId;
        return this;
    }

    /**
     * Returned by getSender, not by a getter of its own name.
     */
    public MessageItem setLocalName(String localName) {
        this.localName = localName;
        return this;
    }

    /**
     * Read back through getType; getTypeCode returns the sub type code instead.
     */
    public MessageItem setTypeCode(int typeCode) {
        this.typeCode = typeCode;
        return this;
    }

    public MessageItem setSubTypeCode(int subTypeCode) {
        this.subTypeCode = subTypeCode;
        return this;
    }

    public long getClientChatroomId() {
        return clientChatroomId;
    }

    public MessageItem setClientChatroomId(long clientChatroomId) {
        this.clientChatroomId = clientChatroomId;
        return this;
    }

    public long getServerChatroomId() {
        return serverChatroomId;
    }

    public MessageItem setServerChatroomId(long serverChatroomId) {
        this.serverChatroomId = serverChatroomId;
        return this;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public MessageItem setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
        return this;
    }

    /**
     * The name the command list shows and inserts: the command, or the app name when there is none.
     */
    public String getName() {
        // TextUtils.isEmpty treats null and "" alike, so a command of null or "" yields the app
        // name. A command of "  " is not empty and is returned as it is, although isValid is false
        // for it.
        return TextUtils.isEmpty(command) ? appName : command;
    }

    /**
     * The category (app group) the entry belongs to.
     */
    public int getCategoryId() {
        return groupId;
    }

    /**
     * An entry without a command can't be sent.
     */
    public boolean isValid() {
        // The isEmpty check runs first so that trim is never called on a null command. With "  ",
        // isEmpty is false but the trimmed text is "", so the entry is invalid, while "/go" passes
        // both checks.
        return !TextUtils.isEmpty(command) && !TextUtils.isEmpty(command.trim());
    }

    /**
     * The message's type code.
     */
    public int getType() {
        return typeCode;
    }

    /**
     * The message's sub type code.
     */
    public int getTypeCode() {
        return subTypeCode;
    }

    /**
     * The sender's name.
     */
    public String getSender() {
        return localName;
    }
}
