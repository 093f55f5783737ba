/*
 * Keeps agreed and pending GetAgreementTeamsEntry lists and an appId-keyed entry map in static
 * fields. It also reads and writes the agreement country code and the disclaimer first-user and
 * update flags through TeamsPolicyProvider. Because every collection is static, all instances and
 * callers share the same data, and getInstance is where the entry map gets created. Each policy
 * accessor logs the value at warning level, but only when verbose logging is enabled.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAgreementTeamsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the agreement entries and the stored disclaimer and country settings.
 */
public class AgreementStore {

    public static final String TAG = "hf6";

    public static List<GetAgreementTeamsEntry> agreedTeams = new ArrayList<>();
    public static List<GetAgreementTeamsEntry> pendingTeams = new ArrayList<>();

    public static AgreementStore instance;

    public static HashMap<Integer, GetAgreementTeamsEntry> entriesById = null;

    /**
     * Synchronized lazy creation. Only the first call assigns entriesById, so putEntry and
     * getEntry throw NullPointerException until getInstance has run at least once.
     */
    public static synchronized AgreementStore getInstance() {
        if (instance == null) {
            instance = new AgreementStore();
            new HashMap<>();
            new HashMap<>();
            new HashMap<>();
            entriesById = new HashMap<>();
        }
        return instance;
    }

    public static String getCountryCode() {
        // Returns whatever the provider holds for AGREE_COUNTRY_CODE; a stored value that is not a
        // String makes the cast throw ClassCastException.
        String countryCode = (String) TeamsPolicyProvider.getInstance().getValue(PolicyKey.AGREE_COUNTRY_CODE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("countryCode : " + countryCode, TAG);
        }
        return countryCode;
    }

    public void setCountryCode(String code) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setCountryCode : " + code, TAG);
        }
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.AGREE_COUNTRY_CODE, code);
    }

    public static boolean isFirstUser() {
        // The Boolean is unboxed into a primitive, so a missing stored value throws
        // NullPointerException rather than giving false; isUpdated behaves the same way.
        boolean data = (Boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.DISCLAIMER_FIRST_USER);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isFirstUser : " + data, TAG);
        }
        return data;
    }

    public static void setFirstUser(boolean firstUser) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setIsFirstUser : " + firstUser, TAG);
        }
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.DISCLAIMER_FIRST_USER, firstUser);
    }

    public static boolean isUpdated() {
        boolean data = (Boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.DISCLAIMER_UPDATE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isUpdated : " + data, TAG);
        }
        return data;
    }

    public static void setUpdated(boolean update) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning("setUpdate : " + update, TAG);
        }
        TeamsPolicyProvider.getInstance().setValue(PolicyKey.DISCLAIMER_UPDATE, update);
    }

    public void putEntry(int appId, GetAgreementTeamsEntry entry) {
        this.entriesById.put(appId, entry);
    }

    public void addAgreedTeam(GetAgreementTeamsEntry entry) {
        this.agreedTeams.add(entry);
    }

    public void addPendingTeam(GetAgreementTeamsEntry entry) {
        this.pendingTeams.add(entry);
    }

    /**
     * Empties both shared lists in place; the map filled by putEntry is left untouched.
     */
    public void clearLists() {
        if (pendingTeams != null) {
            pendingTeams.clear();
        }

        if (agreedTeams != null) {
            agreedTeams.clear();
        }
    }

    /**
     * Returns the live static list, not a copy, so callers see and can change the same data that
     * addPendingTeam appends to; getAgreedTeams works the same way.
     */
    public List<GetAgreementTeamsEntry> getPendingTeams() {
        return AgreementStore.pendingTeams;
    }

    public GetAgreementTeamsEntry getEntry(int appId) {
        return this.entriesById.get(appId);
    }

    public List<GetAgreementTeamsEntry> getAgreedTeams() {
        return AgreementStore.agreedTeams;
    }

    /**
     * True when at least one agreed or pending entry exists; for example, 0 agreed and 2 pending
     * gives true, and both empty gives false.
     */
    public boolean hasTeams() {
        if (null != getAgreedTeams() && getAgreedTeams().size() > 0) {
            return true;
        }

        if (null != getPendingTeams() && getPendingTeams().size() > 0) {
            return true;
        }

        return false;
    }

}
