/*
 * Builds a display model for one scheduled conference from a device-info response entry: GMT start
 * and end times become calendars and local HH:mm labels, the first host in the major participant
 * list supplies Korean and English name, class, department and company, and buildParticipants
 * joins those into one string for the current language. Instances order by start then end time,
 * and equals and hashCode use the same two calendars, so compareTo returns 0 exactly when equals
 * holds.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.squaremessenger.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * Class that holds the display fields parsed from a VChatVcDeviceInfoResponseEntry.
 */
public class ScheduledConference implements Comparable<ScheduledConference> {
    public final static String TAG = ScheduledConference.class.getSimpleName();
    public String title;
    public String startLabel;
    public String endLabel;
    public String hostNameKo;
    public String hostNameEn;
    public String classNameKo;
    public String classNameEn;
    public String departmentKo;
    public String departmentEn;
    public String companyKo;
    public String companyEn;
    public String participants = "";
    /**
     * Both start at the time of construction and keep it when parsing fails.
     */
    public Calendar startCalendar = new GregorianCalendar();
    public Calendar endCalendar = new GregorianCalendar();

    public ScheduledConference(VChatVcDeviceInfoResponseEntry.ScheduledConferenceEntry entry) {
        this.title = entry.title;

        // Input is read as GMT and labels are written in the device's default zone, e.g.
        // 01:30:00.0 GMT shows as 10:30 on a device at GMT+9.
        final SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        final SimpleDateFormat outputFormatter = new SimpleDateFormat("HH:mm");
        inputFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        outputFormatter.setTimeZone(TimeZone.getDefault());

        try {
            startCalendar.setTime(inputFormatter.parse(entry.startTime));
            endCalendar.setTime(inputFormatter.parse(entry.endTime));
        } catch (ParseException error) {
            Logger2.logError("e : " + error.getMessage(), TAG);
        }

        startLabel = outputFormatter.format(startCalendar.getTime());
        endLabel = outputFormatter.format(endCalendar.getTime());

        // Only the first host is used; with no host every name field stays null.
        for (VChatVcDeviceInfoResponseEntry.ConferenceParticipantEntry ppt : entry.majorParticipantList) {
            if (ppt.host) {
                this.hostNameKo = ppt.korUserName;
                this.hostNameEn = ppt.engUserName;
                this.classNameKo = ppt.korClassName;
                this.classNameEn = ppt.engClassName;
                this.departmentKo = ppt.korDepartmentName;
                this.departmentEn = ppt.engDepartmentName;
                this.companyKo = ppt.korCompanyName;
                this.companyEn = ppt.engCompanyName;
                break;
            }
        }

        buildParticipants();
    }

    //  Compare by start time, then by end time
    @Override
    public int compareTo(ScheduledConference other) {
        // Returns 1 when this starts later, or starts at the same time and ends later.
        if (this.startCalendar.before(other.startCalendar)) {
            return -1;
        }
        else if (this.startCalendar.equals(other.startCalendar)) {
            if (this.endCalendar.before(other.endCalendar)) {
                return -1;
            }
            else if (this.endCalendar.equals(other.endCalendar)) {
                return 0;
            }
        }
        return 1;
    }

    public String getStartCalendar(){
        return startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public String getParticipants() {
        return participants;
    }

    /**
     * An empty title falls back to the formatted meeting title with the host name in the current
     * language, which is null when no host was found.
     */
    public String getDisplayTitle() {
        if (TextUtils.isEmpty(this.title)) {
            String name;
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko")) {
                name = this.hostNameKo;
            } else {
                name = this.hostNameEn;
            }
            return CommonApplication.getAppContext().getString(
                    R.string.chat_create_wc_meeting_title, name);
        }
        else {
            return this.title;
        }
    }

    /**
     * Fields are joined with "/" only when non-null, e.g. host Alex, class null, department Sales,
     * company HQ gives Alex/Sales/HQ; with no host name but a class, the result starts with "/".
     */
    public void buildParticipants() {
        StringBuffer strP = new StringBuffer();
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("ko"))
        {
            if (hostNameKo != null) {
                strP.append(hostNameKo);
            }
            if (classNameKo != null) {
                strP.append("/");
                strP.append(classNameKo);
            }
            if (departmentKo != null) {
                strP.append("/");
                strP.append(departmentKo);
            }
            if (companyKo != null) {
                strP.append("/");
                strP.append(companyKo);
            }
        }
        else {
            if (hostNameEn != null) {
                strP.append(hostNameEn);
            }
            if (classNameEn != null) {
                strP.append("/");
                strP.append(classNameEn);
            }
            if (departmentEn != null) {
                strP.append("/");
                strP.append(departmentEn);
            }
            if (companyEn != null) {
                strP.append("/");
                strP.append(companyEn);
            }
        }
        this.participants = strP.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || ScheduledConference.class != obj.getClass()) return false;

        ScheduledConference that = (ScheduledConference) obj;
        return (Objects.equals(this.startCalendar, that.startCalendar)
                && Objects.equals(this.endCalendar, that.endCalendar));
    }

    @Override
    public int hashCode() {
        return Objects.hash(startCalendar, endCalendar);
    }
}
