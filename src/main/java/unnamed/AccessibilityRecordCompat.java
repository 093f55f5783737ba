/*
 * Wraps an AccessibilityRecord in two ways: deprecated instance setters forward straight to the
 * wrapped record, and static setters take the record as an argument. The static setters skip the
 * call on platform versions older than the one that introduced the method. equals and hashCode
 * delegate to the wrapped record, so two wrappers match exactly when their records do. A null
 * record matches only another null record and hashes to 0.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityRecord;

/**
 * Helper for accessing {@link AccessibilityRecord}.
 */
public class AccessibilityRecordCompat {
    /**
     * Final, so a wrapper never changes target, but it can be null because the constructor casts
     * without checking.
     */
    public final AccessibilityRecord record;

    /**
     * Creates a new instance wrapping an {@link android.view.accessibility.AccessibilityRecord}.
     *
     * @param record The record to wrap.
     */
    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        // A non-null argument that is not an AccessibilityRecord throws ClassCastException here,
        // while null passes through and gives a wrapper with a null record.
        this.record = (AccessibilityRecord) record;
    }

    /**
     * @see AccessibilityRecord#setMaxScrollX(int)
     */
    public static void setMaxScrollX(AccessibilityRecord record,
                                     int maxScrollX) {
        // Below ICE_CREAM_SANDWICH_MR1 the value is dropped silently, and the caller gets no
        // signal that nothing was recorded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            record.setMaxScrollX(maxScrollX);
        }
    }

    /**
     * @see AccessibilityRecord#setMaxScrollY(int)
     */
    public static void setMaxScrollY(AccessibilityRecord record,
                                     int maxScrollY) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            record.setMaxScrollY(maxScrollY);
        }
    }

    /**
     * @see AccessibilityRecord#setSource(View, int)
     */
    public static void setSource(AccessibilityRecord record, View root, int virtualDescendantId) {
        // The virtual-descendant form needs JELLY_BEAN; on older versions no source is set at all,
        // not even the plain root view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            record.setSource(root, virtualDescendantId);
        }
    }

    /**
     * @see AccessibilityRecord#setFromIndex(int)
     */
    @Deprecated
    public void setFromIndex(int fromIndex) {
        // The instance setters have no version guard and throw NullPointerException when the
        // wrapper holds a null record.
        record.setFromIndex(fromIndex);
    }

    /**
     * @see AccessibilityRecord#setItemCount(int)
     */
    @Deprecated
    public void setItemCount(int itemCount) {
        record.setItemCount(itemCount);
    }

    /**
     * @see AccessibilityRecord#setScrollable(boolean)
     */
    @Deprecated
    public void setScrollable(boolean scrollable) {
        record.setScrollable(scrollable);
    }

    @Override
    @Deprecated
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AccessibilityRecordCompat)) {
            return false;
        }
        AccessibilityRecordCompat other = (AccessibilityRecordCompat) obj;
        // Two wrappers around null records count as equal, which agrees with hashCode returning 0
        // for both.
        if (record == null) {
            return other.record == null;
        }
        return record.equals(other.record);
    }

    /**
     * @see AccessibilityRecord#setToIndex(int)
     */
    @Deprecated
    public void setToIndex(int toIndex) {
        record.setToIndex(toIndex);
    }

    @Override
    @Deprecated
    public int hashCode() {
        return record == null ? 0 : record.hashCode();
    }
}
