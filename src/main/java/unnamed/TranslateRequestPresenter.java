/*
 * Sends translation requests and saves translation options for a view held only weakly. Translate
 * tasks run one at a time on a static single-thread executor shared by every instance; before each
 * new one the waiting queue is cleared, so only the latest request waits while a running one
 * finishes. Option updates for a channel or a chat room go to the inherited getExecutor() and are
 * never dropped. Each task first calls getView(), and stops early when it returns null, meaning
 * the view is gone or inactive. requestTranslate blocks its worker thread on the network future,
 * then hands the result, an error message or a reset to the view.
 */
package unnamed;

import android.content.ContentResolver;
import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.ChatTranslateMessageEntry;
import com.lansabex.common.entry.messaging.ChatTranslateMessageListEntry;
import com.lansabex.common.entry.messaging.TranslateType;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.workspace.message.ChannelOptionListEntity;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TranslateRequestPresenter extends BackgroundExecutorBase implements StatsReporter {
    public static final String TAG = "bp6";

    /**
     * Weak, so the presenter does not keep the view alive.
     */
    public final WeakReference<MediaActionListener> viewRef;

    /**
     * Static, so shared by all presenters; it is held as a field so waiting tasks can be dropped
     * with clear().
     */
    public static final LinkedBlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();
    /**
     * One core and one maximum thread; the 60000 ms keep-alive applies only to threads beyond the
     * core, so tasks run one at a time in submission order.
     */
    public static final Executor executor = new ThreadPoolExecutor(1, 1, 60000,
        TimeUnit.MILLISECONDS, taskQueue);

    public TranslateRequestPresenter(MediaActionListener view) {
        this.viewRef = new WeakReference<>(view);
    }

    /**
     * 채널 옵션 변경하기(Channel 번역 정보 추가)
     * @param transEnabled transEnabled
     * @param transSource transSource
     * @param transTarget transTarget
     * @param transOriginMsgEnabled transOriginMsgEnabled
     * @param channelId channelId
     */
    private void updateChannelTranslateOptions(boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled, long channelId) {
        // Skips the write when the view is gone or inactive.
        if (getView() == null) {
            return;
        }
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        ChannelOptionListEntity channelOptionListEntity = new ChannelOptionListEntity();
        channelOptionListEntity.setTransEnabled(transEnabled); // 번역 정보 설정
        channelOptionListEntity.setTransSource(transSource);
        channelOptionListEntity.setTransTarget(transTarget);
        channelOptionListEntity.setTransOriginMsgEnabled(transOriginMsgEnabled);

        // The updater returns the number of updated rows; zero or less is not logged.
        int updateCount = ChannelUpdater.updateOptionList(contentResolver, channelId, channelOptionListEntity);
        if (updateCount > 0) {
            Logger2.logWarning("updateTranslateOptionsForChannelTask SUCCESS : " + updateCount, TAG);
        }
    }

    /**
     * 채팅방 옵션 변경하기(ChatRoom 번역 정보 추가)
     * @param transEnabled transEnabled
     * @param transSource transSource
     * @param transTarget transTarget
     * @param transOriginMsgEnabled transOriginMsgEnabled
     * @param channelId channelId
     */
    private void updateTranslateOptions(boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled, long channelId) {
        // Skips the write when the view is gone or inactive.
        if (getView() == null) {
            return;
        }
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

        com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent chatroomOptionListEntity = new com.lansabex.mysinglesquare.core.module.messaging.ChannelChangedEvent();
        chatroomOptionListEntity.setTransEnabled(transEnabled); // 번역 정보 설정
        chatroomOptionListEntity.setTransSource(transSource);
        chatroomOptionListEntity.setTransTarget(transTarget);
        chatroomOptionListEntity.setTransOriginMsgEnabled(transOriginMsgEnabled);

        // channelId here carries the chat room id passed in by createOptionsTask.
        int updateCount = ChatroomOptionUpdater.updateOptions(contentResolver, channelId, chatroomOptionListEntity);
        if (updateCount > 0) {
            Logger2.logWarning("updateTranslateOptionsTask SUCCESS : " + updateCount, TAG);
        }
    }

    /**
     * 언어를 language code로 변환
     * @param language 사용자가 지정한 입력 언어
     * @return 변환된 language code, 지원하지 않으면 null
     */
    public static TranslateType.LanguageCode toLanguageCode(String language) {
        // Matching is exact and case-sensitive, so "EN" and any unlisted code, like an empty or
        // null string, give null.
        if (!TextUtils.isEmpty(language)) {
            switch (language) {
                case "en":
                    return TranslateType.LanguageCode.en;
                case "zh":
                    return TranslateType.LanguageCode.zh;
                case "ja":
                    return TranslateType.LanguageCode.ja;
                case "es":
                    return TranslateType.LanguageCode.es;
                case "fr":
                    return TranslateType.LanguageCode.fr;
                case "ru":
                    return TranslateType.LanguageCode.ru;
                case "it":
                    return TranslateType.LanguageCode.it;
                case "de":
                    return TranslateType.LanguageCode.de;
                case "vi":
                    return TranslateType.LanguageCode.vi;
                case "pt":
                    return TranslateType.LanguageCode.pt;
                case "ko":
                    return TranslateType.LanguageCode.ko;
            }
        }
        return null;
    }

    /**
     * 번역을 요청하고 결과를 받아 View로 전달
     * @param maxLength 최대 길이 (-1이면 제한 없음)
     * @param originalMessage 찾아서 번역할 사용자 입력 문자열
     * @param sourceLang 입력 언어
     * @param targetLang 대상 언어
     */
    private void requestTranslate(int maxLength, String originalMessage, String sourceLang, String targetLang) {
        // Example: with maxLength 100 a 150-character message returns here without notifying the
        // view; -1 disables this limit.
        if(maxLength != -1 && maxLength < originalMessage.length()) { // maxLength 넘으면 번역안하도록 하되, 번역에 대한 안내는 안보여준다!
            return;
        }
        MediaActionListener view = getView();
        if (view == null) {
            return;
        }
        if (android.text.TextUtils.isEmpty(originalMessage)) {
            return;
        }
        // Source and target that count as the same language get an error message instead of a
        // request.
        boolean sameLanguage = isSameLanguage(sourceLang, targetLang);
        if (sameLanguage) { // 언어 설정 오류 안내
            view.setProgress(R.string.translate_language_settings_error_message);
            return;
        }

        Logger2.logWarning("requestTranslate - originalMessage : " + originalMessage + ", sourceLang : " + sourceLang + ", targetLang : " + targetLang, TAG);

        // 번역 엔진에 번역 요청한 후 서버 응답을 받아 번역결과 표시하기
        ChatTranslateMessageEntry requestEntry = new ChatTranslateMessageEntry();
        // Unsupported codes leave source or target null.
        requestEntry.source = toLanguageCode(sourceLang);
        requestEntry.target = toLanguageCode(targetLang);
        // Must follow the source and target lines because resolveProfileType reads them.
        requestEntry.profile = resolveProfileType(requestEntry);
        requestEntry.type = TranslateType.CilentType.square;
        requestEntry.id = currentUserId();
        requestEntry.context = "manual";
        requestEntry.query = originalMessage;

        final Future<BlueHttpTextResponseEntry> messageFuture = ModuleManager.getInstance()
                .getMessagingModule().requestTranslateMessage(null, 0, requestEntry);

        try {
            // Blocks this worker thread until the response arrives or the future fails.
            BlueHttpTextResponseEntry textResponseEntry = messageFuture.get();
            // A missing response, a failed connection or an ERROR result code resets the view.
            if (textResponseEntry == null || !textResponseEntry.isConnectionSuccess() || textResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                view.reset();
                return;
            }
            // The response body is cast to the translate list type; its result text and error code
            // decide what the view gets.
            ChatTranslateMessageListEntry result = (ChatTranslateMessageListEntry) textResponseEntry.getHttpResponseObject();
            // The text is shown only when it is non-empty and error is null or "0"; otherwise the
            // view is reset.
            if (result.result.length() > 0 && (result.error == null || TextUtils.equals(result.error, "0"))) {
                Logger2.logWarning("responseTranslate : result : " + result.result, TAG);
                view.setMetadata(result.result, result.error); // 결과(result, error)를 View에 전달
            } else {
                Logger2.logError("responseTranslate response : error : " + result.error, TAG);
                view.reset();
            }
        } catch (Exception e) {
            // Any exception, including a failed or interrupted future, resets the view.
            e.printStackTrace();
            view.reset();
        }
    }

    /**
     * Worker Thread 에서 실행할 번역 요청 Task 생성
     * @param originalMessage 찾아서 번역할 사용자 입력 문자열
     * @param sourceLang 입력 언어
     * @param targetLang 대상 언어
     * @param maxLength 최대 길이 (-1이면 제한 없음)
     * @return 번역요청 Task
     */
    public Runnable createTranslateTask(String originalMessage, String sourceLang, String targetLang, int maxLength) {
        // The arguments are captured now and the request runs later on the worker thread; note
        // requestTranslate takes maxLength first.
        return () -> requestTranslate(maxLength, originalMessage, sourceLang, targetLang);
    }

    /**
     * worker thread 에서 실행할 채널 옵션 변경 task 생성
     * @param channelId channelId
     * @param transEnabled transEnabled
     * @param transSource transSource
     * @param transTarget transTarget
     */
    public Runnable createChannelOptionsTask(long channelId, boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled) {
        // Built on the caller's thread; the update runs when the executor runs this task.
        return () -> updateChannelTranslateOptions(transEnabled, transSource, transTarget, transOriginMsgEnabled, channelId);
    }

    /**
     * worker thread 에서 실행할 채팅방 옵션 변경 task 생성
     * @param chatRoomId chatRoomId
     * @param transEnabled transEnabled
     * @param transSource transSource
     * @param transTarget transTarget
     */
    public Runnable createOptionsTask(long chatRoomId, boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled) {
        // Built on the caller's thread; the chat room update runs when the executor runs this
        // task.
        return () -> updateTranslateOptions(transEnabled, transSource, transTarget, transOriginMsgEnabled, chatRoomId);
    }


    ///////////////////////////////////////////////////////////////////////////////
    // StatsReporter interface
    ///////////////////////////////////////////////////////////////////////////////

    @Override
    public void reportError(String originalMessage, String sourceLang, String targetLang, int maxLength) {
        Logger2.logWarning("requestTranslate", TAG);
        // Clearing before execute leaves at most the running task and this new one, so older
        // waiting requests never reach the network.
        taskQueue.clear(); // 대기중인 Task 제거
        // Passes maxLength through, so over-long messages are skipped in requestTranslate.
        executor.execute(createTranslateTask(originalMessage, sourceLang, targetLang, maxLength)); // 번역 Task 실행
    }

    @Override
    public void reportEvent(String originalMessage, String sourceLang, String targetLang) {
        Logger2.logWarning("requestTranslate", TAG);
        taskQueue.clear(); // 대기중인 Task 제거
        // -1 turns off the length check in requestTranslate.
        executor.execute(createTranslateTask(originalMessage, sourceLang, targetLang, -1)); // 번역 Task 실행
    }

    @Override
    public void flush() {
        // Drops waiting translate tasks only; a running one still completes and may update the
        // view.
        taskQueue.clear();
    }

    @Override
    public void reportCall(long channelId, boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled) {
        Logger2.logWarning("updateTranslateOptionsForChannel", TAG);
        // Option updates are not cleared first, so every call here leads to one database update
        // attempt.
        getExecutor().execute(createChannelOptionsTask(channelId, transEnabled, transSource, transTarget, transOriginMsgEnabled));
    }

    @Override
    public void reportCallEnd(long chatRoomId, boolean transEnabled, String transSource, String transTarget, boolean transOriginMsgEnabled) {
        Logger2.logWarning("updateTranslateOptions", TAG);
        getExecutor().execute(createOptionsTask(chatRoomId, transEnabled, transSource, transTarget, transOriginMsgEnabled));
    }

    /*
     * ###################################################################################
     * Helper methods
     * ###################################################################################
     */
    public final String currentUserId() {
        // The email id from the lifecycle module is the starting value.
        String myAccountId = ModuleManager.getInstance().getLifeCycleModule().getEmailId();

        if (!TextUtils.isEmpty(myAccountId)) {
            // With featureFlagI on and an "@" present, the id is passed to
            // CommonUtils.stripEmailDomain; otherwise it is returned unchanged.
            if (AppVariant.featureFlagI && myAccountId.contains("@")) {
                return CommonUtils.stripEmailDomain(myAccountId);
            }
        } else {
            // A null or empty id becomes "", so this method never returns null.
            myAccountId = "";
        }

        return myAccountId;
    }

    /**
     * Checks run in order: a ja, ru or es target gives universal even when the source is vi;
     * otherwise vi on either side gives moses; every other pair, null codes included, gives
     * spoken.
     */
    public final TranslateType.ProfileType resolveProfileType(ChatTranslateMessageEntry requestEntry) {
        if (requestEntry.target == TranslateType.LanguageCode.ja ||
                requestEntry.target == TranslateType.LanguageCode.ru ||
                requestEntry.target == TranslateType.LanguageCode.es) {
            return TranslateType.ProfileType.universal;
        } else if (requestEntry.target == TranslateType.LanguageCode.vi ||
                requestEntry.source == TranslateType.LanguageCode.vi) {
            return TranslateType.ProfileType.moses;
        }
        return TranslateType.ProfileType.spoken;
    }

    public final MediaActionListener getView() {
        final MediaActionListener view = viewRef.get();
        // An inactive view is treated the same as a collected one.
        return (view == null || !view.isActive()) ? null : view;
    }

    public final boolean isSameLanguage(String sourceLang, String targetLang) {
        // Both languages go through ChatAttachmentHelper.toTranslateLanguage, and the two results
        // are compared with ==.
        return ChatAttachmentHelper.toTranslateLanguage(sourceLang) == ChatAttachmentHelper.toTranslateLanguage(targetLang);
    }

}
