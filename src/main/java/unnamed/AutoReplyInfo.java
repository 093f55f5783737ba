/*
 * Holds the data for an automatic away reply: message, title, footer, an enabled flag and an away
 * reason drawn from a fixed set of reasons. Fields are public and read through getters, and
 * createDefault gives a starting instance whose reason is NONE.
 */
package unnamed;

public class AutoReplyInfo {

	public enum AwayReason{
		 NONE(0),
		 NIGHT(1),
		 WEEKEND(2),
		 VACATION(3),
		 GROUP_CHAT_OVER_WORK_TIME(4),
		 OTHER_GMT_TIME(5),
		 DAY(6),
		 IN_MEETING(7);

		 AwayReason(int code) {
		 }
	}

	public String message;
	public AwayReason reason;
	public String title;
	public String footer;
	public boolean enabled;
	
	/**
	 * Only reason is set, so message, title and footer stay null and enabled stays false.
	 */
	public static AutoReplyInfo createDefault() {
		AutoReplyInfo info = new AutoReplyInfo();
		info.setReason(AwayReason.NONE);
		return (info);
	}
	
	public AutoReplyInfo() {
	}

	public String getMessage() {
		return message;
	}

	public AwayReason getReason() {
		return reason;
	}

	public String getTitle() {
		return title;
	}
	
	public String getFooter() {
		return footer;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setTitle(String title) {
		// do nothing
	}
	
	/**
	 * Returns this so calls can be chained, as createDefault does.
	 */
	public AutoReplyInfo setReason(AwayReason reason) {
		this.reason = reason;
		return (this);
	}

}
