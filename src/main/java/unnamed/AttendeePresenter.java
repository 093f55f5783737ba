/*
 * Looks up meeting attendees and their presence on the executor from getExecutor, and reports
 * results to a weakly held view. searchAttendees queues a task that collects attendee emails and
 * calls the repository's email search. handleSearchResponse then routes the result: a non-empty
 * success goes to buildAttendeeItems, which makes one item per attendee and calls
 * onAttendeesSelected, and failures go to onErrorMessage or a network-error string. loadPresence
 * queues a task that asks for presence by each item's schedule id, writes the resulting codes into
 * the matching items and calls onAttendeesLoaded. Every view callback goes through getView, so
 * results are dropped when the view is gone or detached.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.SearchMemberEntry;
import com.lansabex.common.entry.contact.SearchResultListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;
import com.lansabex.knox.main.contactprofile.model.ScheduleItem;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AttendeePresenter extends BackgroundExecutorBase {

    public static final String TAG = "u91";
    /**
     * Held weakly so a pending task does not keep the view alive after the screen is closed.
     */
    public final WeakReference<ScheduleAttendeeListener> viewRef;
    public final MemberSearchApi repository;

    public AttendeePresenter(ScheduleAttendeeListener view) {
        this.viewRef = new WeakReference<>(view);
        this.repository = ContactSearchRepository.getInstance();
    }

    public void searchAttendees(ArrayList<ScheduleItem.Attendee> attendees) {
        getExecutor().execute(searchTask(attendees));
    }

    public void loadPresence(ArrayList<ScheduleAttendeeMemberItem> params) {
        getExecutor().execute(presenceTask(params));
    }

    public final Runnable presenceTask(ArrayList<ScheduleAttendeeMemberItem> params) {
        return () -> fetchPresence(params);
    }

    /**
     * Sends the items' schedule ids, which buildAttendeeItems fills from the search's userID. An
     * empty list sends no request, and a result other than SUCCESS gives no callback at all.
     */
    private void fetchPresence(ArrayList<ScheduleAttendeeMemberItem> params) {
        var ids = new ArrayList<String>();
        for (var item : params) {
            ids.add(String.valueOf(item.getScheduleId()));
        }
        if (!ids.isEmpty()) {
            WebResponse<PresenceListEntry> response = repository.getPresence(ids.toArray(new String[ids.size()]));

            if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                applyPresence(params, response);
                if (getView() != null) {
                    getView().onAttendeesLoaded(params);
                }
            }
        }
    }

    /**
     * Each presence entry updates only the first target whose schedule id, as a string, equals the
     * entry's u. The break means a duplicate id further down the list keeps its old presence. A
     * null body leaves every target unchanged.
     */
    public final void applyPresence(ArrayList<ScheduleAttendeeMemberItem> targets,
                               WebResponse<PresenceListEntry> response) {

        if (response.getResponseBody() != null) {
            for (PresenceEntry resp : response.getResponseBody().pList) {
                for (var data : targets) {
                    if (TextUtils.equals(resp.u, String.valueOf(data.getScheduleId()))) {
                        data.setPresence(toPresenceCode(toPresenceJson(resp)));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts from PresenceJsonEntity's presence for the numeric id in u and overwrites only the
     * fields the entry actually carries. Null fields keep their existing values.
     */
    public final String toPresenceJson(PresenceEntry entry) {
        var presence = PresenceJsonEntity.getPresence(Long.parseLong(entry.u));
        if (entry.t != null) presence.setTCP(entry.t);
        if (entry.m != null) presence.setMobile(entry.m);
        if (entry.c != null) presence.setStatus(entry.c);
        if (entry.r != null) presence.setRemote(entry.r);
        return presence.makeJsonString();
    }

    /**
     * The merged presence goes through JSON and is parsed back so that PresenceHelper can reduce
     * it to a single int code.
     */
    public final int toPresenceCode(String json) {
        return PresenceHelper.getPresenceCode(new PresenceJsonEntity(json));
    }


    public final Runnable searchTask(ArrayList<ScheduleItem.Attendee> attendees) {
        return () -> searchByEmail(attendees);
    }

    /**
     * The emails array has the same length as attendees, so slot i always belongs to attendee i.
     * Attendees without a usable email leave their slot null.
     */
    private void searchByEmail(ArrayList<ScheduleItem.Attendee> attendees) {
        int size = attendees.size();
        String[] emails = new String[size];
        for (int i = 0; i < attendees.size(); i++) {
            String email = attendees.get(i).getEmail();

            if (email == null || email.isEmpty() || !email.contains("@")) {
                continue;
            }

            // With the flag set, only the text before the first '@' is sent. buildAttendeeItems
            // still matches results against the attendee's full email.
            if (AppVariant.featureFlagI) {
                String[] split = email.split("@");
                email = split[0];
            }

            emails[i] = email;
        }

        Logger2.logWarning("size[ " + size + " ]", TAG);

        // size counts all attendees, including the ones whose slots were left null.
        handleSearchResponse(repository.searchEmails(0, size, emails), attendees);
    }

    /**
     * A network error shows the network-error string. A success with an empty or missing result
     * list sends no callback. Any other ERROR code, or a response carrying an error body, is
     * passed to onErrorMessage.
     */
    public final void handleSearchResponse(WebResponse<SearchResultListEntry> response,
                                      ArrayList<ScheduleItem.Attendee> attendees) {
        if (getView() != null) {
            if (!response.isNetworkError()) {
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS && response.getResponseBody() != null) {
                    if (response.getResponseBody().userSearchResult != null
                            && response.getResponseBody().userSearchResult.searchResultList != null
                            && response.getResponseBody().userSearchResult.searchResultList.size() > 0) {
                        buildAttendeeItems(response, attendees);
                    }
                } else if (response.getHttpResultCode() == HttpResultCode.ERROR || response.getErrorResponseBody() != null) {
                    getView().onErrorMessage(response.getErrorResponseBody());
                }
            } else {
                getView().onAttendeeCountChanged(R.string.lifecycle_network_error);
            }
        }
    }

    /**
     * Results are keyed by email, so a later entry with the same email replaces an earlier one.
     * The output keeps the order and length of attendees.
     */
    public final void buildAttendeeItems(WebResponse<SearchResultListEntry> response, ArrayList<ScheduleItem.Attendee> attendees) {
        var metaData = new ArrayList<ScheduleAttendeeMemberItem>();
        var hash = new HashMap<String, SearchMemberEntry>();

        for (SearchMemberEntry entry : response.getResponseBody().userSearchResult.searchResultList) {
            hash.put(entry.email, entry);
        }

        for (ScheduleItem.Attendee attendee : attendees) {
            String phone = null;

            // Resource attendees are labelled as a conference room whatever their type. A type
            // outside the four listed leaves phone null.
            if ("RESOURCE".equals(attendee.getSourceType())) {
                phone = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_conference_room);
            } else {
                if ("CHAIR".equals(attendee.getType())) {
                    phone = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_schedule_attendee_type_chair);
                } else if ("REQ_PARTICIPANT".equals(attendee.getType())) {
                    phone = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_schedule_attendee_type_req_participant);
                } else if ("OPT_PARTICIPANT".equals(attendee.getType())) {
                    phone = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_schedule_attendee_type_opt_participant);
                } else if ("NON_PARTICIPANT".equals(attendee.getType())) {
                    phone = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_schedule_attendee_type_non_participant);
                }
            }

            SearchMemberEntry info = hash.get(attendee.getEmail());
            ScheduleAttendeeMemberItem.ScheduleAttendeeBuilder builder = new ScheduleAttendeeMemberItem.ScheduleAttendeeBuilder();

            // Each setter gets the search field shown next to it, whatever the setter is named.
            // Anything that reads these items must use the same pairing. enabled is true only when
            // botGroupChat is Boolean TRUE.
            if (info != null) {
                builder.setScheduleId(Long.parseLong(info.userID))
                        .setPlace(info.localName)
                        .setLevel(info.globalName)
                        .setContents(info.statusMsg)
                        .setRegistType(info.profileImageUrl)
                        .setCalendarName(info.position)
                        .setOrganizer(info.department)
                        .setOwnerEmail(info.companyName)
                        .setOwnerName(info.email)
                        .setPresence(String.valueOf(info.presence))
                        .setLocation(info.userTypeCd)
                        .setNotifiable(false)
                        .setEnabled(info.botGroupChat != null && info.botGroupChat)
                        .setEditable(true)
                        .setOwnerPhone(phone)
                        .setMemo(attendee.getAttendeeId());
            } else {
                // For an attendee with no search match, the display name is split on '/'. Parts 0
                // and 1, joined by a space, become place, and parts 2 and 3, joined by '/', become
                // organizer. Any later parts are dropped, so "A/B/C/D/E" gives place "A B" and
                // organizer "C/D". The item is marked deleted and not editable.
                String place = "";
                String organizer = "";
                String[] split = attendee.getDisplayName().split("/");

                if (split.length == 1) {
                    place = split[0];
                } else if (split.length > 1) {
                    place = split[0] + " " + split[1];
                }

                if (split.length == 3) {
                    organizer = split[2];
                } else if (split.length > 3) {
                    organizer = split[2] + "/" + split[3];
                }

                builder.setPlace(place)
                        .setOrganizer(organizer)
                        .setOwnerPhone(phone)
                        .setNotifiable(false)
                        .setEditable(false)
                        .setDeleted(true)
                        .setMemo(attendee.getAttendeeId());
            }

            metaData.add(builder.build());
        }

        if (getView() != null) {
            getView().onAttendeesSelected(metaData);
        }
    }


    /**
     * Returns null both after the view has been garbage-collected and while it reports not
     * attached.
     */
    public final ScheduleAttendeeListener getView() {
        ScheduleAttendeeListener view = viewRef.get();
        if (view != null && view.isAttached()) {
            return view;
        }
        return null;
    }
}
