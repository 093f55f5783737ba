/*
 * Loads one contact's schedule entries on a background executor, decides for each whether the
 * viewer may see it, buckets them into per-day groups, and flattens those groups into a list of
 * month headers, week headers, day rows and empty-day rows for a view. loadSchedules queues a task
 * that calls the schedule API synchronously. handleScheduleResponse sends network and HTTP errors
 * to the view and passes success to buildScheduleList. buildScheduleList runs buildDateRange and
 * addScheduleEntries, merges the days into the caller's map, rebuilds the caller's list through
 * addDayItems, and then asks the view to refresh. The boundary methods turn the list already built
 * into the ISO timestamps for the next load.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.ScheduleEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.contactprofile.model.ScheduleItem;
import com.lansabex.knox.main.contactprofile.model.ScheduleListItem;
import com.lansabex.knox.main.contactprofile.model.ScheduleListItem.ItemType;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

public class ContactSchedulePresenter extends BackgroundExecutorBase
{
    /**
     * Log tag passed to every Logger2 call in this class. It is public and not final.
     */
    public static String TAG = "cy4";

    /**
     * Held weakly so the presenter does not keep the view alive. Read it through getActiveView,
     * which also rejects a view that is no longer attached.
     */
    public final WeakReference<PickerCallbacks> viewRef;

    /**
     * Its getSchedules call blocks, so it is only made from the executor thread in fetchSchedules.
     */
    public final ScheduleApi scheduleService;

    public ContactSchedulePresenter(PickerCallbacks view)
    {
        this.viewRef = new WeakReference<>(view);
        this.scheduleService = ProfileScheduleApi.getInstance();
    }

    /**
     * Returns at once and does the work on the inherited executor. rawSchedules and dayGroups are
     * caller-owned and are mutated from that executor thread; the view's refresh call follows the
     * rebuild.
     */
    public void loadSchedules(final String contactId, final String startIso,
                              final String endIso, final int rangeValue,
                              final ArrayList<ScheduleListItem> rawSchedules,
                              final LinkedHashMap<Long, DayGroup> dayGroups,
                              final ContactProfile contactProfile,
                              final ContactService contactService)
    {
        getExecutor().execute(createFetchTask(contactId, startIso, endIso,
                rangeValue, rawSchedules, dayGroups, contactProfile, contactService));
    }

    /**
     * Only captures the arguments. Nothing is fetched until the returned Runnable is run.
     */
    public final Runnable createFetchTask(final String contactId,
                                          final String startIso,
                                          final String endIso,
                                          final int rangeValue,
                                          final ArrayList<ScheduleListItem> rawSchedules,
                                          final LinkedHashMap<Long, DayGroup> dayGroups,
                                          final ContactProfile contactProfile,
                                          final ContactService contactService)
    {
        return () -> fetchSchedules(contactId, startIso, endIso, rangeValue,
                rawSchedules, dayGroups, contactProfile, contactService);
    }

    private void fetchSchedules(final String contactId,
                                final String startIso,
                                final String endIso,
                                final int rangeValue,
                                final ArrayList<ScheduleListItem> rawSchedules,
                                final LinkedHashMap<Long, DayGroup> dayGroups,
                                final ContactProfile contactProfile,
                                final ContactService contactService)
    {
        // The view is checked before the blocking request, so no request is made for a detached or
        // collected view.
        PickerCallbacks view = getActiveView();
        if (view != null)
        {
            // handleScheduleResponse sets this back to false once a response arrives, but only if
            // the view is still active at that point.
            view.setEnabledState(true);
            WebResponse<ScheduleEntry[]> response =
                    scheduleService.getSchedules(contactId, startIso, endIso, rangeValue);
            handleScheduleResponse(response, startIso, endIso, rangeValue, rawSchedules,
                    dayGroups, contactProfile, contactId, contactService);
        }
    }

    public final PickerCallbacks getActiveView()
    {
        PickerCallbacks view = viewRef.get();
        if (view == null || !view.isAttached())
        {
            return null;
        }
        return view;
    }

    public final void handleScheduleResponse(WebResponse<ScheduleEntry[]> response,
                                             String startIso, String endIso, int rangeValue,
                                             ArrayList<ScheduleListItem> out,
                                             LinkedHashMap<Long, DayGroup> dayGroups,
                                             ContactProfile contactProfile, String contactId,
                                             ContactService contactService)
    {
        // Looked up again because the view may have detached during the request; in that case
        // nothing is shown and both collections are left untouched.
        PickerCallbacks view = getActiveView();
        if (view == null)
        {
            return;
        }

        // There are four outcomes: a network error shows the unstable-connection string; any HTTP
        // result other than ERROR builds the list; ERROR with an error body goes to
        // handleErrorResponse; ERROR without a body only resets the enabled state.
        if (!response.isNetworkError())
        {
            view.setEnabledState(false);
            if (response.getHttpResultCode() != HttpResultCode.ERROR)
            {
                Logger2.logWarning("httpResponseUserSchedule()", TAG);
                buildScheduleList(response.getResponseBody(), startIso, endIso,
                        ScheduleRange.fromValue(rangeValue), out, dayGroups,
                        contactProfile, contactId, contactService);
            }
            else if (response.getErrorResponseBody() != null)
            {
                // Passing -1 makes handleErrorResponse show the message text rather than treat the
                // code as a resource id.
                handleErrorResponse(response.getErrorResponseBody(), -1);
            }
        }
        else
        {
            view.setEnabledState(false);
            view.setValue(com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
        }
    }

    public final void buildScheduleList(ScheduleEntry[] body, String startIso, String endIso,
                                        ScheduleRange scheduleRange,
                                        ArrayList<ScheduleListItem> rawSchedules,
                                        LinkedHashMap<Long, DayGroup> outputMap,
                                        ContactProfile contactProfile, String contactId,
                                        ContactService contactService)
    {
        Logger2.logWarning("makeScheduleList()", TAG);

        try
        {
            // Holds one DayGroup per day from startIso to endIso inclusive, filled with this
            // response's entries before being merged.
            ArrayList<DayGroup> rawDays = new ArrayList<>();
            buildDateRange(rawDays, startIso, endIso);
            addScheduleEntries(rawDays, body, contactId, contactProfile, contactService);

            // For these three ranges the cached days are dropped, so only this response's days
            // remain. The before-week and after-week ranges keep the old days and add the new
            // ones, which lets repeated loads extend the list.
            if (ScheduleRange.SCHEDULE_TODAY == scheduleRange
                    || ScheduleRange.SCHEDULE_CURRENT_WEEK == scheduleRange
                    || ScheduleRange.SCHEDULE_3_WEEKS == scheduleRange)
            {
                outputMap.clear();
            }

            for (DayGroup dayGroup : rawDays)
            {
                // A day already in the map has its group replaced by the new one. LinkedHashMap
                // keeps the key's original insertion position, so the map order reflects load
                // order rather than date order.
                outputMap.put(dayGroup.getDateMillis(), dayGroup);
            }

            // The keys are copied into a list and sorted ascending because the map's order follows
            // load order.
            ArrayList<Long> entrySet = new ArrayList<>(outputMap.keySet());

            // The whole list is rebuilt from every cached day on each response, not appended to.
            rawSchedules.clear();

            if (entrySet.size() > 1)
            {
                sortDates(entrySet);
            }

            Calendar calCurrent = new GregorianCalendar();

            // The walk is widened to cover every cached day. Start moves back to the earliest key,
            // and end moves to one millisecond past the latest key so that addDayItems' strict <
            // test still visits it. For example, a latest key of 1,000 gives an endMillis of at
            // least 1,001.
            long startMillis = ContactUtils.parseDateMillis(startIso,
                    "yyyy-MM-dd'T'HH:mm:ssZ", "");
            long endMillis = ContactUtils.parseDateMillis(endIso,
                    "yyyy-MM-dd'T'HH:mm:ssZ", "");
            if (entrySet.size() > 0)
            {
                startMillis = Math.min(startMillis, entrySet.get(0));
                endMillis = Math.max(endMillis, entrySet.get(entrySet.size() - 1) + 1L);
            }

            // The month of the first day is recorded so that addDayItems emits a month header only
            // when the month changes.
            calCurrent.setTime(new Date(startMillis));
            int currentMonth = calCurrent.get(Calendar.MONTH);
            int currentWeek = calCurrent.get(Calendar.WEEK_OF_MONTH);

            // addDayItems never emits a header for the starting month itself. Only when the first
            // day falls in week 1 of its month does the list open with that month's header.
            if (currentWeek == 1)
            {
                rawSchedules.add(new ScheduleListItem(ItemType.ITEM_TYPE_MONTH, calCurrent));

                Calendar weekStart = new GregorianCalendar();
                Calendar weekEnd = new GregorianCalendar();
                weekStart.setTimeInMillis(calCurrent.getTimeInMillis());
                weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                weekEnd.setTimeInMillis(calCurrent.getTimeInMillis());
                weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
            }

            addDayItems(rawSchedules, outputMap, contactProfile, contactService,
                    entrySet, calCurrent, endMillis, currentMonth);
        }
        catch (Exception e)
        {
            Logger2.logException(e, TAG);
        }

        if (getActiveView() != null)
        {
            getActiveView().refresh();
        }
    }

    public final void buildDateRange(ArrayList<DayGroup> rawDays, String startIso, String endIso)
    {
        // Uses the default time zone. Stepping with add(DATE, 1) keeps the same wall-clock time
        // across daylight-saving changes, which adding a fixed 86,400,000 ms would not.
        Calendar cal = Calendar.getInstance();

        long startMillis = ContactUtils.parseDateMillis(startIso,
                "yyyy-MM-dd'T'HH:mm:ssZ", "");
        long endMillis = ContactUtils.parseDateMillis(endIso,
                "yyyy-MM-dd'T'HH:mm:ssZ", "");

        cal.setTimeInMillis(startMillis);
        long currentMillis = startMillis;

        // The end is inclusive. A start at 00:00 on one day and an end at 00:00 two days later
        // yield three groups.
        while (currentMillis <= endMillis)
        {
            DayGroup dayGroup = new DayGroup();
            // The label is "MM/dd", a space, and the entry of englishDayNames at index DAY_OF_WEEK
            // minus 1, so Sunday (1) reads index 0.
            StringBuilder label = new StringBuilder(
                    ContactUtils.formatDate(currentMillis, "MM/dd")
                            + " "
                            + DbRecordMapper.englishDayNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);

            // A day counts as today when the current time falls in the 24 hours starting at that
            // group's own instant. That window starts at whatever time of day startIso had.
            long now = System.currentTimeMillis();
            if (now >= currentMillis && now < currentMillis + 86400000L)
            {
                label.append(", ").append(
                        CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_profile_schedule_group_today));
                dayGroup.setToday(true);
            }

            // dateMillis becomes the group's key in the output map. dayText and weekdayText are
            // later copied onto the day's first item by buildDayItems.
            dayGroup.setDateMillis(currentMillis);
            dayGroup.setDayText(ContactUtils.formatDate(currentMillis, "dd"));
            dayGroup.setWeekdayText(DbRecordMapper.weekdayName(cal));
            dayGroup.setLabel(label.toString());
            rawDays.add(dayGroup);

            cal.add(Calendar.DATE, 1);
            currentMillis = cal.getTimeInMillis();
        }
    }

    public final void addScheduleEntries(ArrayList<DayGroup> rawDays, ScheduleEntry[] scheduleEntries,
                                         String contactId, ContactProfile contactProfile,
                                         ContactService contactService)
    {
        Logger2.logWarning("makeScheduleItems()", TAG);

        // With no days or no entries there is nothing to place. A null body from a successful
        // response simply leaves every day empty.
        if (rawDays.size() <= 0 || scheduleEntries == null || scheduleEntries.length <= 0)
        {
            return;
        }

        for (ScheduleEntry entry : scheduleEntries)
        {
            ScheduleItem item = new ScheduleItem(entry);
            // Each entry has its own try, so one that throws while being placed is logged and
            // skipped without losing the others.
            try
            {
                // The access decision is stored on the item through setReminder. The entry is
                // placed in the day lists whether or not it is visible.
                boolean visible = isVisibleSchedule(item, contactId, contactProfile, contactService);
                item.setReminder(visible);

                if (item.isAllDay())
                {
                    addAllDayEntry(rawDays, item);
                }
                else
                {
                    addTimedEntry(rawDays, item);
                }
            }
            catch (Exception e)
            {
                Logger2.logException(e, TAG);
            }
        }
    }

    public final boolean isVisibleSchedule(ScheduleItem item, String contactId,
                                           ContactProfile contactProfile,
                                           ContactService contactService)
    {
        try
        {
            // A non-null result from the owner, attendee or private checks decides the outcome
            // outright.
            Boolean permissionCheck = checkPrivacy(item, contactId, contactService);
            if (permissionCheck != null)
            {
                return permissionCheck;
            }

            if (item.getPublicTargets() != null && item.getPublicTargets().size() > 0)
            {
                // Only the first public target is checked.
                ScheduleItem.PublicTarget target = item.getPublicTargets().get(0);
                // Security levels arrive as numeric strings. A parse failure goes to the catch
                // below and then to the subject test.
                int myLevel = Integer.parseInt(contactService.getMySecurityLevel());
                int readFrom = Integer.parseInt(target.getReadFrom());
                int readTo = Integer.parseInt(target.getReadTo());

                Boolean targetCheck = checkTargetPermission(contactProfile, contactService, target,
                        myLevel, readFrom, readTo);
                if (targetCheck != null)
                {
                    return targetCheck;
                }
            }
        }
        catch (Exception e)
        {
            Logger2.logException(e, TAG);
        }

        // This is the fallback when no rule decided. The entry is visible unless its subject
        // equals the localized secret string, ignoring case.
        return item.getSubject() == null
                || !item.getSubject().equalsIgnoreCase(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_profile_schedule_secret));
    }

    // Returns null when the owner, attendee and privacy rules do not decide visibility.
    public final Boolean checkPrivacy(ScheduleItem item, String contactId,
                                      ContactService contactService)
    {
        // On the viewer's own profile, every entry is visible.
        if (contactId.equals(contactService.getMyEPID()))
        {
            return Boolean.TRUE;
        }

        // The viewer appears as an attendee whose reply status is not the DECLINED name.
        if (item.getAttendees() != null && item.getAttendees().size() > 0)
        {
            for (ScheduleItem.Attendee attendee : item.getAttendees())
            {
                if (attendee.getAttendeeId().equals(contactService.getMyEPID())
                        && !ScheduleItem.Attendee.ReplyStatus.DECLINED.name().equals(attendee.getReplyStatus()))
                {
                    return Boolean.TRUE;
                }
            }
        }

        // The first check has already returned for the viewer's own profile, so here a PRIVATE
        // entry yields FALSE.
        if (ScheduleItem.Visibility.PRIVATE.name().equals(item.getLevel()))
        {
            return contactId.equals(contactService.getMyEPID()) ? Boolean.TRUE : Boolean.FALSE;
        }

        return null;
    }

    public final Boolean checkTargetPermission(ContactProfile contactProfile,
                                               ContactService contactService,
                                               ScheduleItem.PublicTarget target,
                                               int myLevel, int readFrom, int readTo)
    {
        // Levels are an inclusive range. With readFrom 1 and readTo 5, myLevel 3 gives TRUE and
        // myLevel 6 gives null, which falls through to the subject test.
        if (ScheduleItem.PublicTarget.TargetType.GROUP.name().equals(target.getTarget()))
        {
            return (readFrom <= myLevel && myLevel <= readTo) ? Boolean.TRUE : null;
        }

        // COMPANY and DEPARTMENT targets also require the viewer's code to equal the profile's
        // code.
        if (ScheduleItem.PublicTarget.TargetType.COMPANY.name().equals(target.getTarget()))
        {
            return isCompanyMatch(contactProfile, contactService, myLevel, readFrom, readTo)
                    ? Boolean.TRUE : null;
        }

        if (ScheduleItem.PublicTarget.TargetType.DEPARTMENT.name().equals(target.getTarget()))
        {
            return isDepartmentMatch(contactProfile, contactService, myLevel, readFrom, readTo)
                    ? Boolean.TRUE : null;
        }

        // A PERSON target hides the entry outright, without the subject test.
        if (ScheduleItem.PublicTarget.TargetType.PERSON.name().equals(target.getTarget()))
        {
            return Boolean.FALSE;
        }

        return null;
    }

    public final boolean isCompanyMatch(ContactProfile contactProfile, ContactService contactService,
                                        int myLevel, int readFrom, int readTo)
    {
        // A null viewer company code throws here; isVisibleSchedule catches it and falls back to
        // the subject test.
        return contactService.getMyCompanyCode().equals(contactProfile.getCompanyCode())
                && readFrom <= myLevel && myLevel <= readTo;
    }

    public final boolean isDepartmentMatch(ContactProfile contactProfile,
                                           ContactService contactService,
                                           int myLevel, int readFrom, int readTo)
    {
        return contactService.getMyDepartmentCode().equals(contactProfile.getDeptCode())
                && readFrom <= myLevel && myLevel <= readTo;
    }

    public final void addAllDayEntry(ArrayList<DayGroup> rawDays, ScheduleItem item)
    {
        // Both dates are date-only strings parsed with the "yyyy-MM-dd" pattern.
        long allDayStart = ContactUtils.parseDateMillis(item.getStartTime().getDate(),
                "yyyy-MM-dd", "");
        long allDayEnd = ContactUtils.parseDateMillis(item.getEndTime().getDate(),
                "yyyy-MM-dd", "");

        // The parsed start and end are stored in the item's scheduleId and modifiedTime fields.
        item.setScheduleId(allDayStart);
        item.setModifiedTime(allDayEnd);

        // The same item instance is added to every matching day, so any setter called on it later
        // affects each day it appears in.
        for (DayGroup dayGroup : rawDays)
        {
            long currentDayStart = dayGroup.getDateMillis();
            long currentDayEnd = currentDayStart + 86400000L;

            // The item goes on the day whose 24-hour window holds the start, and on each later day
            // starting at or before the end date. For an entry from the 10th to the 12th with
            // midnight groups, that is the 10th, 11th and 12th.
            if (currentDayStart <= allDayStart && allDayStart < currentDayEnd)
            {
                item.setAllDay(true);
                dayGroup.getAllDayItems().add(item);
            }
            else if (currentDayStart > allDayStart && currentDayStart <= allDayEnd)
            {
                item.setAllDay(true);
                dayGroup.getAllDayItems().add(item);
            }
        }
    }

    public final void addTimedEntry(ArrayList<DayGroup> rawDays, ScheduleItem item)
    {
        // Start and end are each parsed with their own time zone.
        long startTime = ContactUtils.parseDateMillis(item.getStartTime().getDateTime(),
                "yyyy-MM-dd'T'HH:mm:ssZ", item.getStartTime().getTimeZone());
        long endTime = ContactUtils.parseDateMillis(item.getEndTime().getDateTime(),
                "yyyy-MM-dd'T'HH:mm:ssZ", item.getEndTime().getTimeZone());

        item.setScheduleId(startTime);
        item.setModifiedTime(endTime);
        // The start's time zone string is kept in the item's uid field.
        item.setUid(item.getStartTime().getTimeZone());

        for (DayGroup dayGroup : rawDays)
        {
            long currentDayStart = dayGroup.getDateMillis();
            long currentDayEnd = currentDayStart + 86400000L;

            // For example, an entry from 22:00 on the 10th to 09:00 on the 12th goes into the
            // 10th's timed list, the 11th's all-day list (it runs past the 11th's end), and the
            // 12th's timed list.
            if (currentDayStart <= startTime && startTime < currentDayEnd)
            {
                dayGroup.getTimedItems().add(item);
            }
            else if (currentDayStart > startTime && currentDayStart < endTime)
            {
                if (endTime > currentDayEnd)
                {
                    // The all-day flag is set on the shared instance, so it also holds on the days
                    // where the item is listed as timed.
                    item.setAllDay(true);
                    dayGroup.getAllDayItems().add(item);
                }
                else
                {
                    dayGroup.getTimedItems().add(item);
                }
            }
        }
    }

    public final void sortDates(ArrayList<Long> entrySet)
    {
        try
        {
            // Sorts ascending. On failure the exception is logged and the list keeps its previous
            // order.
            Collections.sort(entrySet, (a, b) -> compareLongs(a, b));
        }
        catch (Exception e)
        {
            Logger2.logException(e, TAG);
        }
    }

    public static int compareLongs(Long a, Long b)
    {
        return a.compareTo(b);
    }

    public final void addDayItems(ArrayList<ScheduleListItem> rawSchedules,
                                  LinkedHashMap<Long, DayGroup> dayGroups,
                                  ContactProfile contactProfile,
                                  ContactService contactService,
                                  ArrayList<Long> entrySet,
                                  Calendar calCurrent,
                                  long endMillis,
                                  int currentMonth)
    {
        // Makes one pass per day from calCurrent up to, but not including, endMillis. calCurrent
        // is advanced in place.
        while (calCurrent.getTimeInMillis() < endMillis)
        {
            String dayOfMonth = ContactUtils.formatDate(calCurrent.getTime().getTime(), "dd");
            String weekName = DbRecordMapper.weekdayName(calCurrent);

            // A month header is added each time the day's month differs from the last one seen.
            if (currentMonth != calCurrent.get(Calendar.MONTH))
            {
                rawSchedules.add(new ScheduleListItem(ItemType.ITEM_TYPE_MONTH, calCurrent));
                currentMonth = calCurrent.get(Calendar.MONTH);
            }

            // A Sunday starts a week header whose bounds are set by DAY_OF_WEEK on copies of the
            // current day.
            if (calCurrent.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            {
                Calendar weekStart = new GregorianCalendar();
                Calendar weekEnd = new GregorianCalendar();
                weekStart.setTimeInMillis(calCurrent.getTimeInMillis());
                weekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                weekEnd.setTimeInMillis(calCurrent.getTimeInMillis());
                weekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                rawSchedules.add(new ScheduleListItem(ItemType.ITEM_TYPE_WEEK, weekStart, weekEnd));
            }

            // Days are matched by their "yyyyMMdd" key in the default zone rather than by exact
            // millis, because group keys keep startIso's time of day.
            SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyyMMdd");
            String currentDayKey = dateKeyFormat.format(calCurrent.getTime());
            ArrayList<ScheduleListItem> dayItems = buildDayItems(currentDayKey, entrySet,
                    dayGroups, contactProfile, contactService);

            // A day with no listable items gets one empty row, which also happens when every item
            // was filtered out. Otherwise the day's last row is marked selected.
            if (dayItems.size() == 0)
            {
                addEmptyDayItem(rawSchedules, dayGroups, entrySet, dayOfMonth, weekName,
                        dateKeyFormat, currentDayKey);
            }
            else
            {
                if (dayItems.size() > 0)
                {
                    dayItems.get(dayItems.size() - 1).setSelected(true);
                }
                rawSchedules.addAll(dayItems);
            }

            calCurrent.add(Calendar.DATE, 1);
        }
    }

    public final ArrayList<ScheduleListItem> buildDayItems(String currentDayKey,
                                                           ArrayList<Long> entrySet,
                                                           LinkedHashMap<Long, DayGroup> dayGroups,
                                                           ContactProfile contactProfile,
                                                           ContactService contactService)
    {
        ArrayList<ScheduleListItem> dayItems = new ArrayList<>();
        // A non-numeric profile user id throws here. The throw is not caught until
        // buildScheduleList, so it stops the whole list build.
        boolean isOwnProfile = Long.parseLong(contactProfile.getUserId()) == contactService.getMyUserId();
        int itemIndex = 0;

        // Scans the sorted keys for the first key on this calendar day. The break below means only
        // that one group is used.
        for (Long entry : entrySet)
        {
            SimpleDateFormat entryKeyFormat = new SimpleDateFormat("yyyyMMdd");
            String entryKey = entryKeyFormat.format(entry);

            if (!currentDayKey.equals(entryKey))
            {
                continue;
            }

            DayGroup dayGroup = dayGroups.get(entry);
            // All-day items come before timed items.
            ArrayList<ScheduleItem> mergedEntries = new ArrayList<>();

            for (ScheduleItem scheduleItem : dayGroup.getAllDayItems())
            {
                mergedEntries.add(scheduleItem);
            }
            for (ScheduleItem scheduleItem : dayGroup.getTimedItems())
            {
                mergedEntries.add(scheduleItem);
            }

            for (ScheduleItem scheduleItem : mergedEntries)
            {
                // Imported calendar entries are only listed on the user's own profile
                if (!isOwnProfile && "URLIMPORT".equalsIgnoreCase(scheduleItem.getRegistType()))
                {
                    continue;
                }

                // The first kept item becomes the group row and carries the day number and weekday
                // in its iCalUid and calendarId fields. Later items become child rows. For
                // example, one all-day item plus two timed items, the first of them imported and
                // the profile someone else's, gives a GROUP row and then one CHILD row.
                if (itemIndex == 0)
                {
                    scheduleItem.setICalUid(dayGroup.getDayText());
                    scheduleItem.setCalendarId(dayGroup.getWeekdayText());

                    if (dayGroup.isToday())
                    {
                        dayItems.add(new ScheduleListItem(
                                ItemType.ITEM_TYPE_GROUP_TODAY,
                                entry,
                                scheduleItem,
                                true));
                    }
                    else
                    {
                        dayItems.add(new ScheduleListItem(
                                ItemType.ITEM_TYPE_GROUP,
                                entry,
                                scheduleItem,
                                false));
                    }
                }
                else
                {
                    dayItems.add(new ScheduleListItem(
                            ItemType.ITEM_TYPE_CHILD_NORMAL_SCHEDULE,
                            entry,
                            scheduleItem,
                            false));
                }
                itemIndex++;
            }
            break;
        }

        return dayItems;
    }

    public final void addEmptyDayItem(ArrayList<ScheduleListItem> rawSchedules,
                                      LinkedHashMap<Long, DayGroup> dayGroups,
                                      ArrayList<Long> entrySet,
                                      String dayOfMonth, String weekName,
                                      SimpleDateFormat dateKeyFormat, String currentDayKey)
    {
        DayGroup dayGroup = null;

        // Looks up the day's group only to learn whether it is today. When no group matches, the
        // plain empty row is used.
        for (Long entry : entrySet)
        {
            String entryKey = dateKeyFormat.format(entry);
            if (currentDayKey.equals(entryKey))
            {
                dayGroup = dayGroups.get(entry);
            }
        }

        if (dayGroup != null && dayGroup.isToday())
        {
            rawSchedules.add(new ScheduleListItem(
                    ItemType.ITEM_TYPE_DAY_EMPTY_TODAY,
                    dayOfMonth, weekName, true));
        }
        else
        {
            rawSchedules.add(new ScheduleListItem(
                    ItemType.ITEM_TYPE_DAY_EMPTY,
                    dayOfMonth, weekName));
        }
    }

    public boolean isScheduleBlacklisted(String blacklistRaw, ContactProfile contactProfile)
    {
        return matchBlacklist(blacklistRaw, contactProfile);
    }

    // Entries look like "company-subOrg", separated by commas; "_ALL_" matches profiles without a sub-organization.
    public final boolean matchBlacklist(String blacklistRaw, ContactProfile contactProfile)
    {
        Logger2.logWarning("checkScheduleBlacklist() " + blacklistRaw, TAG);

        // Entries are not trimmed, so a space after a comma becomes part of the company code.
        String[] entries = TextUtils.split(blacklistRaw, ",");
        if (entries != null)
        {
            for (String entry : entries)
            {
                String[] parts = TextUtils.split(entry, "-");
                // Only the first two dash-separated parts are compared. The profile needs a
                // non-empty company code that equals the first part, ignoring case, and a non-null
                // sub-organization.
                if (parts != null && parts.length > 1
                        && !contactProfile.getCompanyCode().isEmpty()
                        && contactProfile.getCompanyCode().equalsIgnoreCase(parts[0])
                        && contactProfile.getSubOrgCode() != null)
                {
                    // For example, "C1-S2,C1-_ALL_" matches a C1 profile with sub-organization
                    // "s2" and a C1 profile with an empty one, but not a C1 profile with "S3".
                    if (contactProfile.getSubOrgCode().equalsIgnoreCase("")
                            && parts[1].equalsIgnoreCase("_ALL_"))
                    {
                        return true;
                    }
                    if (contactProfile.getSubOrgCode().equalsIgnoreCase(parts[1]))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void showErrorCode(int errorCode)
    {
        // The code is passed to setValue, the same call the network-error path uses with a string
        // resource id.
        if (getActiveView() != null)
        {
            getActiveView().setValue(errorCode);
        }
    }

    public final void showErrorMessage(String errorMessage)
    {
        if (getActiveView() != null)
        {
            getActiveView().setText(errorMessage);
        }
    }

    public final void handleErrorResponse(String errorMessage, int errorCode)
    {
        Logger2.logWarning("httpResponseError()", TAG);

        // -1 selects the message path. A null message with -1 shows and logs nothing.
        if (errorCode != -1)
        {
            showErrorCode(errorCode);
        }
        else if (errorMessage != null)
        {
            // The message is always logged as an error, but it is not shown when it contains that
            // code.
            if (!errorMessage.contains("SFM-000001"))
            {
                showErrorMessage(errorMessage);
            }
            Logger2.logError(errorMessage, TAG);
        }
    }

    public String getPrevBoundary(ScheduleRange scheduleRange,
                                  ArrayList<ScheduleListItem> rawSchedules)
    {
        return formatPrevBoundary(scheduleRange, rawSchedules);
    }

    public String getNextBoundary(ScheduleRange scheduleRange,
                                  ArrayList<ScheduleListItem> rawSchedules)
    {
        return formatNextBoundary(scheduleRange, rawSchedules);
    }

    /**
     * For each range this returns the later end of a load window, and formatNextBoundary the
     * earlier one. For BEFORE_WEEK the window runs from midnight seven days before the first group
     * to 23:59:59 on the day before it. For AFTER_WEEK it runs from midnight after the last group
     * to 23:59:59 seven days after it.
     */
    public final String formatPrevBoundary(ScheduleRange scheduleRange,
                                           ArrayList<ScheduleListItem> rawSchedules)
    {
        String result = "";
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        if (ScheduleRange.SCHEDULE_TODAY == scheduleRange)
        {
            result = isoFormat.format(computeTimeMillis(0, 0, 0L, true));
        }
        else if (ScheduleRange.SCHEDULE_CURRENT_WEEK == scheduleRange)
        {
            // From today through the sixth day after it, ending at 23:59:59, which makes seven
            // days together with the midnight start from formatNextBoundary.
            result = isoFormat.format(computeTimeMillis(0, 6, 0L, true));
        }
        else if (ScheduleRange.SCHEDULE_BEFORE_WEEK == scheduleRange)
        {
            long boundary = computeTimeMillis(0, -1, findFirstGroupTime(rawSchedules), true);
            result = isoFormat.format(boundary);
        }
        else if (ScheduleRange.SCHEDULE_AFTER_WEEK == scheduleRange)
        {
            long boundary = computeTimeMillis(0, 7, findLastGroupTime(rawSchedules), true);
            // The forward end is capped at 23:59:59 on the day before three months from now.
            long maxFuture = computeTimeMillis(3, -1, 0L, true);
            if (boundary >= maxFuture)
            {
                boundary = maxFuture;
            }
            result = isoFormat.format(boundary);
        }
        else if (ScheduleRange.SCHEDULE_3_WEEKS == scheduleRange)
        {
            long boundary = computeTimeMillis(0, 7, findLastGroupTime(rawSchedules), true);
            long maxFuture = computeTimeMillis(3, -1, 0L, true);
            if (boundary >= maxFuture)
            {
                boundary = maxFuture;
            }
            result = isoFormat.format(boundary);
        }

        return result;
    }

    /**
     * These boundaries use midnight. The backward ones are floored at midnight on the day before
     * one month ago.
     */
    public final String formatNextBoundary(ScheduleRange scheduleRange,
                                           ArrayList<ScheduleListItem> rawSchedules)
    {
        String result = "";
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

        if (ScheduleRange.SCHEDULE_TODAY == scheduleRange)
        {
            result = isoFormat.format(computeTimeMillis(0, 0, 0L, false));
        }
        else if (ScheduleRange.SCHEDULE_CURRENT_WEEK == scheduleRange)
        {
            result = isoFormat.format(computeTimeMillis(0, 0, 0L, false));
        }
        else if (ScheduleRange.SCHEDULE_BEFORE_WEEK == scheduleRange)
        {
            long boundary = computeTimeMillis(0, -7, findFirstGroupTime(rawSchedules), false);
            long minPast = computeTimeMillis(-1, -1, 0L, false);
            if (boundary <= minPast)
            {
                boundary = minPast;
            }
            result = isoFormat.format(boundary);
        }
        else if (ScheduleRange.SCHEDULE_AFTER_WEEK == scheduleRange)
        {
            long boundary = computeTimeMillis(0, 1, findLastGroupTime(rawSchedules), false);
            result = isoFormat.format(boundary);
        }
        else if (ScheduleRange.SCHEDULE_3_WEEKS == scheduleRange)
        {
            long boundary = computeTimeMillis(0, -7, findFirstGroupTime(rawSchedules), false);
            long minPast = computeTimeMillis(-1, -1, 0L, false);
            if (boundary <= minPast)
            {
                boundary = minPast;
            }
            result = isoFormat.format(boundary);
        }

        return result;
    }

    /**
     * Only rows of type GROUP are matched, so a today group row is skipped. 0 means none was
     * found, and computeTimeMillis then counts from the current time.
     */
    public final long findFirstGroupTime(ArrayList<ScheduleListItem> rawSchedules)
    {
        if (rawSchedules != null && rawSchedules.size() > 0)
        {
            for (ScheduleListItem item : rawSchedules)
            {
                if (ItemType.ITEM_TYPE_GROUP == item.getItemType())
                {
                    return item.getSourceId();
                }
            }
        }
        return 0L;
    }

    public final long findLastGroupTime(ArrayList<ScheduleListItem> rawSchedules)
    {
        if (rawSchedules != null && rawSchedules.size() > 0)
        {
            // Walks backwards to find the latest GROUP row, again skipping the today variant.
            for (int i = rawSchedules.size() - 1; i >= 0; i--)
            {
                if (ItemType.ITEM_TYPE_GROUP == rawSchedules.get(i).getItemType())
                {
                    return rawSchedules.get(i).getSourceId();
                }
            }
        }
        return 0L;
    }

    // Moves the base time (or now) by the given months and days; the time of day becomes
    // 23:59:59 when isMinTime is true, otherwise midnight.
    public final long computeTimeMillis(int monthOffset, int dayOffset, long baseTimeInMillis,
                                        boolean isMinTime)
    {
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // A base of 0 or less, such as the not-found result of the group finders, means the
        // current time is used.
        if (baseTimeInMillis > 0L)
        {
            cal.setTimeInMillis(baseTimeInMillis);
        }
        if (!isMinTime)
        {
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.HOUR_OF_DAY, 0);
        }
        else
        {
            cal.set(Calendar.MILLISECOND, 0);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.HOUR_OF_DAY, 23);
        }
        // The time of day is set first, then months are added, then days. Adding a month clamps to
        // the month's end, so the 31st plus one month can land on the 30th before the day offset
        // applies.
        cal.add(Calendar.MONTH, monthOffset);
        cal.add(Calendar.DAY_OF_MONTH, dayOffset);
        return cal.getTimeInMillis();
    }
}
