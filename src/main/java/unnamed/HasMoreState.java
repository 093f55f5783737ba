/*
 * Two-state flag with an int code, 0 for NO_MORE and 1 for HAS_MORE.
 */
package unnamed;

public enum HasMoreState {
  NO_MORE(0),
  HAS_MORE(1);

  public int value;

  private HasMoreState(int value) {
    this.value = value;
  }

  public static HasMoreState fromValue(int value) {
    for (HasMoreState hasMoreState : HasMoreState.values()) {
      if (hasMoreState.getValue() == value) {
        return hasMoreState;
      }
    }
    // Unknown codes fall back to HAS_MORE, e.g. fromValue(7).
    return HAS_MORE;
  }

  /**
   * @return the value
   */
  public int getValue() {
    return value;
  }
}
