/*
 * Holds a lazily created singleton that makes two blocking calls: fetching service-desk server
 * information from the messaging module, and uploading log text through a LogUploadFuture. Both
 * wait on the calling thread. Failures are logged and turned into a fallback result: a response
 * marked with a network error, or false.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.network.future.upload.LogUploadFuture;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 서비스 데스크 관련 헬퍼 클래스
 */
public class ServiceDeskHelper {

    /**
     * The instance is created when this holder class is first loaded, which happens on the first
     * getInstance() call.
     */
    public static class SingletonHolder {
        public static final ServiceDeskHelper INSTANCE = new ServiceDeskHelper();
    }

    public static ServiceDeskHelper getInstance() {
        return ServiceDeskHelper.SingletonHolder.INSTANCE;
    }

    public String logTag = ServiceDeskHelper.class.getName();

    /**
     * 서비스 데스크 연동을위한 서버정보를 요청
     */
    public WebResponse requestServiceDeskInfo() {
        WebResponse<BlueHttpTextResponseEntry> response = new WebResponse<>();
        try {
            // get() blocks the caller until the messaging module's request completes or fails.
            BlueHttpTextResponseEntry entry = ModuleManager.getInstance()
                    .getMessagingModule()
                    .requestServiceDeskInformation()
                    .get();
            response.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            Logger2.logError("requestServiceDeskInformation : " + e, logTag);
            // On any failure the response carries the exception message as a network error instead
            // of an entry.
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public boolean uploadEmailLog(String contents) {
        boolean result = false;

        FutureTask<Boolean> task = new LogUploadFuture(contents);
        // A new single-thread executor is made per call; shutdown() right after execute still lets
        // the queued upload finish before the thread ends.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(task);
        executor.shutdown();
        try {
            // Blocks until the upload completes; an exception leaves the result false.
            result = task.get();
        } catch (Exception e) {
            Logger2.logError("uploadEmailLog : " + e, logTag);
        }

        return result;
    }
}
