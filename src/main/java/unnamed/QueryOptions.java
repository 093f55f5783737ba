/*
 * Mutable holder of query parameters whose setters each return this, so a query can be built in
 * one chained expression and read back through getters. An unset object field such as userId or
 * unread reads as null, while an unset primitive field such as offset, limit or timeout reads as 0
 * or false. clone returns a copy made through super.clone, so a prepared set of options can be
 * varied without changing the first one.
 */
package unnamed;

public class QueryOptions extends BaseItem implements Cloneable{

	/**
	 * Boxed types let these fields stay null until their setter is called.
	 */
	public Long userId;
	public Long roomId;
	public Long sinceId;
	public Long maxId;
	public Long minId;
	/**
	 * offset and limit are primitives, so when unset they read as 0 rather than null.
	 */
	public int offset;
	public int limit;
	public String keyword;
	public Long parentId;
	public Boolean unread;
	public String tag;
	public String folder;
	public Long threadId;
	public Integer count;
	public String title;
	public Boolean starred;
	public Boolean archived;
	/**
	 * A String value, not a database Cursor.
	 */
	public String cursor;
	public boolean includeDeleted;
	public long startTime;
	public long endTime;
	public String label;
	public String sender;
	public long timeout;
	public boolean enabled;

	public QueryOptions setUserId(Long userId) {
		this.userId = userId;
		return this;
	}

	public QueryOptions setRoomId(Long roomId) {
		this.roomId = roomId;
		return this;
	}

	public QueryOptions setSinceId(Long sinceId) {
		this.sinceId = sinceId;
		return this;
	}

	public QueryOptions setMaxId(Long maxId) {
		this.maxId = maxId;
		return this;
	}

	public QueryOptions setMinId(Long minId) {
		this.minId = minId;
		return this;
	}

	public QueryOptions setOffset(int offset) {
		this.offset = offset;
		return this;
	}

	public QueryOptions setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public QueryOptions setKeyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	public QueryOptions setParentId(Long parentId) {
		this.parentId = parentId;
		return this;
	}

	public QueryOptions setUnread(Boolean unread) {
		this.unread = unread;
		return this;
	}

	public QueryOptions setThreadId(Long threadId) {
		this.threadId = threadId;
		return this;
	}

	public QueryOptions setTag(String tag) {
		this.tag = tag;
		return this;
	}

	public QueryOptions setTitle(String title) {
		this.title = title;
		return this;
	}

	public QueryOptions setFolder(String folder) {
		this.folder = folder;
		return this;
	}

	public QueryOptions setArchived(Boolean archived) {
		this.archived = archived;
		return this;
	}

	public QueryOptions setStarred(Boolean starred) {
		this.starred = starred;
		return this;
	}

	public QueryOptions setUnusedId(Long unused) {
		return this;
	}

	public QueryOptions setCount(Integer count) {
		this.count = count;
		return this;
	}

	public QueryOptions setReserved(Long reserved) {
		return this;
	}

	public QueryOptions setCursor(String cursor) {
		this.cursor = cursor;
		return this;
	}

	/**
	 * The parameter name differs, but the value is stored in includeDeleted.
	 */
	public QueryOptions setIncludeDeleted(boolean deletedUser) {
		this.includeDeleted = deletedUser;
		return this;
	}

	/**
	 * Takes a boxed Long but stores it in a primitive long, so passing null throws
	 * NullPointerException on unboxing; setEndTime takes a primitive instead.
	 */
	public QueryOptions setStartTime(Long startTime) {
		this.startTime = startTime;
		return this;
	}

	public QueryOptions setEndTime(long endTime) {
		this.endTime = endTime;
		return this;
	}

	public QueryOptions setLabel(String label) {
		this.label = label;
		return this;
	}

	public QueryOptions setSender(String sender) {
		this.sender = sender;
		return this;
	}

	public QueryOptions setTimeout(long timeout){
		this.timeout = timeout;
		return this;
	}

	public QueryOptions setEnabled(boolean enabled){
		this.enabled = enabled;
		return this;
	}

	public boolean isEnabled(){
		return enabled;
	}

	public int getLimit(){
		return limit;
	}

	/**
	 * The class implements Cloneable, so Object.clone does not throw here unless a superclass
	 * override does. On that path the stack trace is printed and null is returned, because casting
	 * null succeeds.
	 */
	@Override
	public Object clone() {	Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return (QueryOptions)o;
	}

	public Boolean getUnread() {
		return unread;
	}

	public String getKeyword() {
		return keyword;
	}

	public Long getUserId() {
		return userId;
	}

	public Long getRoomId() {
		return roomId;
	}

	public int getOffset() {
		return offset;
	}

	public String getTitle() {
		return title;
	}

	public long getTimeout(){
		return timeout;
	}

	public long getStartTime() {
		return startTime;
	}

	public Long getParentId() {
		return parentId;
	}

	public String getTag() {
		return tag;
	}

	public String getFolder() {
		return folder;
	}

	public Long getSinceId() {
		return sinceId;
	}

	public Long getThreadId() {
		return threadId;
	}

	public Boolean getArchived() {
		return archived;
	}

	public Integer getCount() {
		return count;
	}

	public Boolean getStarred() {
		return starred;
	}

	public Long getMaxId() {
		return maxId;
	}

	public Long getMinId() {
		return minId;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isIncludeDeleted() {
		return includeDeleted;
	}

	public String getLabel() {
		return label;
	}

	public String getSender() {
		return sender;
	}
}
