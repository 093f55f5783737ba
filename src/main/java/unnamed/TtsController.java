/*
 * Reads chat messages aloud for the attached chatroom view through the platform TextToSpeech
 * engine. The engine is created in the constructor and reports readiness through onInit, which
 * stops it and picks a voice language from the chatroom's option count. attach sets the speech
 * rate, the default locale, the voice preference, and the progress listener. Each utterance is
 * tagged with its message id, so the listener can record speaking status and post start and done
 * events (code 80002) keyed by that id; shutDown releases the engine and clears all statuses.
 */
package unnamed;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.util.Log;

import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.main.call.CallEventListener;

import java.util.Locale;

public class TtsController extends BasePresenter implements TextToSpeech.OnInitListener {

    public static final String TAG = TtsController.class.getSimpleName();

    public final TextToSpeech tts;
    public final Context context;

    /**
     * Copied from the preference only in attach. Until then it is false, so speak and
     * updateVoiceLanguage do nothing.
     */
    public boolean voiceEnabled;
    /**
     * Set from the utterance id when speech starts, and used by stopSpeaking and speakWithFallback
     * to tell which message is playing.
     */
    public long currentMessageId;

    public TtsController(ChatroomView chatroomView) {
        super(chatroomView);
        context = chatroomView.getHostActivity();
        tts = new TextToSpeech(context, this);
    }

    /**
     * Queues the text behind any speech already playing. It does nothing when the view is
     * detached, the text is empty, voice is off, or a meeting is active.
     */
    public void speak(String text, long messageId) {
        if (getView() != null) {
            if (tts != null) {
                if (TextUtils.isEmpty(text)) return;
                if (voiceEnabled && !CallEventListener.getInstance().isInMeeting2()) {
                    if (tts.isSpeaking()) {
                        Log.e(TAG, "isSpeaking" );
                    }
                    speakOut2(text, messageId, true);
                }
            }
        }
    }

    public final void registerUtteranceListener() {
        UtteranceProgressListener utteranceProgressListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Logger2.logError("speakOut() on Start "+utteranceId, TAG);
                // Utterance ids are message ids written in decimal, so Long.parseLong recovers the
                // id for the status store and the bus event.
                SpeakingStatusManager.getInstance().putStatus(Long.parseLong(utteranceId), "", true);
                MessageBus.sendWithObj(80002, new SpeakingStatusManager.SpeakingStatus(true, Long.parseLong(utteranceId)));
                currentMessageId = Long.parseLong(utteranceId);
            }

            @Override
            public void onDone(String utteranceId) {
                Logger2.logError("speakOut() on Done "+utteranceId, TAG);
                SpeakingStatusManager.getInstance().removeStatus(Long.parseLong(utteranceId));
                MessageBus.sendWithObj(80002, new SpeakingStatusManager.SpeakingStatus(false, Long.parseLong(utteranceId)));
            }

