/*
 * Holds a memo as a plain bean. Many fields are reached through several accessor names, so a value
 * set under one name is read back under every other name mapped to the same field. Every String
 * field starts as "" and every number as 0. Setters take their argument as is, so a null passed in
 * is stored and returned. The five flag pairs and the three joined category texts are separate
 * fields, and setting one side never updates the other. Only getCategory, getFlags,
 * getDisplayTitle and getDisplayBody turn a null into "".
 */
package unnamed;

import java.io.Serializable;

/**
 * One memo: its text, group, up to five flags (colour id = id = key, text = name = value), alarm, the
 * CalDAV (VJOURNAL) properties it is synced with and the local sync state. Stored in the memo table
 * (MemoConverter) and handed between screens as a Serializable extra.
 * The write screen, the CalDAV text, the server read-back and the memo table name the same facts
 * differently (title/summary, body/description, uid/noteUid/davUid, created/createdTime/davCreated,
 * groupId/groupKey/href (the group's path on the server), lastModified/modifiedTime/davModify,
 * classType/accessType/davClass, timeSuffix/milliseconds, url/syncUid/memoUrl/fileName (the memo's
 * file name in its group, also memoId/memoKey/serverId: a memo with one is on the server),
 * uid/syncKey, etag/syncTag/memoTag/account (MemoFactory.parseCalendar's third argument), the
 * flags' names, colour ids and orders flagNames/categories/davCate, flagIds/categoryColor/davXmcc,
 * flagOrders/categorySeq/davXmcs (CATEGORIES, X-MYSINGLE-CATE-CLR and -SEQ), ...): each fact has
 * one field and every name reads and sets it. The screens use the texts without a null check (a
 * new memo has an empty server id, group and flag orders), so they start empty.
 */
public class MemoEntry implements Serializable {
    /**
     * A fixed value lets the receiving screen read the extra back as long as the fields stay
     * compatible. All fields are Strings or primitives, so the whole object is written.
     */
    private static final long serialVersionUID = 1L;

    /**
     * title is also the summary. body is also the description and the content, and getContent has
     * no matching setter.
     */
    private String title = "";
    private String body = "";
    /**
     * groupId is also read and set as groupKey and href. groupUid is a separate field with only
     * its own two accessors.
     */
    private String groupId = "";
    private String groupUid = "";
    /**
     * Flag N is a key/value pair. The key is also its colour and its id, and the value is its text
     * and its name. setCategoryNColor and setCategoryNName write the same two fields.
     */
    private String flag1Key = "";
    private String flag1Value = "";
    private String flag2Key = "";
    private String flag2Value = "";
    private String flag3Key = "";
    private String flag3Value = "";
    private String flag4Key = "";
    private String flag4Value = "";
    private String flag5Key = "";
    private String flag5Value = "";
    /**
     * alarmTime, alarmRepeat, remindTime, startMillis, endMillis and updatedTime each have only
     * their own getter and setter. createTime is a number and is unrelated to the created text.
     */
    private long alarmTime;
    private int alarmRepeat;
    /**
     * timestamp is also read and set as memoTime and timestampValue.
     */
    private long timestamp;
    private long createTime;
    /**
     * Kept as text so that leading zeros survive. setTimeSuffix writes the same field.
     */
    private String milliseconds = "";
    private long remindTime;
    private long startMillis;
    private long endMillis;
    private long updatedTime;
    /**
     * uid backs davUid, memoUid, noteUid and syncKey. url backs memoUrl, memoId, memoKey, syncUid,
     * serverId and fileName. etag backs memoTag, syncTag and account.
     */
    private String uid = "";
    private String url = "";
    private String etag = "";
    /**
     * lastModified backs davModify and modifiedTime. created backs davCreated and createdTime.
     * dtStamp backs davDts, registeredTime and both dtStamp spellings.
     */
    private String lastModified = "";
    private String created = "";
    private String dtStamp = "";
    /**
     * categories backs flagNames, davCate and getFlags. categoryColor backs flagIds, davXmcc,
     * getCateClr and getCategory. categorySeq backs flagOrders, davXmcs and cateSeq.
     */
    private String categories = "";
    private String categoryColor = "";
    private String categorySeq = "";
    /**
     * classType backs davClass, classification and accessType. priority backs davPriority. status
     * backs memoStatus.
     */
    private String classType = "";
    private String priority = "";
    private String status = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Same field as title, so setSummary overwrites whatever setTitle stored, and the reverse.
     */
    public String getSummary() {
        return title;
    }

