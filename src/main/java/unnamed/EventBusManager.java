/*
 * Keeps one subscriber registered on the shared messaging event helper for as long as the
 * singleton lives. release unregisters it and drops the instance. On each NoopEvent the subscriber
 * checks the secure chat flag and, if no public key has been set, sends a secure-chat text
 * request.
 */
package unnamed;

import android.util.Log;

/**
 * 이벤트버스 기반 통신 모듈
 */
public class EventBusManager {

    public static final String TAG = "gx1";

    public static EventBusManager instance;

    public EmailValidSubscriber subscriber = new EmailValidSubscriber();

    public EventBusManager() {
        // Registration happens in the constructor, so getInstance alone starts delivery of events.
        MessagingEvents.getSharedHelper().register(subscriber);
    }

    /**
     * TAG 를 얻어가기 위함
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Receiver 인스턴스 얻어가기
     */
    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }

        return instance;
    }


    /**
     * receiver 인스턴스 해제
     */
    public static synchronized void release() {
        if (instance != null) {
            // Detaching first keeps the old subscriber from still receiving events after the
            // instance is dropped.
            instance.detach();
        }

        instance = null;
    }

    public final void detach() {
        if (subscriber != null) {
            MessagingEvents.getSharedHelper().unregister(subscriber);
            Log.e("EventBus", "[EBH] EB detached");
        }
    }

    /**
     * 클래스 사용자쪽으로 리시버를 제공하는 열쇠 같은 타입
     */
    public static class EmailValidSubscriber {
        @Subscribe
        public void onReceivedEmailValidCompleted(MessagingEvents.NoopEvent event) {

            if (FeatureFlag3.SECURE_CHAT_FEATURE.getEnabled()) {
                // EventBus Event
                if (Logger2.isVerboseEnabled()) {
                    Logger2.logWarning("EventBus : EmailValidCompleted", getTag());
                }
                // The stored value is cast to Boolean and unboxed, so it must be present and of
                // that type.
                boolean isSetPublicKey = (Boolean) SecurityPreferences.getInstance().getValue(PreferenceKey4.PREF_SET_PUBLIC_KEY);
                if (isSetPublicKey == false) {
                    SecureChatManager2.getInstance().requestHttpText(null, -1);
                }
            }
        }
    }

}
