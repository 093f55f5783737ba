/*
 * A mutable holder for one channel member, filled through chained setters and read through
 * getters. Several setters are alternate names that write one field: setImgUrl writes imageUrl,
 * setUserTypeCd writes userTypeCode, and setGuest, setExternal and setMemberTypeFlag all write the
 * guest flag. Several getters also read one field: getName and getLocalName; getPhotoUrl,
 * getThumbnailUrl and getImageUrl; isSpecialType and isEmailFallback. No setter here writes
 * statusText, introduction or muted. Nothing is validated.
 */
package unnamed;

import android.text.TextUtils;

/**
 * A channel member as read from the channel member and user profile columns. The setters return
 * this member so that a row can be read in one chain.
 */
public class ChannelMember2 {

    /**
     * Boxed, so getUserId returns null until setUserId is called. Because setUserId takes a
     * primitive, the id is never null again after that.
     */
    private Long userId;
    private String localName;
    private String globalName;
    private String imageUrl;
    private String position;
    private String division;
    private String company;
    private String userTypeCode;
    private String bizNumber;
    /**
     * Read back through getChannelCount.
     */
    private int memberType;
    private int tenantId;
    private String email;
    private String phoneNumber;
    /** Member type 4: an external (guest) user. */
    private boolean guest;
    private boolean necessaryAccept;
    private boolean optionalAccept;
    private long readMessageTime;
    private String accessStartDate;
    private String accessEndDate;
    private String presenceJson;
    private String statusText;
    private String introduction;
    private boolean muted;

    public Long getUserId() {
        return userId;
    }

    public ChannelMember2 setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public String getName() {
        return localName;
    }

    public ChannelMember2 setLocalName(String localName) {
        this.localName = localName;
        return this;
    }

    public String getNickName() {
        return globalName;
    }

    public ChannelMember2 setGlobalName(String globalName) {
        this.globalName = globalName;
        return this;
    }

    /**
     * The local name, or the global name when the member has no local name.
     */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so local name "" with global name "G" gives
        // "G". When both are empty, the global name is returned as it is, which may be null.
        return TextUtils.isEmpty(localName) ? globalName : localName;
    }

    public String getPhotoUrl() {
        return imageUrl;
    }

    public String getThumbnailUrl() {
        return imageUrl;
    }

    public ChannelMember2 setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ChannelMember2 setImgUrl(String imgUrl) {
        return setImageUrl(imgUrl);
    }

    public String getPosition() {
        return position;
    }

    public ChannelMember2 setPosition(String position) {
        this.position = position;
        return this;
    }

    public ChannelMember2 setDivision(String division) {
        this.division = division;
        return this;
    }

    public ChannelMember2 setCompany(String company) {
        this.company = company;
        return this;
    }

    public ChannelMember2 setUserTypeCode(String userTypeCode) {
        this.userTypeCode = userTypeCode;
        return this;
    }

    public ChannelMember2 setUserTypeCd(String userTypeCd) {
        return setUserTypeCode(userTypeCd);
    }

    public ChannelMember2 setBizNumber(String bizNumber) {
        this.bizNumber = bizNumber;
        return this;
    }

    public ChannelMember2 setMemberType(int memberType) {
        this.memberType = memberType;
        return this;
    }

    public ChannelMember2 setTenantId(int tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public ChannelMember2 setEmail(String email) {
        this.email = email;
        return this;
    }

    /**
     * The address that stands for an external user who has no email: the phone number they
     * were invited with.
     */
    public String getFallbackEmail() {
        return phoneNumber;
    }

    public ChannelMember2 setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public boolean isSpecialType() {
        return guest;
    }

    public ChannelMember2 setSpecialType(boolean specialType) {
        // One flag backs isSpecialType and isEmailFallback, and each of the four setters that
        // forward here overwrites it, so the last call in a chain wins.
        this.guest = specialType;
        return this;
    }

    public ChannelMember2 setGuest(boolean guest) {
        return setSpecialType(guest);
    }

    public ChannelMember2 setExternal(boolean external) {
        return setSpecialType(external);
    }

    public ChannelMember2 setMemberTypeFlag(boolean flag) {
        return setSpecialType(flag);
    }

    public ChannelMember2 setNecessaryAccept(boolean necessaryAccept) {
        this.necessaryAccept = necessaryAccept;
        return this;
    }

    public ChannelMember2 setNecessaryAccepted(boolean necessaryAccepted) {
        return setNecessaryAccept(necessaryAccepted);
    }

    public ChannelMember2 setOptionalAccept(boolean optionalAccept) {
        this.optionalAccept = optionalAccept;
        return this;
    }

    public ChannelMember2 setOptionalAccepted(boolean optionalAccepted) {
        return setOptionalAccept(optionalAccepted);
    }

    public ChannelMember2 setReadMessageTime(long readMessageTime) {
        this.readMessageTime = readMessageTime;
        return this;
    }

    /**
     * The day the member's access starts; a bot member counts as joined from then.
     */
    public String getJoinDate() {
        // Returned as the stored string; nothing here parses the date.
        return accessStartDate;
    }

    public ChannelMember2 setAccessStartDate(String accessStartDate) {
        this.accessStartDate = accessStartDate;
        return this;
    }

    public ChannelMember2 setAccessEndDate(String accessEndDate) {
        this.accessEndDate = accessEndDate;
        return this;
    }

    public ChannelMember2 setPresenceJson(String presenceJson) {
        this.presenceJson = presenceJson;
        return this;
    }

    public String getStatusText() {
        return statusText;
    }

    public String getIntroduction() {
        return introduction;
    }

    public boolean isMuted() {
        return muted;
    }

    public String getLocalName() {
        return localName;
    }

    public String getGlobalName() {
        return globalName;
    }

    /**
     * Returns the user type code, while getNickName, with a capital N, returns the global name.
     */
    public String getNickname() {
        return userTypeCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return division;
    }

    public String getPhone() {
        return phoneNumber;
    }

    /**
     * The member type code; 4 is an external member reached by e-mail.
     */
    public int getChannelCount() {
        return memberType;
    }

    public boolean isEmailFallback() {
        return guest;
    }

    /**
     * The value given to setReadMessageTime.
     */
    public long getTimestamp() {
        return readMessageTime;
    }

    public String getPresenceJson() {
        return presenceJson;
    }
}