            @Override
            public void onError(String utteranceId) {
                Logger2.logError("speakOut() on Error "+utteranceId, TAG);
            }
        };

        if (tts.setOnUtteranceProgressListener(utteranceProgressListener) != TextToSpeech.SUCCESS) {
            Logger2.logError("failed to add utterance progress listener", TAG);
        }
    }

    /**
     * Skips the chatbot placeholder text. For a message that splits into three or more parts, only
     * the first part is spoken, after HTML is converted to plain text. Emoticons are removed and
     * the text is cut to the policy maximum in characters; for example, with a maximum of 100, a
     * 250-character text keeps its first 100.
     */
    public final void speakOut2(String reqText, long messageId, boolean isAdd) {

        Logger2.logError("speakOut() text: " + reqText + ", msgId: "+messageId+", isAdd: " + isAdd, TAG);
        if (reqText.equals(CommonUtils.getStringSafe(context, R.string.chatbot_common_type))) {
            return;
        }

        String ttsText = reqText;
        // The policy value is stored as a string and is parsed on every call.
        int maxByte = Integer.parseInt((String) PolicyManager.getInstance().get(PreferenceKey.POLICY_MAXIMUM_MESSAGE_LENGTH));
        String[] splitTexts = ChatTextUtil.splitTransMessages(reqText);
        if (splitTexts != null && splitTexts.length >= 3) {
            reqText = splitTexts[0];
            reqText = ChatTextUtil.htmlToPlainText(reqText);
        }

        reqText = EmoticonParser.removeEmoticons(reqText);
        //TTS 절삭 처리
        if (reqText.length() > maxByte) {
            ttsText = reqText.substring(0, maxByte);
        } else {
            ttsText = reqText;
        }

        // Passing the message id as the utterance id is what links the listener callbacks back to
        // the message. isAdd chooses between queueing and replacing current speech.
        tts.speak(ttsText, isAdd ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH, null, String.valueOf(messageId));
    }

    public void attach() {
        Logger2.logWarning("attach", TAG);
        tts.setSpeechRate((float) 1.0);
        tts.setLanguage(Locale.getDefault());
        // Must run before speak has any effect, because voiceEnabled starts out false.
        voiceEnabled = (boolean)PolicyManager.getInstance().get(PreferenceKey.CHAT_VOICE_SPEECH);
        registerUtteranceListener();
    }

    @Override
    public void onInit(int status) {
        Logger2.logError("onInit start! " + status, TAG);
        if (status == TextToSpeech.SUCCESS) { // success

            if (getView() != null && tts != null) {
                tts.stop();
                // An option count of 0 selects Korean and any other value selects English. If
                // onInit arrives before attach has read the preference, this call is skipped and
                // attach's default locale stays.
                int voiceType = getView().getChatroomEntity().getOptionCount();
                updateVoiceLanguage(voiceType);
            }
        } else {
            Logger2.logError("Initilization Failed!", TAG);
        }
    }

    /**
     * speak text TTS.
     */
    public void speakWithFallback(String text, long messageId, String userName) {
        try {
            if (tts.isSpeaking()) {
                stopSpeaking();
                if (currentMessageId != messageId) {
                    Logger2.logError("[TSC] : isSpeaking not match", TAG);
                    speakOut2(text + userName, messageId, false);
                } else {
                    Logger2.logWarning("[TSC] : isSpeaking stop", TAG);
                }
            } else {
                speakOut2(text + userName, messageId, false);
            }
        } catch (Exception e) {
            SpeakingStatusManager.getInstance().clearAll();
            Logger2.logException(e, TAG);
        }
    }

    /**
     * Clears the status and posts the not-speaking event for currentMessageId itself, right after
     * stopping the engine.
     */
    public void stopSpeaking() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                Logger2.logError("speakStop() text: "+ "" + ", msgId: "+currentMessageId, TAG);
                tts.stop();
                SpeakingStatusManager.getInstance().removeStatus(currentMessageId);
                MessageBus.sendWithObj(80002, new SpeakingStatusManager.SpeakingStatus(false, currentMessageId));
            }
        }
    }

    public void updateVoiceLanguage(int voiceModeType) {
        if (!voiceEnabled) return;
        if (CallEventListener.getInstance().isInMeeting2()) return;
        

        Logger2.logWarning("updateVoiceLanType: chatroomVoiceLanType "+voiceModeType, TAG);
        Locale voiceLocal = Locale.KOREAN;
        switch (voiceModeType) {
            case 0:
                voiceLocal = Locale.KOREAN;
                break;
            default:
                voiceLocal = Locale.ENGLISH;
                break;
        }

        tts.setLanguage(voiceLocal);

        Logger2.logWarning("updateVoiceLanType: " + voiceModeType + ", " + voiceLocal, TAG);
        Logger2.logWarning("updateVoiceLanType: " + voiceModeType + ", " + tts.getLanguage(), TAG);
    }

    /**
     * The engine is final and cannot be recreated, so this controller cannot speak again after
     * shutDown.
     */
    public void shutDown() {
        Logger2.logWarning("SHUT DOWN", TAG);
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }

        if (SpeakingStatusManager.getInstance() != null) {
            SpeakingStatusManager.getInstance().clearAll();
        }
    }


}
