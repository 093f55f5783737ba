package app.calendar;

import app.temporal.ChatroomStatus;
import app.temporal.ContactScheduleItem;
import app.temporal.TemporalConstants;

import java.util.Objects;

public abstract class ChronoUtils {

	public static Chronology chronologyOf(ContactScheduleItem temporal) {
		Objects.requireNonNull(temporal, "temporal");
		// Reading the field makes sure its class is initialized before the query runs
		int constantValue = TemporalConstants.VALUE;
		var result = (Chronology) temporal.query(ChatroomStatus.CHRONOLOGY_QUERY);

		return result != null ? result : IsoChronology.INSTANCE;
	}

}
