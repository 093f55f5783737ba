/*
 * Holds the four settings that pick a month view's layouts and class, immutably: the day, month
 * header and month footer layout values and the month view class name. equals and hashCode compare
 * all four by value, so equal configurations can be used as the same map key.
 */
package unnamed;

public final class ViewConfig {
    public final int dayViewRes;
    public final int monthHeaderRes;
    public final int monthFooterRes;
    public final String monthViewClass;

    public final int getDayViewRes() {
        return this.dayViewRes;
    }

    public final int getMonthHeaderRes() {
        return this.monthHeaderRes;
    }

    public final int getMonthFooterRes() {
        return this.monthFooterRes;
    }

    public final String getMonthViewClass() {
        return this.monthViewClass;
    }

    public String toString() {
        return "ViewConfig(dayViewRes=" + this.dayViewRes + ", monthHeaderRes=" + this.monthHeaderRes + ", monthFooterRes=" + this.monthFooterRes + ", monthViewClass=" + this.monthViewClass + ")";
    }

    /**
     * Folds the fields in declaration order with multiplier 31, and a null class name counts as 0.
     * For example, 1, 2, 3 and null give ((1·31+2)·31+3)·31 = 31806.
     */
    public int hashCode() {
        int result = this.dayViewRes;
        result = result * 31 + this.monthHeaderRes;
        result = result * 31 + this.monthFooterRes;
        String viewClass = this.monthViewClass;
        result = result * 31 + (viewClass != null ? viewClass.hashCode() : 0);
        return result;
    }

    /**
     * True for the same instance, or for another ViewConfig whose three ints match and whose class
     * names are both null or equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ViewConfig) {
                ViewConfig config = (ViewConfig)other;
                if (this.dayViewRes == config.dayViewRes && this.monthHeaderRes == config.monthHeaderRes && this.monthFooterRes == config.monthFooterRes && java.util.Objects.equals(this.monthViewClass, config.monthViewClass)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Stores the values as given, without validation. A null class name is allowed and handled by
     * equals, hashCode and toString.
     */
    public ViewConfig(int dayViewRes, int monthHeaderRes, int monthFooterRes, String monthViewClass) {
        this.dayViewRes = dayViewRes;
        this.monthHeaderRes = monthHeaderRes;
        this.monthFooterRes = monthFooterRes;
        this.monthViewClass = monthViewClass;
    }
}
