package com.lansabex.sdk;

import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.NotifyTransferStatus;
import com.google.protobuf.ByteString;
import com.lansabex.cpaas.common.util.Log;
import com.lansabex.sdk.listener.FileTransferListener;
import com.lansabex.sdk.util.PaaSLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.CallService;
import unnamed.ConferenceManager;
import unnamed.MessageSender;
import unnamed.UiEventBus;
import unnamed.UploadFileInfo;

/**
 * 파일 업로드 및 다운로드 기능을 제공하는 클래스
 */
public class FileTransfer implements FileTransferInterface, UiEventBus.UiEventListener {

    /**
     * UI 이벤트 버스에서 수신할 이벤트 목록
     */
    public static final UiEventBus.EventIdList mEventFilter = new UiEventBus.EventIdList(Arrays.asList(
        new Integer[]{-1, 108, 116, 119, 120, 106, 306, 331, 302}));
    public static final String TAG = "[PaasFileTransfer]";
    /** 다운로드 경로 */
    public static final String DOWNLOAD_PATH = "/paassdk/download/";
    /** 업로드 타입 (1. 문서 2. 스크린샷) */
    public static final int UPLOAD_TYPE_DOCUMENT = 1;
    public static final int UPLOAD_TYPE_SNAPSHOT = 2;
    private static final String LOG_LINE =  // 로그 구분자
        "----------------------------------------------------";
    /**
     * Applies to each queue separately and includes the active head, so up to six downloads and
     * six uploads can be held at once.
     */
    private static final int MAX_TRANSFER_COUNT = 6; // 최대 전송 가능한 문서 개수
    private static FileTransfer mInstance = null;
    private ConferenceManager mContentsManager;
    public ArrayList<FileTransferListener> mListeners = new ArrayList<>();
    private boolean mInitialized = false;
    private long mLastDownloadTime = 0; // 다운로드 마지막 시각
    private long mLastUploadTime = 0;
    private long mCurrentDownloadTime = 0; // 다운로드 현재 시각
    private long mCurrentUploadTime = 0;
    private long mStartDownloadTime; // 다운로드 시작 시각
    private long mStartUploadTime; // 업로드 시작 시각
    private long mEndDownloadTime; // 다운로드 종료 시각
    private long mEndUploadTime; // 업로드 종료 시각
    private int mTransferDelay = 0; // 진행 상황 알림 간격(ms), 0이면 제한 없음
    private RegisterStatus mConnectStatus = RegisterStatus.NONE; // 접속 상태
    /**
     * The head of each queue is the transfer handed to the contents manager; the rest wait behind
     * it. Entries leave through the cancel, complete and fail callbacks, a refused upload request,
     * a duplicate replacement, or release().
     */
    private Queue<RequestFileData> mUploadQueue = new LinkedList<>(); // 업로드 요청 목록
    private Queue<RequestFileData> mDownloadQueue = new LinkedList<>(); // 다운로드 요청 목록
    private String mInitDownloadPath = ""; // 다운로드 경로
    /** 리스너 */
    public final FileTransferListener mListenerProxy = new FileTransferListener() {
        @Override
        public void onNetworkError(int errorCode) {
            // release() runs first, so by the time listeners are told, both queues are empty and
            // the contents service is torn down.
            logE(TAG + "onNetworkError() : " + errorCode);
            release();

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onNetworkError(errorCode);
                }
            }
        }

        @Override
        public void onDownloadCanceled(String contentsId) {
            logE(TAG + "onDownloadCanceled() - " + contentsId);
            // The entry is removed before listeners run, so getCurrentDownloadFileInfo() inside a
            // callback already returns the next waiting entry.
            removeFromQueue(false, contentsId, mDownloadQueue);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadCanceled(contentsId);
                }
            }
        }

        @Override
        public void onDownloadCompleted(
            String contentsId, boolean isEncrypted, byte[] privateKey, byte[] initVector) {
            logE(TAG + "onDownloadCompleted() - " + contentsId);
            removeFromQueue(false, contentsId, mDownloadQueue);
            // Only one download is active at a time, so the start time belongs to this file. A
            // start at 10,000 ms and completion at 13,500 ms logs 3500.
            mEndDownloadTime = System.currentTimeMillis(); // 다운로드 종료 시각 저장
            long downloadDuration = mEndDownloadTime - mStartDownloadTime; // 파일 다운로드 소요시간
            logE(TAG + "onDownloadCompleted() - Duration : " + downloadDuration);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadCompleted(
                        contentsId, isEncrypted, privateKey, initVector);
                }
            }
        }

        @Override
        public void onDownloadFailed(String contentsId, int errorCode) {
            logE(TAG + "onDownloadFailed() - " + contentsId + ",  errorcode : " + errorCode);
            removeFromQueue(false, contentsId, mDownloadQueue);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadFailed(contentsId, errorCode);
                }
            }
        }

        @Override
        public void onDownloadProgress(String contentsId, int progress,
            long currentSize, long totalSize) {
            logE(TAG + "onDownloadProgress()  - " + contentsId + ", progress : " + progress +
                ", " + currentSize + "/" + totalSize);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadProgress(contentsId, progress, currentSize, totalSize);
                }
            }
        }

        @Override
        public void onDownloadStart(String contentsId) {
            logE(TAG + "onDownloadStart() - " + contentsId);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onDownloadStart(contentsId);
                }
            }
        }

        @Override
        public void onUploadCanceled(String contentsId) {
            logE(TAG + "onUploadCanceled() - " + contentsId);
            removeFromQueue(true, contentsId, mUploadQueue);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onUploadCanceled(contentsId);
                }
            }
        }

        @Override
        public void onUploadCompleted(String contentsId) {
            logE(TAG + "onUploadCompleted() - " + contentsId);
            removeFromQueue(true, contentsId, mUploadQueue);
            mEndUploadTime = System.currentTimeMillis(); // 업로드 종료 시각 저장
            long uploadDuration = mEndUploadTime - mStartUploadTime; // 파일 업로드 소요시간
            logE(TAG + "onUploadCompleted() - Duration : " + uploadDuration);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onUploadCompleted(contentsId);
                }
            }
        }

        @Override
        public void onUploadFailed(String contentsId, int errorCode) {
            logE(TAG + "onUploadFailed() - " + contentsId + ",  errorcode : " + errorCode);
            removeFromQueue(true, contentsId, mUploadQueue);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onUploadFailed(contentsId, errorCode);
                }
            }
        }

        @Override
        public void onUploadProgress(String contentsId, int progress,
            long currentSize, long totalSize) {
            logE(TAG + "onUploadProgress()  - " + contentsId + ", progress : " + progress +
                ", " + currentSize + "/" + totalSize);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onUploadProgress(contentsId, progress, currentSize, totalSize);
                }
            }
        }

        @Override
        public void onUploadStart(String contentsId) {
            logE(TAG + "onUploadStart() - " + contentsId);

            if (mListeners != null) {
                for (FileTransferListener listener : new ArrayList<>(mListeners)) {
                    listener.onUploadStart(contentsId);
                }
            }
        }
    };

    /**
     * 다운로드 딜레이 확인용 메서드
     * @param currentTime 현재 시간
     * @return 진행 상황 알림 가능 여부
     */
    private boolean checkDownloadDelay(long currentTime) {
        // Delivery needs strictly more than the delay since the last delivered event. With 500 ms
        // and a last delivery at 1000, an event at 1500 is dropped and one at 1501 goes out. A
        // negative delay lets every event through. mLastDownloadTime starts at 0, so the first
        // event always passes.
        return mTransferDelay == 0 || (currentTime - mLastDownloadTime) > mTransferDelay;
    }

    /**
     * ContentID를 갖고 있는 Queue Data가 있는지 확인 (반환된 값이 non null이면 contentId가 중복)
     * @param params 요청 정보
     * @param queue queue
     * @return RequestFileData
     */
    private RequestFileData checkDuplicateDataFromQueue(UploadFileInfo params, Queue<RequestFileData> queue) {
        // Only the contents ID is compared; each queue holds a single direction.
        for (RequestFileData data : queue) {
            if (params.getContentsId().equals(data.mParams.getContentsId())) {
                return data;
            }
        }
        return null;
    }

    /**
     * 업로드 딜레이 확인용 메서드
     * @param currentTime 현재 시간
     * @return 진행 상황 알림 가능 여부
     */
    private boolean checkUploadDelay(long currentTime) {
        return mTransferDelay == 0 || (currentTime - mLastUploadTime) > mTransferDelay;
    }

    private CallService getConferenceManager() {
        return PaasManager.getConferenceManager();
    }

    /**
     * FileTransfer 객체를 얻는다
     * @return FileTransferInterface
     */
    public static FileTransferInterface getInstance() {
        // Created on the first call. release() leaves this instance in place, so later calls reuse
        // it.
        if (mInstance == null) {
            mInstance = new FileTransfer();
        }

        return mInstance;
    }

    /**
     * UI Event Bus 메시지에서 발생한 오류 Event 처리
     * @param eventId Event Id
     * @param errorCode 오류 코드
     */
    private void handleErrorEvent(int eventId, int errorCode) {
        logE(TAG + "handleErrorEvent() - " + eventId + ", errorCode : " + errorCode);

        switch (eventId) {
            // A non-zero code on this event is reported as network error -20003, whatever its
            // value. handleUiEvent forwards it only when arg1 is non-zero.
            case 116:
                mListenerProxy.onNetworkError(-20003);
                break;
            // This event's code is passed through unchanged.
            case 119:
                mListenerProxy.onNetworkError(errorCode);
                break;
        }
    }

    /**
     * 등록 상태 변화 (성공 or 실패)
     * @param result 변화된 상태
     */
    private void handleRegister(int result) {
        logE(TAG + "handleRegister() - " + result);

        // 0 means registration succeeded. Waiting downloads are resumed before uploads, and each
        // direction runs one transfer at a time.
        if (result == 0) {
            if (!PaasManager.isChannelServiceRunning()) {
                PaasManager.startService(); // 서비스가 실행 중이 아니면 시작
            }

            mConnectStatus = RegisterStatus.CONNECTED;

            if (mDownloadQueue.size() > 0) {
                startNextTransfer(false); // 다운로드
            }

            if (mUploadQueue.size() > 0) {
                startNextTransfer(true); // 업로드
            }
        } else {
            // onNetworkError calls release(), so every queued request is dropped without per-file
            // callbacks.
            mListenerProxy.onNetworkError(result);
        }
    }

    /**
     * 파일 전송 상태 알림 메시지 처리
     * @param message SDK에서 전달한 Message
     */
    private void handleTransferStatus(NotifyTransferStatus message) {
        logE(TAG + "handleTransferStatus() - " + message.getDocumentId() + ", isUpload : " +
            message.getIsUpload() + ", status : " + message.getStatus());

        String contentsId = message.getDocumentId();

        // Status values handled here are 1 start, 2 progress, 4 canceled, 5 completed and -1
        // failed. Any other value is ignored.
        switch (message.getStatus()) {
            case 5:
                if (message.getIsUpload()) {
                    // The callback removes the finished entry first. startNextTransfer then works
                    // on the next entry, or releases everything when both queues are empty.
                    mListenerProxy.onUploadCompleted(contentsId);
                    startNextTransfer(true);
                } else {
                    ByteString key = message.getEncryptKey();
                    byte[] privateKey = null;
                    byte[] initVector = null;

                    // An IV is taken only together with a key. A key without an IV reaches
                    // listeners with a null initVector.
                    if (key != null) {
                        if (message.getInitializationVector() != null) {
                            initVector = message.getInitializationVector().toByteArray();
                        }

                        privateKey = message.getEncryptKey().toByteArray();

                        mListenerProxy.onDownloadCompleted(
                            contentsId, message.getUseEncryption(), privateKey, initVector);
                    } else {
                        mListenerProxy.onDownloadCompleted(
                            contentsId, message.getUseEncryption(), null, null);
                    }

                    startNextTransfer(false);
                }
                break;

            case 4:
                if (message.getIsUpload()) {
                    mListenerProxy.onUploadCanceled(message.getDocumentId());
                    startNextTransfer(true);
                } else {
                    mListenerProxy.onDownloadCanceled(message.getDocumentId());
                    startNextTransfer(false);
                }
                break;

            case 2:
                if (message.getIsUpload()) {
                    // Progress is throttled by mTransferDelay. Skipped ticks are dropped, not
                    // delayed.
                    mCurrentUploadTime = System.currentTimeMillis(); // 업로드 전송 딜레이 체크용 시간 정보

                    if (checkUploadDelay(mCurrentUploadTime)) {
                        mLastUploadTime = mCurrentUploadTime;
                        mListenerProxy.onUploadProgress(
                            contentsId, message.getProgress(), message.getCurrentSize(), message.getTotalSize());
                    }
                } else {
                    mCurrentDownloadTime = System.currentTimeMillis(); // 다운로드 전송 딜레이 체크용 시간 정보

                    if (checkDownloadDelay(mCurrentDownloadTime)) {
                        mLastDownloadTime = mCurrentDownloadTime;
                        mListenerProxy.onDownloadProgress(
                            contentsId, message.getProgress(), message.getCurrentSize(), message.getTotalSize());
                    }
                }
                break;

            case 1:
                if (message.getIsUpload()) {
                    mCurrentUploadTime = mStartUploadTime;
                    // onUploadCompleted logs the upload duration from this start time.
                    mStartUploadTime = System.currentTimeMillis(); // 업로드 시작 시각 저장
                    mListenerProxy.onUploadStart(contentsId);
                } else {
                    mCurrentDownloadTime = mStartDownloadTime;
                    mStartDownloadTime = System.currentTimeMillis(); // 다운로드 시작 시각 저장
                    mListenerProxy.onDownloadStart(contentsId);
                }
                break;

            case -1:
                if (message.getIsUpload()) {
                    mListenerProxy.onUploadFailed(contentsId, message.getErrorCode());
                    startNextTransfer(true);
                } else {
                    mListenerProxy.onDownloadFailed(contentsId, message.getErrorCode());
                    startNextTransfer(false);
                }
                break;
        }
    }

    /**
     * 파일 업로드 및 다운로드 서비스 초기화
     */
    private void init(UploadFileInfo params) {
        // Runs once until release(). While initialized, the server lists of later requests are
        // ignored.
        if (mInitialized) {
            return;
        }

        PaasManager.getBizLogicAdaptor().setServerList(
                params.getPrivateFrontManagerList(),
                params.getPublicFrontManagerList());

        // Contents 초기화, 업로드/다운로드 요청 이전에 호출
        PaasManager.getBizLogicAdaptor().initializeContents();
        // Registered before any connect() call, so the 108 registration result reaches
        // handleUiEvent.
        UiEventBus.register(this, mEventFilter);// 수신할 Event 선택
        mInitialized = true;

        // 다운로드 경로 설정
        mInitDownloadPath = PaasManager.mContext.getFilesDir().getAbsolutePath() + DOWNLOAD_PATH;
        // The directory is created only here; getTempPath() only builds the path string.
        File downloadPath = new File(mInitDownloadPath);

        if (!downloadPath.exists()) {
            downloadPath.mkdirs();
        }

        // Logging is configured only when no manager exists yet, so an existing manager's setting
        // is left untouched.
        if (!PaasManager.isManagerAlive()) {
            if (Log.IS_WRITE_LOG_FILE_EXTERNAL) {
                PaasManager.setLogConfig(PaaSLog.enablePaasLog, true);// SDK에서 발생하는 Log 출력 처리
            } else {
                PaasManager.setLogConfig(PaaSLog.enablePaasLog, PaaSLog.enablePaasFileLog);// SDK에서 발생하는 Log 출력 처리
            }
        }
    }

    /**
     * ChannelService의 접속 상태 확인
     * @return Register 상태
     */
    private boolean isAlreadyConnected() {
        // A channel that is up but lacks feature bit 0x08 is not treated as connected here.
        if (!Channel.getChannelInstance().isConnected()) {
            return false;
        }

        // 파일 기능(0x08)이 있는 경우 접속한 상태로 인정
        return ((Channel.getChannelInstance().getFeatureCode() & 0x08) == 0x08);
    }

    /**
     * 파일이 있는지 체크
     * @param filePath 파일 경로
     * @return 파일 있으면 true, 없으면 false
     */
    private boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 객체가 초기화 되어 있는지 체크
     * @return 초기화 여부
     */
    public static boolean isManagerAlive() {
        return PaasManager.getContentsManager() != null;
    }

    /**
     * Queue 내에서 포함하는 id 요소를 제거
     * @param isUpload 업로드 여부
     * @param contentsId ID
     * @param queue Queue
     * @return 성공 시 true, 실패 시 false
     */
    private boolean removeFromQueue(boolean isUpload, String contentsId, Queue<RequestFileData> queue) {
        logE(TAG + "removeFromQueue() - " + contentsId);

        // Returning right after remove() ends the iteration, so the removal does not disturb the
        // for-each loop. Only the first entry matching both ID and direction is removed.
        for (RequestFileData data : queue) {
            if (TextUtils.equals(contentsId, data.mParams.getContentsId()) && isUpload == data.isUpload()) {
                logE(TAG + "removeFromQueue() success - " + contentsId);
                queue.remove(data);
                return true;
            }
        }

        return false;
    }

    /**
     * 설정 된 정보를 바탕으로 다운로드 요청
     */
    private int requestFileDownload(RequestFileData requestData) {
        UploadFileInfo params = requestData.mParams;
        int ret = getContentsManager().sendCallRequest(requestData.filePath,
                params.getContentsId(), params.getJoinAuthOtp(), params.getPageNum(),
                params.getFileFormat(), params.isUseEncryption());
        logE(TAG + "requestFileDownload - Start download! - " + ret);
        return ret;
    }

    /**
     * 설정 된 정보를 바탕으로 업로드 요청
     */
    private int requestFileUpload(RequestFileData requestData) {
        UploadFileInfo params = requestData.mParams;
        int ret = 0;

        // A snapshot needs image data and a positive size. Otherwise -20018 is returned before
        // anything is sent, and the entry is dropped from the queue.
        if (params.getUploadType() == UPLOAD_TYPE_SNAPSHOT) {
            if (params.getImgData() == null || params.getImgSize() <= 0) {
                mUploadQueue.remove(requestData);
                return -20018;
            }
            ret = getContentsManager().sendData(
                requestData.filePath,
                params.getContentsId(),
                params.getJoinAuthOtp(),
                params.getUploadType(),
                params.getCodePage(),
                params.getImgData(),
                params.getImgSize());
        } else {
            ret =
                getContentsManager().sendFileInfo(requestData.filePath,
                params.getContentsId(), params.getJoinAuthOtp(),
                params.getUploadType(), params.getCodePage());
        }

        logE(TAG + "requestFileUpload - Start upload! - " + ret);

        // A request the manager refused is dropped from the queue here.
        if (ret != 0) {
            mUploadQueue.remove(requestData);
        }

        return ret;
    }

    /**
     * 다운로드 queue에 있는 다운로드 작업 진행
     */
    private boolean startNextDownload() {
        logE(TAG + "startNextDownload() queue size : " + mDownloadQueue.size());

        RequestFileData data = mDownloadQueue.peek();
        if (data == null) {
            mListenerProxy.onDownloadFailed("", 0);
            return false;
        }

        // requestFileDownload keeps the entry on failure. onDownloadFailed below removes it, which
        // lets the loop in startNextTransfer move on.
        int ret = requestFileDownload(data);

        if (ret == 0) {
            return true;
        } else {
            mListenerProxy.onDownloadFailed(data.getId(), ret);
        }

        return false;
    }

    /**
     * 다운로드 및 업로드의 queue에 있는 작업 진행
     * @param isUpload 업로드 인지 다운로드 인지 구분자
     * @return 대기 중인 작업이 있으면 true, 없으면 false
     */
    private boolean startNextTransfer(boolean isUpload) {
        // Teardown happens only when both queues are empty, so the service stays up while either
        // direction still has entries.
        if (mDownloadQueue.isEmpty() && mUploadQueue.isEmpty()) {
            logE(TAG + "startNextTransfer - empty");
            release();
            return false;
        }

        boolean isStarted = false;
        if (isUpload) {
            // Every failed start removes the head through the fail callback, so this loop ends
            // with either one transfer running or the queue empty.
            while (!isStarted && !mUploadQueue.isEmpty()) {
                isStarted = startNextUpload();
            }
        }

        if (!isUpload) {
            while (!isStarted && !mDownloadQueue.isEmpty()) {
                isStarted = startNextDownload();
            }
        }

        // Returns true even when no transfer could be started.
        return true;
    }

    /**
     * 업로드 queue에 있는 업로드 작업 진행
     */
    private boolean startNextUpload() {
        logE(TAG + "startNextUpload() queue size : " + mUploadQueue.size());

        RequestFileData data = mUploadQueue.peek();
        if (data == null) {
            mListenerProxy.onUploadFailed("", 0);
            return false;
        }

        int ret = requestFileUpload(data);

        if (ret == 0) {
            return true;
        } else {
            mListenerProxy.onUploadFailed(data.getId(), ret);
        }

        return false;
    }

    /**
     * 업로드 및 다운로드 진행 상황을 받기 위해 리스너를 추가한다
     * @param listener 리스너
     */
    @Override
    public void addListener(FileTransferListener listener) {
        // The same listener is added at most once.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * 문서 다운로드 중지
     * @param contentsId  문서 Id
     * @return        결과
     */
    @Override
    public int cancelDownload(String contentsId) {
        logE(TAG + "cancelDownload()");

        // An empty ID or an empty queue gives -20002 before the manager and connection checks run.
        if (TextUtils.isEmpty(contentsId) || mDownloadQueue.isEmpty()) {
            return -20002;
        }

        if (!isManagerAlive()) {
            logE(TAG + "cancelDownload() - CL_ERROR_MANAGER_NOT_INITIALIZED");
            return -20001;
        }

        // Not initialized or status NONE gives -20016.
        if (mInitialized && mConnectStatus != RegisterStatus.NONE) {
            // Only the active head is cancelled through the manager, and only while connected. Its
            // entry leaves the queue later, when status 4 arrives. A waiting entry, or any entry
            // while still connecting, is removed here and reported at once.
            if (mConnectStatus == RegisterStatus.CONNECTED &&
                TextUtils.equals(mDownloadQueue.peek().getId(), contentsId) &&
                !mDownloadQueue.peek().isUpload()) {
                return getContentsManager().setReadState(contentsId, false);
            } else {// 대기 중인 문서인 경우 queue에서 제거
                logE(TAG + "cancelDownload() - in Queue");

                if (removeFromQueue(false, contentsId, mDownloadQueue)) {
                    mListenerProxy.onDownloadCanceled(contentsId);
                    return 0;
                } else {
                    return -20002;
                }
            }
        } else {
            logE(TAG + "cancelDownload() - CL_ERROR_NOT_CONNECTED");
            return -20016;
        }
    }

    /**
     * 문서 업로드 중지
     * @param contentsId  문서 Id
     * @return        결과
     */
    @Override
    public int cancelUpload(String contentsId) {
        logE(TAG + "cancelUpload()");

        if (TextUtils.isEmpty(contentsId) || mUploadQueue.isEmpty()) {
            return -20002;
        }

        if (!isManagerAlive()) {
            logE(TAG + "cancelUpload() - CL_ERROR_MANAGER_NOT_INITIALIZED");
            return -20001;
        }

        if (mInitialized && mConnectStatus != RegisterStatus.NONE) {
            if (mConnectStatus == RegisterStatus.CONNECTED &&
                TextUtils.equals(mUploadQueue.peek().getId(), contentsId) &&
                mUploadQueue.peek().isUpload()) {
                return getContentsManager().setReadState(contentsId, true);
            } else {// 대기 중인 문서인 경우 queue에서 제거
                logE(TAG + "cancelUpload() - in Queue");

                if (removeFromQueue(true, contentsId, mUploadQueue)) {
                    mListenerProxy.onUploadCanceled(contentsId);
                    return 0;
                } else {
                    return -20002;
                }
            }
        } else {
            logE(TAG + "cancelUpload() - CL_ERROR_NOT_CONNECTED");
            return -20016;
        }
    }

    /**
     * 추가한 리스너를 삭제한다
     */
    @Override
    public void clearListner() {
        mListeners.clear();
    }

    /**
     * 파일 다운로드 및 업로드 요청을 진행할 객체 반환
     * @return MessageSender
     */
    public MessageSender getContentsManager() {
        return PaasManager.getContentsManager();
    }

    /**
     * 현재 다운로드 작업 중인 문서 정보 반환
     * @return RequestFileData
     */
    @Override
    public RequestFileData getCurrentDownloadFileInfo() {
        if (mDownloadQueue.size() > 0) {
            return mDownloadQueue.peek();
        }

        return null;
    }

    /**
     * 현재 업로드 중인 문서 정보 반환
     * @return RequestFileData
     */
    @Override
    public RequestFileData getCurrentUploadFileInfo() {
        if (mUploadQueue.size() > 0) {
            return mUploadQueue.peek();
        }

        return null;
    }

    /**
     * 다운로드 목록을 반환
     * @return 다운로드 목록
     */
    @Override
    public List<RequestFileData> getDownloadQueue() {
        // Returns a copy, so changing the list leaves the queue alone, but the RequestFileData
        // objects are shared.
        return new ArrayList<>(mDownloadQueue);
    }

    /**
     * 파일 저장 경로를 반환한다(Internal)
     * @return 파일 저장 경로
     */
    @Override
    public String getTempPath() {
        // Before init() has run, this builds the path without creating the directory.
        if (TextUtils.isEmpty(mInitDownloadPath)) {
            mInitDownloadPath = PaasManager.mContext.getFilesDir().getAbsolutePath() + DOWNLOAD_PATH;
        }

        return mInitDownloadPath;
    }

    /**
     * 업로드 목록을 반환
     * @return 업로드 목록
     */
    @Override
    public List<RequestFileData> getUploadQueue() {
        return new ArrayList<>(mUploadQueue);
    }

    /**
     * UI Event Bus에서 전달된 Message를 Event Id를 기준으로 처리
     * @param eventId UI Event Bus에서 전달한 Event 식별자
     * @param message SDK에서 전달한 Message
     */
    @Override
    public void handleUiEvent(int eventId, Message message) {
        // 306 is not logged here because handleTransferStatus logs each status itself.
        if (eventId != 306) {
            logE(TAG + "handleUiEvent() - " + eventId);
        }

        switch (eventId) {
            case 108:
                handleRegister(message.arg1);
                break;
            case 116:
                if (message.arg1 != 0) {
                    handleErrorEvent(eventId, message.arg1);
                }
                break;
            case 119:
                handleErrorEvent(eventId, message.arg1);
                break;
            case 306:
                if (message.obj != null) {
                    handleTransferStatus((NotifyTransferStatus)message.obj);
                }
                break;
        }
    }

    /**
     * Log 출력. 기본 출력 Level은 error로 앱에 중요한 정보를 출력한다.
     * @param data LOG 데이터
     * */
    public void logE(String data) {
        PaaSLog.e(data);
    }

    /**
     * FileTransfer 변수 해제 및 요청 목록 초기화
     */
    @Override
    public int release() {
        logE(TAG + "release()");

        // The bus and contents are torn down only while initialized. Queues and status are reset
        // on every call, and listeners get no callback for dropped entries.
        if (mInitialized) {
            UiEventBus.unregister(this); // 수신한 Event 해제
            PaasManager.getBizLogicAdaptor().destroyContents();
            mInitialized = false;
        }

        mConnectStatus = RegisterStatus.NONE;
        mUploadQueue.clear();
        mDownloadQueue.clear();
        return 0;
    }

    /**
     * 리스너를 삭제한다
     * @param listener 리스너
     */
    @Override
    public void removeListener(FileTransferListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 진행 상황 알림 간격 설정( 단위:ms, 0=무제한 )
     * @param delay 딜레이
     */
    @Override
    public void setTransferDelay(int delay) {
        // 0 turns throttling off. The value applies to uploads and downloads alike.
        mTransferDelay = delay;
    }

    /**
     * 지정된 정보를 바탕으로 Download를 요청한다.
     * @param params 파일 정보
     * @param filePath 파일 경로
     * @return 요청 성공/실패 이유
     */
    @Override
    public int startDownload(UploadFileInfo params, String filePath) {
        logE(TAG + LOG_LINE);
        logE(TAG + "startDownload() - Contents ID : " + params.getContentsId());
        logE(TAG + "startDownload() - Service ID : " + params.getServiceId());
        logE(TAG + "startDownload() - Actor   ID : " + params.getActorId());
        logE(TAG + "startDownload() - SDK Version : " + PaasManager.getVersionName());
        logE(TAG + LOG_LINE);

        // The size limit is checked before the duplicate check, so a full queue rejects even a
        // replacement.
        if (mDownloadQueue.size() >= MAX_TRANSFER_COUNT) {
            logE(TAG + "startDownload() - CL_ERROR_ALREADY_RUNNING");
            return -20027;
        }

        RequestFileData duplicateData = checkDuplicateDataFromQueue(params, mDownloadQueue);

        // A request whose ID is already queued replaces the old entry and goes to the tail. -20013
        // is returned even though the new request is kept, and neither init() nor connect() runs.
        if (duplicateData != null) {
            logE(TAG + "startDownload() - CL_ERROR_DUPLICATED_REQUEST, replace data");
            mDownloadQueue.remove(duplicateData);
            RequestFileData requestData = new RequestFileData(false, params, filePath);
            mDownloadQueue.add(requestData);
            return -20013;
        }

        init(params);

        int ret = 0;
        RequestFileData requestData = new RequestFileData(false, params, filePath);
        mDownloadQueue.add(requestData);

        // Checked on every request, so a channel that already carries the file feature skips
        // connect().
        if (isAlreadyConnected()) {
            mConnectStatus = RegisterStatus.CONNECTED;
        }

        // 접속 상태에 따른 처리
        switch (mConnectStatus) {
            // A connect() failure is reported through onDownloadFailed, which drops the entry just
            // queued. The status stays NONE, so the next request tries to connect again.
            case NONE:
                ret = getContentsManager().sendText(params, mInitDownloadPath);// 서버 접속
                if (ret != 0) {
                    logE(TAG + "startUpload() error! " + ret);
                    mListenerProxy.onDownloadFailed(params.getContentsId(), ret);
                } else {
                    mConnectStatus = RegisterStatus.CONNECTING;
                }
                break;

            // Size 1 means no other download is active, so this one starts now. Otherwise it waits
            // until the head finishes and startNextTransfer picks it up.
            case CONNECTED:
                if (mDownloadQueue.size() == 1) {
                    ret = requestFileDownload(requestData);
                    if (ret != 0) {
                        mListenerProxy.onDownloadFailed(params.getContentsId(), ret);
                        startNextTransfer(false);
                    }
                }
                break;

            // While CONNECTING, the new entry waits until handleRegister receives the 108 result
            // and resumes the queue.
            default:
                break;
        }

        return ret;
    }

    /**
     * 지정된 정보를 바탕으로 Upload를 요청한다.
     * @param params 파일 정보
     * @param filePath 파일 경로
     * @return 요청 성공/실패 이유
     */
    @Override
    public int startUpload(UploadFileInfo params, String filePath) {
        logE(TAG + LOG_LINE);
        logE(TAG + "startUpload() - Contents ID : " + params.getContentsId());
        logE(TAG + "startUpload() - Service ID : " + params.getServiceId());
        logE(TAG + "startUpload() - Actor   ID : " + params.getActorId());
        logE(TAG + "startUpload() - SDK Version : " + PaasManager.getVersionName());
        logE(TAG + LOG_LINE);

        // Only uploads check that the file exists before queuing.
        if (!isFileExists(filePath)) {
            logE(TAG + "startUpload() - CL_ERROR_FILE_NOT_FOUND");
            return -20028;
        }

        if (mUploadQueue.size() >= MAX_TRANSFER_COUNT) {
            logE(TAG + "startUpload() - CL_ERROR_ALREADY_RUNNING");
            return -20027;
        }

        RequestFileData duplicateData = checkDuplicateDataFromQueue(params, mUploadQueue);

        if (duplicateData != null) {
            logE(TAG + "startUpload() - CL_ERROR_DUPLICATED_REQUEST, replace data");
            mUploadQueue.remove(duplicateData);
            RequestFileData requestData = new RequestFileData(true, params, filePath);
            mUploadQueue.add(requestData);
            return -20013;
        }

        init(params);

        int ret = 0;
        RequestFileData requestData = new RequestFileData(true, params, filePath);
        mUploadQueue.add(requestData);

        if (isAlreadyConnected()) {
            mConnectStatus = RegisterStatus.CONNECTED;
        }

        // 접속 상태에 따른 처리
        switch (mConnectStatus) {
            case NONE:
                ret = getContentsManager().sendText(params, mInitDownloadPath);// 서버 접속
                if (ret != 0) {
                    logE(TAG + "startUpload() error! " + ret);
                    mListenerProxy.onUploadFailed(params.getContentsId(), ret);
                } else {
                    mConnectStatus = RegisterStatus.CONNECTING;
                }
                break;

            case CONNECTED:
                if (mUploadQueue.size() == 1) {
                    ret = requestFileUpload(requestData);
                }
                break;

            default:
                break;
        }

        return ret;
    }

    /** 파일 전송 정보를 담고있는 객체 */
    public static class RequestFileData {

        /** 파일 업로드 요청 정보 */
        public UploadFileInfo mParams;
        /** 파일 경로 */
        public String filePath = "";
        /** 업로드 유무 판단 (true) 업로드 (false) 다운로드 */
        public boolean mIsUpload = false;
        /** 업로드 타입 */
        public int uploadType = UPLOAD_TYPE_DOCUMENT;

        public RequestFileData() {
            super();
        }

        public RequestFileData(boolean isUpload, UploadFileInfo params, String filePath) {
            super();
            update(isUpload, params, filePath);
        }

        /**
         * 정보 초기화
         */
        public void clear() {
            mParams = null;
            filePath = "";
        }

        /**
         * 파일 경로 반환
         * @return 파일 경로
         */
        public String getFilePath() {
            return filePath;
        }

        /**
         * 문서 id 반환
         * @return 문서 id
         */
        public String getId() {
            // Returns "" when mParams is null, for example after clear().
            return (mParams != null) ? mParams.getContentsId() : "";
        }

        /**
         * 업로드 유무
         * @return (true) 업로드 (false) 다운로드
         */
        public boolean isUpload() {
            return mIsUpload;
        }

        /**
         * 업로드 유무 설정
         * @param isUpload (true) 업로드 (false) 다운로드
         */
        public void setUpload(boolean isUpload) {
            mIsUpload = isUpload;
        }

        /**
         * 파일 전송 정보 설정
         * @param isUpload 업로드 유무 (true) 업로드 (false) 다운로드
         * @param params 파일 업로드 요청 정보
         * @param filePath 파일 경로
         */
        public void update(boolean isUpload, UploadFileInfo params, String filePath) {
            mIsUpload = isUpload;
            mParams = params;
            this.filePath = filePath;
        }
    }

    /** 등록 상태 */
    public enum RegisterStatus {
        /** 등록 안됨 */
        NONE,
        /** 등록 시도 중 */
        CONNECTING,
        /** 등록 됨 */
        CONNECTED,
    }
}
