/*
 * Contact row data that sorts by sortKey and counts two entries as equal when their userId
 * matches, whatever their other fields hold.
 */
package unnamed;

import java.util.Objects;

public class ContactSortEntry extends BaseItem implements Comparable<ContactSortEntry> {
    public Long userId;
    public String secondaryName;
    public String primaryName;
    public String title;
    public String email;
    public String department;
    public String phone;
    public String sortKey;
    public String remark;

    public ContactSortEntry(Long id) {
        userId = id;
    }

    public ContactSortEntry() {}

    @Override
    public int compareTo(ContactSortEntry entry) {
        // A null key on this entry compares as equal to any entry. Otherwise the keys use String
        // ordering, for example "abc" before "abd".
        if(getSortKey() == null) return 0;
        return getSortKey().compareTo(entry.getSortKey());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class matching means an instance of a subclass never equals a plain entry.
        if (o == null || ContactSortEntry.class != o.getClass()) return false;
        ContactSortEntry that = (ContactSortEntry) o;
        return Objects.equals(userId, that.userId);
    }

    @Override
    public int hashCode() {
        // The hash uses only userId, to stay consistent with equals. Two entries whose userId is
        // null are equal and hash alike.
        return Objects.hash(userId);
    }

    public Long getUserId() {
        return userId;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getDepartment() {
        return department;
    }

    public String getSortKey() {
        return sortKey;
    }

    public String getRemark() {
        return remark;
    }
}