    public void setSummary(String summary) {
        this.title = summary;
    }

    /**
     * Same field as body. This returns the stored form, not the decoded text that getDisplayBody
     * gives.
     */
    public String getDescription() {
        return body;
    }

    public void setDescription(String description) {
        this.body = description;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupKey() {
        return groupId;
    }

    public void setGroupKey(String groupKey) {
        this.groupId = groupKey;
    }

    public String getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    /**
     * Color, Id and Key of flag 1 all read and write flag1Key, and Text, Name and Value all read
     * and write flag1Value. Flags 2 to 5 repeat the pattern on their own pair.
     */
    public String getFlag1Color() {
        return flag1Key;
    }

    public void setFlag1Color(String flag1Color) {
        this.flag1Key = flag1Color;
    }

    public String getFlag1Text() {
        return flag1Value;
    }

    public void setFlag1Text(String flag1Text) {
        this.flag1Value = flag1Text;
    }

    public String getFlag1Id() {
        return flag1Key;
    }

    public void setFlag1Id(String flag1Id) {
        this.flag1Key = flag1Id;
    }

    public String getFlag1Name() {
        return flag1Value;
    }

    public void setFlag1Name(String flag1Name) {
        this.flag1Value = flag1Name;
    }

    public String getFlag1Key() {
        return flag1Key;
    }

    public void setFlag1Key(String flag1Key) {
        this.flag1Key = flag1Key;
    }

    public String getFlag1Value() {
        return flag1Value;
    }

    public void setFlag1Value(String flag1Value) {
        this.flag1Value = flag1Value;
    }

    /**
     * Flag 2's six accessors share flag2Key and flag2Value exactly as flag 1's share its pair.
     */
    public String getFlag2Color() {
        return flag2Key;
    }

    public void setFlag2Color(String flag2Color) {
        this.flag2Key = flag2Color;
    }

    public String getFlag2Text() {
        return flag2Value;
    }

    public void setFlag2Text(String flag2Text) {
        this.flag2Value = flag2Text;
    }

    public String getFlag2Id() {
        return flag2Key;
    }

    public void setFlag2Id(String flag2Id) {
        this.flag2Key = flag2Id;
    }

    public String getFlag2Name() {
        return flag2Value;
    }

    public void setFlag2Name(String flag2Name) {
        this.flag2Value = flag2Name;
    }

    public String getFlag2Key() {
        return flag2Key;
    }

    public void setFlag2Key(String flag2Key) {
        this.flag2Key = flag2Key;
    }

    public String getFlag2Value() {
        return flag2Value;
    }

    public void setFlag2Value(String flag2Value) {
        this.flag2Value = flag2Value;
    }

    public String getFlag3Color() {
        return flag3Key;
    }

    public void setFlag3Color(String flag3Color) {
        this.flag3Key = flag3Color;
    }

    public String getFlag3Text() {
        return flag3Value;
    }

    public void setFlag3Text(String flag3Text) {
        this.flag3Value = flag3Text;
    }

    public String getFlag3Id() {
        return flag3Key;
    }

    public void setFlag3Id(String flag3Id) {
        this.flag3Key = flag3Id;
    }

    public String getFlag3Name() {
        return flag3Value;
    }

    public void setFlag3Name(String flag3Name) {
        this.flag3Value = flag3Name;
    }

    public String getFlag3Key() {
        return flag3Key;
    }

    public void setFlag3Key(String flag3Key) {
        this.flag3Key = flag3Key;
    }

    public String getFlag3Value() {
        return flag3Value;
    }

    public void setFlag3Value(String flag3Value) {
        this.flag3Value = flag3Value;
    }

    public String getFlag4Color() {
        return flag4Key;
    }

    public void setFlag4Color(String flag4Color) {
        this.flag4Key = flag4Color;
    }

    public String getFlag4Text() {
        return flag4Value;
    }

    public void setFlag4Text(String flag4Text) {
        this.flag4Value = flag4Text;
    }

    public String getFlag4Id() {
        return flag4Key;
    }

    public void setFlag4Id(String flag4Id) {
        this.flag4Key = flag4Id;
    }

    public String getFlag4Name() {
        return flag4Value;
    }

    public void setFlag4Name(String flag4Name) {
        this.flag4Value = flag4Name;
    }

    public String getFlag4Key() {
        return flag4Key;
    }

    public void setFlag4Key(String flag4Key) {
        this.flag4Key = flag4Key;
    }

    public String getFlag4Value() {
        return flag4Value;
    }

    public void setFlag4Value(String flag4Value) {
        this.flag4Value = flag4Value;
    }

    /**
     * Flag 5 is the last pair; there are no fields for a sixth flag.
     */
    public String getFlag5Color() {
        return flag5Key;
    }

    public void setFlag5Color(String flag5Color) {
        this.flag5Key = flag5Color;
    }

    public String getFlag5Text() {
        return flag5Value;
    }

    public void setFlag5Text(String flag5Text) {
        this.flag5Value = flag5Text;
    }

    public String getFlag5Id() {
        return flag5Key;
    }

    public void setFlag5Id(String flag5Id) {
        this.flag5Key = flag5Id;
    }

    public String getFlag5Name() {
        return flag5Value;
    }

    public void setFlag5Name(String flag5Name) {
        this.flag5Value = flag5Name;
    }

    public String getFlag5Key() {
        return flag5Key;
    }

    public void setFlag5Key(String flag5Key) {
        this.flag5Key = flag5Key;
    }

    public String getFlag5Value() {
        return flag5Value;
    }

    public void setFlag5Value(String flag5Value) {
        this.flag5Value = flag5Value;
    }

    /**
     * Writes the joined categoryColor text, not flag1Key to flag5Key. The per-flag fields keep
     * whatever they held before.
     */
    public String getFlagIds() {
        return categoryColor;
    }

    public void setFlagIds(String flagIds) {
        this.categoryColor = flagIds;
    }

    /**
     * Setting the joined names leaves flag1Value to flag5Value unchanged, so both views stay as
     * each caller last set them.
     */
    public String getFlagNames() {
        return categories;
    }

    public void setFlagNames(String flagNames) {
        this.categories = flagNames;
    }

    public String getFlagOrders() {
        return categorySeq;
    }

    public void setFlagOrders(String flagOrders) {
        this.categorySeq = flagOrders;
    }

    public long getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(long alarmTime) {
        this.alarmTime = alarmTime;
    }

    public int getAlarmRepeat() {
        return alarmRepeat;
    }

    public void setAlarmRepeat(int alarmRepeat) {
        this.alarmRepeat = alarmRepeat;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * memoTime is the timestamp field, so setting it replaces what setTimestamp or
     * setTimestampValue stored.
     */
    public long getMemoTime() {
        return timestamp;
    }

    public void setMemoTime(long memoTime) {
        this.timestamp = memoTime;
    }

    /**
     * The X-MYSINGLE-MEMO-MILLI text: the milliseconds of the save time that MemoFactory appends to
     * the 14 digits of the modify time, so "045" keeps its leading zero.
     */
    public String getMilliseconds() {
        // Returns whatever was last stored, by either setter or by setTimeSuffix, and "" until
        // then.
        return milliseconds;
    }

    public void setMilliseconds(String milliseconds) {
        this.milliseconds = milliseconds;
    }

    public void setMilliseconds(long milliseconds) {
        // %03d sets a minimum width of three and does not cut. So 45 becomes "045", 7 becomes
        // "007", 1234 keeps all four digits, and -5 becomes "-05". The US locale keeps the digits
        // ASCII whatever the device language.
        this.milliseconds = String.format(java.util.Locale.US, "%03d", milliseconds);
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * A third name for timestamp.
     */
    public long getTimestampValue() {
        return timestamp;
    }

    public void setTimestampValue(long timestampValue) {
        this.timestamp = timestampValue;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * The dav accessors add no storage. Each maps onto a field also reached by a plainer name, for
     * example davDts onto dtStamp.
     */
    public String getDavDts() {
        return dtStamp;
    }

    public void setDavDts(String davDts) {
        this.dtStamp = davDts;
    }

    public String getDavCreated() {
        return created;
    }

    public void setDavCreated(String davCreated) {
        this.created = davCreated;
    }

    public String getDavModify() {
        return lastModified;
    }

    public void setDavModify(String davModify) {
        this.lastModified = davModify;
    }

    /**
     * davUid is the uid field, so it changes together with memoUid, noteUid and syncKey.
     */
    public String getDavUid() {
        return uid;
    }

    public void setDavUid(String davUid) {
        this.uid = davUid;
    }

    public String getDavPriority() {
        return priority;
    }

    public void setDavPriority(String davPriority) {
        this.priority = davPriority;
    }

    public String getDavClass() {
        return classType;
    }

    public void setDavClass(String davClass) {
        this.classType = davClass;
    }

    /**
     * davCate, davXmcs and davXmcc are the three joined category texts, not the per-flag fields.
     */
    public String getDavCate() {
        return categories;
    }

    public void setDavCate(String davCate) {
        this.categories = davCate;
    }

    public String getDavXmcs() {
        return categorySeq;
    }

    public void setDavXmcs(String davXmcs) {
        this.categorySeq = davXmcs;
    }

    public String getDavXmcc() {
        return categoryColor;
    }

    public void setDavXmcc(String davXmcc) {
        this.categoryColor = davXmcc;
    }

    /**
     * memoUrl, memoId, memoKey, syncUid, serverId, fileName and url all share one field. Setting a
     * file name therefore also changes what getServerId returns.
     */
    public String getMemoUrl() {
        return url;
    }

    public void setMemoUrl(String memoUrl) {
        this.url = memoUrl;
    }

    public String getMemoStatus() {
        return status;
    }

    public void setMemoStatus(String memoStatus) {
        this.status = memoStatus;
    }

    /**
     * memoTag, syncTag, etag and account are one field.
     */
    public String getMemoTag() {
        return etag;
    }

    public void setMemoTag(String memoTag) {
        this.etag = memoTag;
    }

    public String getMemoId() {
        return url;
    }

    public void setMemoId(String memoId) {
        this.url = memoId;
    }

    public String getMemoKey() {
        return url;
    }

    public void setMemoKey(String memoKey) {
        this.url = memoKey;
    }

    public String getMemoUid() {
        return uid;
    }

    public void setMemoUid(String memoUid) {
        this.uid = memoUid;
    }

    public String getNoteUid() {
        return uid;
    }

    public void setNoteUid(String noteUid) {
        this.uid = noteUid;
    }

    public String getSyncUid() {
        return url;
    }

    public void setSyncUid(String syncUid) {
        this.url = syncUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * href is groupId under another name, so setHref replaces the group id and the group key.
     */
    public String getHref() {
        return groupId;
    }

    public void setHref(String href) {
        this.groupId = href;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public String getServerId() {
        return url;
    }

    public void setServerId(String serverId) {
        this.url = serverId;
    }

    /**
     * syncKey is uid, not url. It follows setUid and setDavUid.
     */
    public String getSyncKey() {
        return uid;
    }

    public void setSyncKey(String syncKey) {
        this.uid = syncKey;
    }

    public String getSyncTag() {
        return etag;
    }

    public void setSyncTag(String syncTag) {
        this.etag = syncTag;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getModifiedTime() {
        return lastModified;
    }

    public void setModifiedTime(String modifiedTime) {
        this.lastModified = modifiedTime;
    }

    /**
     * registeredTime is the dtStamp field, not created.
     */
    public String getRegisteredTime() {
        return dtStamp;
    }

    public void setRegisteredTime(String registeredTime) {
        this.dtStamp = registeredTime;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreatedTime() {
        return created;
    }

    public void setCreatedTime(String createdTime) {
        this.created = createdTime;
    }

    public String getDtStamp() {
        return dtStamp;
    }

    public void setDtStamp(String dtStamp) {
        this.dtStamp = dtStamp;
    }

    /**
     * timeSuffix is the milliseconds text. Setting it stores the string unpadded, unlike
     * setMilliseconds(long).
     */
    public String getTimeSuffix() {
        return milliseconds;
    }

    public void setTimeSuffix(String timeSuffix) {
        this.milliseconds = timeSuffix;
    }

    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public String getCategorySeq() {
        return categorySeq;
    }

    public void setCategorySeq(String categorySeq) {
        this.categorySeq = categorySeq;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * classification and accessType both read and write classType.
     */
    public String getClassification() {
        return classType;
    }

    public void setClassification(String classification) {
        this.classType = classification;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAccessType() {
        return classType;
    }

    public void setAccessType(String accessType) {
        this.classType = accessType;
    }

    /**
     * account reads the etag field.
     */
    public String getAccount() {
        return etag;
    }

    public void setAccount(String account) {
        this.etag = account;
    }

    public String getFileName() {
        return url;
    }

    public void setFileName(String fileName) {
        this.url = fileName;
    }


    /**
     * The colour ids of the memo's flags (what the list's flag icon is looked up by).
     */
    public String getCategory() {
        // A null field reads as "" so callers can split or compare it without a check. getCateClr
        // below returns the raw field, null included.
        return categoryColor == null ? "" : categoryColor;
    }

    public String getCateClr() {
        return categoryColor;
    }

    public String getCateSeq() {
        return categorySeq;
    }

    /**
     * Same field as setFlagOrders, setDavXmcs and setCategorySeq.
     */
    public void setCateSeq(String cateSeq) {
        this.categorySeq = cateSeq;
    }

    /**
     * The raw stored body; getDisplayBody returns the decoded form.
     */
    public String getContent() {
        return body;
    }

    public String getDtstamp() {
        return dtStamp;
    }

    /**
     * Both the dtstamp and dtStamp spellings write the same field.
     */
    public void setDtstamp(String dtStamp) {
        this.dtStamp = dtStamp;
    }

    /**
     * The names of the flags set on the memo, comma separated.
     */
    public String getFlags() {
        // A null field reads as "". Any other value, "" included, is returned unchanged.
        return categories == null ? "" : categories;
    }

    /**
     * The title as the list shows it, on one line.
     */
    public String getDisplayTitle() {
        String text = title;
        // Each "\n" becomes one space, so "Buy\nmilk" shows as "Buy milk". A "\r" before it is
        // kept, and a null title gives "".
        return text == null ? "" : text.replace("\n", " ");
    }

    /**
     * The body as the list shows it (the stored body is encoded for the server).
     */
    public String getDisplayBody() {
        // A null body gives "" without calling the decoder. Any other value, "" included, goes
        // through MemoUtils.decodeBodyText.
        return body == null ? "" : MemoUtils.decodeBodyText(body);
    }

    /**
     * Removes every flag from the memo.
     */
    public void clearFlags() {
        // The per-flag fields become null rather than "", so the flag getters return null
        // afterwards.
        flag1Key = null;
        flag1Value = null;
        flag2Key = null;
        flag2Value = null;
        flag3Key = null;
        flag3Value = null;
        flag4Key = null;
        flag4Value = null;
        flag5Key = null;
        flag5Value = null;
        // The three joined texts are reset to "", so getFlags and getCategory read "" afterwards.
        categoryColor = "";
        categories = "";
        categorySeq = "";
    }

    /**
     * A category of the CalDAV CATEGORIES list is flag N: its colour key and its name.
     */
    public void setCategory1Color(String color) {
        // Writes the same field as setFlag1Color, setFlag1Id and setFlag1Key.
        this.flag1Key = color;
    }

    public void setCategory1Name(String name) {
        // Writes the same field as setFlag1Text, setFlag1Name and setFlag1Value.
        this.flag1Value = name;
    }

    public void setCategory2Color(String color) {
        // Flag 2's colour; setCategory3 to setCategory5 follow the same mapping.
        this.flag2Key = color;
    }

    public void setCategory2Name(String name) {
        this.flag2Value = name;
    }

    public void setCategory3Color(String color) {
        this.flag3Key = color;
    }

    public void setCategory3Name(String name) {
        this.flag3Value = name;
    }

    public void setCategory4Color(String color) {
        this.flag4Key = color;
    }

    public void setCategory4Name(String name) {
        this.flag4Value = name;
    }

    public void setCategory5Color(String color) {
        this.flag5Key = color;
    }

    public void setCategory5Name(String name) {
        // The fifth slot is the last; there is no sixth pair to write.
        this.flag5Value = name;
    }
}
