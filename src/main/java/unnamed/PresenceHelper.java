/*
 * Turns the user's presence, saved as a JSON string under PREF_PRESENCE in BuddyManager, into an
 * integer code from 0 to 10, and maps that code to icons and label strings. Readers parse the
 * saved string into a PresenceJsonEntity and pass its tcp, mobile, status and remote fields to
 * computePresenceCode. updateRemote, updateStatus and updateSavedPresence write a new JSON string
 * back under the same key. Codes outside the handled cases fall back to the offline icon and
 * label.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.teams.core.model.TeamsPresenceJsonEntity;

public class PresenceHelper {

    /**
     * Reads and parses the saved JSON afresh on each call; nothing is cached.
     */
    public static int getSavedPresenceCode() {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        return getPresenceCode(jsonEntity);
    }

    /**
     * Codes 9 and 10 share the meeting icon, and 0 or any unknown code gets the offline icon.
     */
    public static int getPresenceIcon(int code) {
        switch (code) {
            case 1:
                return DrawableResources.ic_presence_online;
            case 2:
                return DrawableResources.ic_presence_online_mobile;
            case 3:
                return DrawableResources.ic_presence_vacancy;
            case 4:
                return DrawableResources.ic_presence_online_nointerruption;
            case 5:
                return DrawableResources.ic_presence_dayoff;
            case 6:
                return DrawableResources.ic_out_online;
            case 7:
                return DrawableResources.ic_out_vacancy;
            case 8:
                return DrawableResources.ic_out_online_nointerruption;
            case 9:
            case 10:
                return DrawableResources.ic_presence_meeting;
            default:
                return DrawableResources.ic_presence_offline;
        }
    }

    public static int getPresenceIcon24(int code) {
        switch (code) {
            case 1:
                return DrawableResources.ic_presence_online_24;
            case 2:
                // Code 2 and the default reuse the icons of getPresenceIcon rather than 24
                // variants.
                return DrawableResources.ic_presence_online_mobile;
            case 3:
                return DrawableResources.ic_presence_vacancy_24;
            case 4:
                return DrawableResources.ic_presence_online_nointerruption_24;
            case 5:
                return DrawableResources.ic_presence_dayoff_24;
            case 6:
                return DrawableResources.ic_out_online_24;
            case 7:
                return DrawableResources.ic_out_vacancy_24;
            case 8:
                return DrawableResources.ic_out_online_nointerruption_24;
            case 9:
            case 10:
                return DrawableResources.ic_presence_meeting_24;
            default:
                return DrawableResources.ic_presence_offline;
        }
    }

    /**
     * Codes 6, 7 and 8 reuse the labels of 1, 3 and 4, and 9 and 10 share one label.
     */
    public static String getPresenceStatusLabel(int code) {
        switch (code) {
            case 1:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_available);
            case 2:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_mobile);
            case 3:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_away);
            case 4:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_do_not_disturb);
            case 5:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_leave);
            case 6:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_available);
            case 7:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_away);
            case 8:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_do_not_disturb);
            case 9:
            case 10:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_in_a_meeting);
            default:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_offline);
        }
    }

    /**
     * Differs from getPresenceStatusLabel only for codes 6, 7, 8 and 10, which get their own
     * strings here.
     */
    public static String getPresenceStatusLabelOut(int code) {
        switch (code) {
            case 1:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_available);
            case 2:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_mobile);
            case 3:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_away);
            case 4:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_do_not_disturb);
            case 5:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_leave);
            case 6:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_available_out);
            case 7:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_away_out);
            case 8:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_do_not_disturb_out);
            case 9:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_in_a_meeting);
            case 10:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_in_a_meeting_out);
            default:
                return CommonApplication.getAppContext().getString(StringResourceIds.presence_status_offline);
        }
    }

    /**
     * Passes "0" to getConfEndTime; Long.parseLong throws NumberFormatException if the stored
     * value is not a decimal number.
     */
    public static long getSavedConfEndTime() {
        String saved = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(saved);
        return Long.parseLong(jsonEntity.getConfEndTime("0"));
    }

    public static int getPresenceCodeFromJson(String presenceJson) {
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        return getPresenceCode(jsonEntity);
    }

    public static boolean isTcpEnabled() {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        // Enabled only when getTCP, called with "1", returns exactly "1".
        String tcp = jsonEntity.getTCP("1");
        return "1".equals(tcp);
    }

    public static boolean isTcpOnAndAvailableOut() {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        String tcp = jsonEntity.getTCP("1");
        String status = jsonEntity.getStatus("1");
        // Both must match: tcp "1" and status "6", which computePresenceCode maps to 9 or 10
        // depending on remote.
        return "1".equals(tcp) && "6".equals(status);
    }

    public static boolean isRemoteEnabled() {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        String remote = jsonEntity.getRemote("0");
        return "1".equals(remote);
    }

    /**
     * Read-modify-write of the saved JSON: only remote changes, the other parsed fields are
     * written back, and the updated entity is returned.
     */
    public static PresenceJsonEntity updateRemote(String remote) {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        jsonEntity.setRemote(remote);
        BuddyManager.getInstance().putValue(PrefKey3.PREF_PRESENCE, jsonEntity.makeJsonString());
        return jsonEntity;
    }

    /**
     * Same read-modify-write as updateRemote, changing only the status field.
     */
    public static PresenceJsonEntity updateStatus(String status) {
        String presenceJson = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity(presenceJson);
        jsonEntity.setStatus(status);
        BuddyManager.getInstance().putValue(PrefKey3.PREF_PRESENCE, jsonEntity.makeJsonString());
        return jsonEntity;
    }

    public static int computePresenceCode(String tcp, String mobile, String status, String remote) {
        // Status "0" is checked first and wins over tcp, giving 2 when mobile is "1" and 0
        // otherwise. status must be non-null, as must mobile when status is "0" and remote when
        // tcp is "1", because equals is called on them.
        if (status.equals("0")) {
            return mobile.equals("1") ? 2 : 0;
        }
        if ("1".equals(tcp)) {
            // 65535 marks no match. The hash switch plus equals check maps status "2", "3", "4"
            // and "6" to indexes 0 to 3, since a one-character string's hashCode is its character
            // value, e.g. "2" hashes to 50.
            char c = 65535;
            switch (status.hashCode()) {
                case 50:
                    if (status.equals("2")) {
                        c = 0;
                        break;
                    }
                    break;
                case 51:
                    if (status.equals("3")) {
                        c = 1;
                        break;
                    }
                    break;
                case 52:
                    if (status.equals("4")) {
                        c = 2;
                        break;
                    }
                    break;
                case 54:
                    if (status.equals("6")) {
                        c = 3;
                        break;
                    }
                    break;
            }
            // Each index picks a pair of codes, and remote "1" chooses the second. Example: tcp
            // "1", status "6", remote "0" gives index 3 and code 9. Any other status, such as "1"
            // or "5", falls to default and gives 1, or 6 with remote "1".
            switch (c) {
                case 0:
                case 2:
                    return remote.equals("1") ? 7 : 3;
                case 1:
                    return remote.equals("1") ? 8 : 4;
                case 3:
                    return remote.equals("1") ? 10 : 9;
                default:
                    return remote.equals("1") ? 6 : 1;
            }
        } else if ("1".equals(mobile)) {
            // Without tcp, mobile "1" gives 5 for status "5" and 2 otherwise; with neither, the
            // code is 0.
            return status.equals("5") ? 5 : 2;
        } else {
            return 0;
        }
    }

    /**
     * Passes "1" for tcp, mobile and status and "0" for remote to the getters. If those are the
     * values returned, status "1" matches no case and the result is 1.
     */
    public static int getPresenceCode(PresenceJsonEntity jsonEntity) {
        return computePresenceCode(jsonEntity.getTCP("1"), jsonEntity.getMobile("1"), jsonEntity.getStatus("1"), jsonEntity.getRemote("0"));
    }

    /**
     * Same computation as getPresenceCode, applied to the Teams entity type.
     */
    public static int getTeamsPresenceCode(TeamsPresenceJsonEntity jsonEntity) {
        return computePresenceCode(jsonEntity.getTCP("1"), jsonEntity.getMobile("1"), jsonEntity.getStatus("1"), jsonEntity.getRemote("0"));
    }

    /**
     * True for 0, 2 and 5, the codes computePresenceCode returns when tcp is not "1" or status is
     * "0".
     */
    public static boolean isPresenceOnline(int code) {
        return code == 0 || 2 == code || 5 == code;
    }

    /**
     * 9 and 10 arise only from tcp "1" with status "6".
     */
    public static boolean isMeetingCode(int code) {
        return 10 == code || 9 == code;
    }

    /**
     * A null entry yields an empty entity; each non-null field, the uid included, is copied, and
     * null fields are left unset.
     */
    public static PresenceJsonEntity toJsonEntity(PresenceEntry entry) {
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity();
        if (entry != null) {
            if (entry.u != null) {
                jsonEntity.setUID(entry.u);
            }
            if (entry.t != null) {
                jsonEntity.setTCP(entry.t);
            }
            if (entry.m != null) {
                jsonEntity.setMobile(entry.m);
            }
            if (entry.c != null) {
                jsonEntity.setStatus(entry.c);
            }
            if (entry.r != null) {
                jsonEntity.setRemote(entry.r);
            }
            if (entry.conferenceEndUtms != null) {
                jsonEntity.setConfEndTime(entry.conferenceEndUtms);
            }
        }
        return jsonEntity;
    }

    /**
     * Unlike toJsonEntity, the uid is not copied, and entry must not be null because its fields
     * are read without a check.
     */
    public static String toJsonString(PresenceEntry entry) {
        PresenceJsonEntity jsonEntity = new PresenceJsonEntity();
        if (entry.t != null) {
            jsonEntity.setTCP(entry.t);
        }
        if (entry.m != null) {
            jsonEntity.setMobile(entry.m);
        }
        if (entry.c != null) {
            jsonEntity.setStatus(entry.c);
        }
        if (entry.r != null) {
            jsonEntity.setRemote(entry.r);
        }
        if (entry.conferenceEndUtms != null) {
            jsonEntity.setConfEndTime(entry.conferenceEndUtms);
        }
        return jsonEntity.makeJsonString();
    }

    public static void updateSavedPresence(PresenceEntry presenceEntry) {
        // Saves only when the entry's uid equals the current user id written in decimal, compared
        // ignoring case, e.g. user 42 matches u "42"; entries for other users are ignored.
        // getUserId must not return null, since longValue is called on it.
        if (Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId().longValue()).equalsIgnoreCase(presenceEntry.u)) {
            String jsonString = toJsonString(presenceEntry);
            BuddyManager.getInstance().putValue(PrefKey3.PREF_PRESENCE, jsonString);
        }
    }
}
