/*
 * Mutable holder of four sync timestamps and a dirty flag; setters store values as given, and no
 * ordering between the times is enforced.
 */
package unnamed;

public class SyncState2 {

    public long lastModifiedTime;
    public long lastFetchTime;
    public long lastCreateTime;
    public long lastSyncTime;
    /**
     * Starts false and changes only through setDirty; updating a timestamp does not mark the state
     * dirty.
     */
    public boolean dirty;

    /**
     * Getter and setter names drop the "last" prefix of the fields they access.
     */
    public long getModifiedTime() {
        return lastModifiedTime;
    }

    public long getFetchTime() {
        return lastFetchTime;
    }

    public long getCreateTime() {
        return lastCreateTime;
    }

    public long getSyncTime() {
        return lastSyncTime;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public void setModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    public void setFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    public void setCreateTime(long lastCreateTime) {
        this.lastCreateTime = lastCreateTime;
    }

    public void setSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }
}
