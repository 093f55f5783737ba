package unnamed;

public interface StatusListener2 {
    /**
     * Reports whether the message was forwarded, plus its original poster.
     */
    public void onActionResult(boolean isForwarded, String originalPoster);
}
