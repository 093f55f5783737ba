/*
 * Sends the OTP request for one uploaded file over HTTP. beforeRequest serializes the OTP entry to
 * JSON and adds the file id as a one-element espFileIds array; afterRequest only logs when the
 * parsed reply reports code 200, and nothing from the reply is kept on the task.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.contents.entry.FileDownloadOtpEntry;
import com.lansabex.teams.contents.entry.OTPPDFFileUploadingResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploadOtpTask extends AbstractTeamsBlueHttpTextTask {

    public FileDownloadOtpEntry otpEntry;
    /**
     * Sent as the only element of the espFileIds array in the request body.
     */
    public Long espFileId;
    public final String logTag = FileUploadOtpTask.class.getSimpleName();

    public FileUploadOtpTask(BlueHttpTextRequestEntry httpTextRequestEntry, FileDownloadOtpEntry otpEntry, Long espFileId) {
        super(httpTextRequestEntry);
        this.otpEntry = otpEntry;
        this.espFileId = espFileId;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpTextResponseEntry) {
        Logger2.logVerbose("API = /workspace/channel/fileuploadingOTP [Response Time = ", "ApiTimeTest");
        if(httpTextResponseEntry.isConnectionSuccess()) {
            httpTextResponseEntry.getHttpResultCode();
        }

        // Only an HTTP success is examined; the parsed entry must be non-null and its code field
        // non-null, since equals is called on it, and any code other than 200 is ignored without
        // logging.
        if(httpTextResponseEntry.getHttpResultCode() == HttpResultCode.SUCCESS) {
            OTPPDFFileUploadingResponseEntry fileUploadEntry = (OTPPDFFileUploadingResponseEntry) httpTextResponseEntry.getHttpResponseObject();
            if (fileUploadEntry != null && fileUploadEntry.code.equals(200)) {
                Logger2.logDebug("OTP===> received", logTag);
            }

        }

    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/channel/fileuploadingOTP [Request Time = ", "ApiTimeTest");
        try {
            BlueJsonParser parser = new BlueJsonParser();

            if (ModuleRegistry.getInstance().getLifecycleModule() == null)
                return null;


            String fileDownloadOtpEntry = parser.serialize(otpEntry);

            // The serialized entry is parsed back into a JSONObject so that espFileIds can be
            // added beside its own fields; an espFileIds key already in the entry would be
            // replaced.
            JSONObject jsonObj = new JSONObject(fileDownloadOtpEntry);
            JSONArray espFileArray = new JSONArray();
            espFileArray.put(espFileId);


            jsonObj.put("espFileIds", espFileArray);

            if(Logger2.isDebugEnabled2()) {
                Logger2.logDebug(jsonObj.toString(), logTag);
            }

            return jsonObj.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
