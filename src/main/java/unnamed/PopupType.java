/*
 * Names the three popup kinds; the empty private constructor adds nothing beyond the enum default.
 */
package unnamed;

public enum PopupType {
    URGENT_NOTICE_POPUP,
    EXCEED_IMPORTANT_MSG_CNT,
    AUDIO_CONF_ACTOR_LIST;

    private PopupType() {
    }
}
