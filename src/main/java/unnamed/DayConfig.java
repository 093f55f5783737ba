/*
 * Holds an immutable value of three fields: a u16 size, an int dayViewRes and a jj1 view binder.
 * equals, hashCode and toString are all derived from those three fields.
 */
package unnamed;

public final class DayConfig {
  public final u16 size;
  public final int dayViewRes;
  public final jj1<qz6> viewBinder;

  public DayConfig(u16 size, int dayViewRes,
                   jj1<qz6> viewBinder) {
    // s73.d is called on both object arguments, with their parameter names, before any field is
    // set; the int dayViewRes needs no such call.
    s73.d(size, "size");
    s73.d(viewBinder, "viewBinder");
    this.size = size;
    this.dayViewRes = dayViewRes;
    this.viewBinder = viewBinder;
  }

  public final int getDayViewRes() {
    return this.dayViewRes;
  }

  public final u16 getSize() {
    return this.size;
  }

  public final jj1<qz6> getViewBinder() {
    return this.viewBinder;
  }


  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof DayConfig) {
        DayConfig other = (DayConfig) o;
        if (s73.a(this.size, other.size)
                && this.dayViewRes == other.dayViewRes
                && s73.a(this.viewBinder, other.viewBinder)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    u16 size = this.size;
    // Folds the fields as (size*31 + dayViewRes)*31 + viewBinder, with null counting as 0; hashes
    // 2, 5 and 3 give (2*31+5)*31+3 = 2080.
    int hash = ((size != null ? size.hashCode() : 0) * 31 + this.dayViewRes) * 31;
    jj1<qz6> viewBinder = this.viewBinder;
    return hash + (viewBinder != null ? viewBinder.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "DayConfig(size=" + size + ", dayViewRes=" + dayViewRes + ", viewBinder=" + viewBinder + ")";
  }
}
