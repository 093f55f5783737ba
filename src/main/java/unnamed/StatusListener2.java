package unnamed;

public interface StatusListener2 {
    /**
     * Reports whether an action succeeded, plus a message about it.
     */
    public void onActionResult(boolean success, String message);
}
