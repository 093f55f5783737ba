/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Calendar (the PIMS calendar API): each user's schedules, held as records of the "schedule"
 * table (addSchedule: owner, subject, place, start and end, all-day flag, attendees' user ids).
 * GET /pims/calendar/int/v1/schedules (ProfileServiceRequests.getSchedules: targetIds, the users'
 * EPIDs, i.e. user ids, comma-separated; startAt and endAt as yyyy-MM-dd'T'HH:mm:ssZ) answers the
 * schedules of the target users that overlap the range, as the JSON array of ScheduleEntry that
 * the profile's schedule page and its detail read: subject, place, startTime/endTime (dateTime in
 * UTC with its timeZone, and date for an all-day one), allDayYn and attendees (id, email,
 * displayName).
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public final class CalendarApi {

    private final HttpStandIn s;
    private final Store store;

    CalendarApi(HttpStandIn s) {
        this.s = s;
        this.store = s.store;
    }

    void register() {
        s.route("GET", "/pims/calendar/int/v1/schedules", true, this::schedules);
    }

    /** Puts a schedule in the owner's calendar: from start to end (ms), all day or not, with these attendees. */
    public static Map<String, Object> addSchedule(Store store, long ownerId, String subject, String place,
                                                  long start, long end, boolean allDay, Long... attendeeIds) {
        Map<String, Object> schedule = new LinkedHashMap<>();
        schedule.put("owner", ownerId);
        schedule.put("subject", subject);
        schedule.put("place", place);
        schedule.put("start", start);
        schedule.put("end", end);
        schedule.put("allDay", allDay);
        schedule.put("attendees", new ArrayList<>(Arrays.asList(attendeeIds)));
        return store.insert("schedule", schedule);
    }

    private static long time(String value) {
        try {
            return format("yyyy-MM-dd'T'HH:mm:ssZ").parse(value).getTime();
        } catch (ParseException | NullPointerException e) {
            throw new IllegalArgumentException("not a time: " + value);
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    private Reply schedules(Request r) {
        List<String> targets = Arrays.asList(String.valueOf(r.q("targetIds")).split(","));
        long from = time(r.q("startAt"));
        long till = time(r.q("endAt"));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> schedule : new ArrayList<>(store.table("schedule").values())) {
            if (targets.contains(String.valueOf(schedule.get("owner")))
                    && LifecycleApi.num(schedule.get("start")) <= till && LifecycleApi.num(schedule.get("end")) >= from) {
                found.add(schedule);
            }
        }
        // earliest first
        found.sort((a, b) -> Long.compare(LifecycleApi.num(a.get("start")), LifecycleApi.num(b.get("start"))));
        List<Object> entries = new ArrayList<>();
        for (Map<String, Object> schedule : found) {
            entries.add(entry(schedule));
        }
        return Reply.json(entries);
    }

    private Map<String, Object> entry(Map<String, Object> schedule) {
        List<Object> attendees = new ArrayList<>();
        for (Object id : (List<?>) schedule.get("attendees")) {
            Store.User u = store.user(LifecycleApi.num(id));
            if (u != null) {
                attendees.add(Json.obj("id", String.valueOf(u.id), "email", u.email, "displayName", u.name));
            }
        }
        return Json.obj("subject", schedule.get("subject"), "place", schedule.get("place"),
                "startTime", time(LifecycleApi.num(schedule.get("start"))), "endTime", time(LifecycleApi.num(schedule.get("end"))),
                "allDayYn", Boolean.TRUE.equals(schedule.get("allDay")) ? "Y" : "N", "attendees", attendees);
    }

    private static Map<String, Object> time(long millis) {
        return Json.obj("dateTime", format("yyyy-MM-dd'T'HH:mm:ssZ").format(millis), "timeZone", "UTC",
                "date", format("yyyy-MM-dd").format(millis));
    }
}
