package unnamed;

import com.lansabex.common.entry.lifecycle.PostDisclaimerEntry;
import com.lansabex.common.entry.lifecycle.PostDisclaimerInner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * DisclaimerManager is responsible for maintaining a singleton set of parameters for the Disclaimer vertical like
 *
 * 1. Disclaimer Id
 * 2. Disclaimer update flag
 * 3. Need Additional Disclaimer: Determines whether additional disclaimer needs to be shown
 * 4. Agree/Disagree Service Notifications disclaimer
 * 5. Disclaimers stored per type
 */
public class DisclaimerManager {

    public static final String TAG = "fp1";
    //Static singleton instance
    public static DisclaimerManager instance;
    /**
     * Disclaimer strings keyed by type. The map is created only inside getInstance, together with
     * the instance, so getDisclaimer and setDisclaimer depend on getInstance having run first.
     */
    public static HashMap<Integer, String> disclaimers;

    /**
     * @return DisclaimerManager the singleton instance.
     */
    public static synchronized DisclaimerManager getInstance() {
        // Synchronized so that two first callers cannot each create an instance and a map, with
        // one of the maps then lost.
        if (instance == null) {
            instance = new DisclaimerManager();
            disclaimers = new HashMap<>();
        }
        return instance;
    }

    /*************************** Create Disclaimer instance as per conditions ********************************/

    /**
     * Create a disclaimer entry for the user interactions.
     *
     * @param interactions to create disclaimer entry; the value at index i (starting at 1)
     * becomes a content item of type i.
     *
     * @return PostDisclaimerEntry holding the disclaimer ID and its content.
     */
    public static PostDisclaimerEntry buildDisclaimerEntry(boolean[] interactions) {
        // Reads the current ID from preferences and copies the array into a fresh entry on every
        // call. Nothing is kept between calls.
        final PostDisclaimerEntry disclaimerEntry = new PostDisclaimerEntry();

        // Get disclaimer ID, if not found, not update.
        int id = getDisclaimerId();
        // -1 is treated as "no ID stored". In that case disclaimerID keeps whatever value
        // PostDisclaimerEntry starts with.
        if (id != -1) {
            disclaimerEntry.disclaimerID = id;
        }

        // For disclaimer content with type.
        disclaimerEntry.content = new ArrayList<>();
        // Index 0 is skipped, so types start at 1. For {x, true, false} the content is [type 1
        // accepted, type 2 not accepted]. An array of length 0 or 1 gives an empty list.
        for (int i = 1; i < interactions.length; ++i) {
            final PostDisclaimerInner disclaimerInner = new PostDisclaimerInner();
            disclaimerInner.type = i;
            disclaimerInner.accept = interactions[i];
            disclaimerEntry.content.add(disclaimerInner);
        }
        return disclaimerEntry;
    }

    /*************************** GETTERS ********************************/

    /**
     * Getter for Disclaimer Id.
     *
     * @return int of disclaimer Id.
     */
    public static int getDisclaimerId() {
        // Read from PolicyManager on each call and never cached in this class.
        final int value = ((int) PolicyManager.getInstance().getValue(PreferenceKey.DISCLAIMER_ID));
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("getID : " + value), TAG);
        }
        return value;
    }

    /**
     * Getter for previous disclaimer status of user. If he agreed or disagreed.
     *
     * @return boolean status of last disclaimer.
     */
    public static boolean isAgreeService() {
        final boolean value = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.AGREE_DICLAIMER_SERVICE_NOTI);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("isAgreeService : " + value), TAG);
        }
        return value;
    }

    /**
     * Getter for the disclaimer update preference.
     *
     * @return boolean of key value.
     */
    public static boolean isUpdated() {
        final boolean value = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.DISCLAIMER_UPDATE);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("isUpdated : " + value), TAG);
        }
        return value;
    }

    /**
     * Tells whether Additional Disclaimer need to be shown or not
     *
     * @return boolean whether to show
     */
    public static boolean isAdditionalDisclaimer() {
        final boolean value = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.NEED_ADITIONAL_DISCLAIMER);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("isAdditional : " + value), TAG);
        }
        return value;
    }

    /*************************** SETTERS ********************************/

    /**
     * Setter for AGREE_DICLAIMER_SERVICE_NOTI preference.
     *
     * @param value which value to be set
     */
    public static void setAgreeService(final boolean value) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("setAgreeService : " + value), TAG);
        }
        // Logged before the write, so the log line appears even when the write itself fails.
        PolicyManager.getInstance().setValue(PreferenceKey.AGREE_DICLAIMER_SERVICE_NOTI, value);
    }

    /**
     * Setter for DISCLAIMER_UPDATE preference.
     *
     * @param value which value to be set
     */
    public static void setUpdated(final boolean value) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("setUpdate : " + value), TAG);
        }
        PolicyManager.getInstance().setValue(PreferenceKey.DISCLAIMER_UPDATE, value);
    }

    /**
     * Setter for DISCLAIMER_ID preference.
     *
     * @param id is the new disclaimer Id.
     */
    public static void setDisclaimerId(final int id) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("setID : " + id), TAG);
        }
        PolicyManager.getInstance().setValue(PreferenceKey.DISCLAIMER_ID, id);
    }

    /**
     * Setter for NEED_ADITIONAL_DISCLAIMER preference.
     * @param value to be set on preferences
     */
    public static void setAdditionalDisclaimer(final boolean value) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("setAdditional : " + value), TAG);
        }
        PolicyManager.getInstance().setValue(PreferenceKey.NEED_ADITIONAL_DISCLAIMER, value);
    }

    /*************************** DISCLAIMER SETTER / GETTER ********************************/

    /**
     * Getter for the disclaimer stored for its type
     *
     * @param type of disclaimer
     * @return String stored for the type
     */
    public String getDisclaimer(final int type) {
        // HashMap returns null for a type that was never set. Only the type is logged, not the
        // stored value.
        final String value = disclaimers.get(type);
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("getDisclaimer : " + type), TAG);
        }
        return value;
    }

    /**
     * Setter for the disclaimer of a type
     *
     * @param type of disclaimer
     * @param version value stored for the type
     */
    public void setDisclaimer(final int type, final String version) {
        if (Logger2.isVerboseEnabled()) {
            Logger2.logWarning(("setDisclaimer : " + type), TAG);
        }
        // A second call for the same type replaces the earlier value.
        disclaimers.put(type, version);
    }
}
