/*
 * Mutable holder for one meeting entry. The first group of fields is read and written through
 * getter and setter pairs. href, etag, isDefault, tag, categoryList and calendarData have only
 * getters here, so they are filled by writing the public fields directly.
 */
package unnamed;

public class MeetingInfo {
    /**
     * These seven fields start as null until their setter runs, unlike the fields declared further
     * down.
     */
    public String description;
    public String displayName;
    public String email;
    public String endTime;
    public String link;
    public String startTime;
    public String status;

    public String getStartTime() {
        return this.startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getDescription() {
        return this.description;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getLink() {
        return this.link;
    }

    public String getEmail() {
        return this.email;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
    }

    public void setSubtitle(String subtitle) {
    }

    public void setIconUrl(String iconUrl) {
    }

    public void setType(String type) {
    }

    public void setCategory(String category) {
    }

    public void setNote(String note) {
    }

    /**
     * These start as the empty string, so their getters return "" rather than null when nothing
     * has been assigned.
     */
    public String href = "";
    public String etag = "";
    public String isDefault = "";
    public String tag = "";
    public String categoryList = "";
    public String calendarData = "";

    public String getHref() {
        return this.href;
    }

    public String getEtag() {
        return this.etag;
    }

    public String getIsDefault() {
        return this.isDefault;
    }

    public String getTag() {
        return this.tag;
    }

    public String getCategoryList() {
        return this.categoryList;
    }

    public String getCalendarData() {
        return this.calendarData;
    }
}
