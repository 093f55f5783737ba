/*
 * Reads the CHAT_LOCAL_ENGLISH_NAME_DISPLAY value from the PolicyManager singleton and casts it to
 * Integer.
 */
package unnamed;

public class EnglishNameDisplayPref {

    public static Integer getEnglishNameDisplay(){
        PolicyManager manager = PolicyManager.getInstance();

        return (Integer) manager.getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
    }
}
