/*
 * Turns content-transfer calls into request messages and sends their outcomes on to the UI event
 * bus. Each send method fills a RegisterReq or ReqFileTransfer from its arguments. It then returns
 * the int from request() on a message object that gets this instance as its callback. Responses
 * come back through onMessageBody, and status and error notices come back through the two notify
 * callbacks. The only state kept between calls is actorId.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.NotifyTransferStatus;
import com.synono.doc.vcmsg.model.RegisterReq;
import com.synono.doc.vcmsg.model.ReqFileTransfer;
import com.google.protobuf.ByteString;
import com.lansabex.cpaas.common.util.Log;

public class ContentsTransferManager implements MessageSender, MessageCallback3, TransferEventListener{
    /**
     * Trimmed actor id from the most recent sendText call; null until sendText has run.
     */
    public String actorId;


    public static MessageSender create(){
        return new ContentsTransferManager();
    }

    /**
     * Hands this instance to the business logic as its contents-notify callback before any request
     * is sent.
     */
    public ContentsTransferManager(){
        CPaasCore.getBizLogic().setContentsNotifyCallback(this);
    }

    /**
     * Despite the name, builds a registration request. It carries the service id, actor id, a
     * fixed feature code, the auth key from fileInfo as the RSA public key, OS and SDK details,
     * the network type, the P2P policy, and uploadUrl as the download path. A null actor id throws
     * at trim() before anything is sent.
     */
    @Override
    public int sendText(UploadFileInfo fileInfo, String uploadUrl) {
        logInfo("requestRegister() called");
        this.actorId = fileInfo.getActorId().trim();
        RegisterReq registerReq = new RegisterReq();
        registerReq.setServiceId(fileInfo.getServiceId());
        registerReq.setActorId(actorId);
        registerReq.setFeatureCode(8);
        registerReq.setRsaPublicKey(fileInfo.getFrontManagerAuthKey());
        registerReq.setOsName("Android");
        registerReq.setDeviceType("android");
        registerReq.setOsVersion(Integer.toString(Build.VERSION.SDK_INT));
        registerReq.setSdkVersion(CPaasCore.getVersionName());
        registerReq.setDownloadPath(uploadUrl);
        registerReq.setConnectType(fileInfo.getDefaultNetworkType());
        registerReq.setP2pPolicyCode(fileInfo.getP2pPolicyCode());
        return new RegisterRequestMessage(registerReq, this).request();
    }

    /**
     * Builds a transfer request with page number, file format and encryption flag and sends it
     * through FileTransferRequest2; the return value is whatever that request reports.
     */
    @Override
    public int sendCallRequest(String filePath, String contentsId, String otp, int pageNo, int fileFormat, boolean useEncryption) {
        logInfo("requestFileDownload() contentsId : " + contentsId);
        ReqFileTransfer reqFileDownload = new ReqFileTransfer();
        reqFileDownload.setContentsId(contentsId);
        reqFileDownload.setDeviceType("android");
        reqFileDownload.setFilePath(filePath);
        reqFileDownload.setOtp(otp);
        reqFileDownload.setFileFormat(fileFormat);
        reqFileDownload.setPageNo(pageNo);
        reqFileDownload.setUseEncryption(useEncryption);
        return new FileTransferRequest2(reqFileDownload, this).request();
    }

    @Override
    public int sendFileInfo(String filePath, String contentsId, String otp, int uploadType, int codePage) {
        logInfo("requestFileUpload() contentsId : " + contentsId);
        ReqFileTransfer reqFileTransfer = new ReqFileTransfer();
        reqFileTransfer.setContentsId(contentsId);
        reqFileTransfer.setDeviceType("android");
        reqFileTransfer.setFilePath(filePath);
        reqFileTransfer.setOtp(otp);
        reqFileTransfer.setUploadType(uploadType);
        reqFileTransfer.setCodePage(codePage);
        return new FileTransferRequest3(reqFileTransfer, this).request();
    }

    /**
     * Uses downloadUrl as the contents id and isRead as the upload flag. No path, OTP or device
     * type is set before FileTransferRequest sends it.
     */
    @Override
    public int setReadState(String downloadUrl, boolean isRead) {
        logInfo("requestCancelTransfer() isUpload : " + isRead + ", contentsId : " + downloadUrl);
        ReqFileTransfer reqFileTransfer = new ReqFileTransfer();
        reqFileTransfer.setContentsId(downloadUrl);
        reqFileTransfer.setIsUpload(isRead);
        return new FileTransferRequest(reqFileTransfer, this).request();
    }

    @Override
    public int sendData(String filePath, String contentsId, String otp, int uploadType, int codePage, byte[] data, int dataSize) {
        logInfo("requestFileUpload() contentsId : " + contentsId + ", dataSize : " + dataSize);
        ReqFileTransfer reqFileTransfer = new ReqFileTransfer();
        reqFileTransfer.setContentsId(contentsId);
        reqFileTransfer.setDeviceType("android");
        reqFileTransfer.setFilePath(filePath);
        reqFileTransfer.setOtp(otp);
        reqFileTransfer.setUploadType(uploadType);
        reqFileTransfer.setCodePage(codePage);
        // copyFrom copies the whole data array into the message. dataSize is sent as a separate
        // field and is not compared with data.length here.
        reqFileTransfer.setImgData(ByteString.copyFrom(data));
        reqFileTransfer.setImgSize(dataSize);
        return new FileTransferRequest3(reqFileTransfer, this).request();
    }

    /**
     * Only responses with message id 106 are acted on. For those, the result code itself is posted
     * as the event id, with argument 0; all other responses are only logged.
     */
    @Override
    public void onMessageBody(MessageTask task, int result, MsgBody msgBody) {
        logInfo("handleResMessage() ***** EventType : " + task.getMessageId());
        if (task.getMessageId() == 106) {
            handleEventComplete(result);
        }
    }


    /**
     * Forwards each transfer status notice unchanged to the UI event bus under its own event type.
     */
    @Override
    public void onTransferStatus(int eventType, NotifyTransferStatus dataList) {
        logDebug("onNotifyContentsTransferStatus() called");
        UiEventBus.sendEventWithObject(eventType, dataList);
    }

    @Override
    public void onNotifyError2(int eventType, int errorCode) {
        logInfo("onNotifyError() ***** EventType : " + eventType + ", errorCode : " + errorCode);
        // Only event types 108, 116 and 119 reach the UI; any other error is only logged. The
        // error code travels both as arg1 and in the bundle under errorCode.
        switch (eventType) {
            case 108:
            case 116:
            case 119:
            {
                logError("onNotifyError() - Network Error!!!! errorCode : " + errorCode + " eventType : " + eventType);
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("errorCode", errorCode);
                msg.what = eventType;
                msg.arg1 = errorCode;
                msg.setData(data);
                UiEventBus.post(msg);
                break;
            }
        }

    }


    public final void handleEventComplete(int eventId) {
        UiEventBus.sendEventWithArg(eventId, 0);
    }


    public final void logDebug(String message) {
        Log.d("[ContentsManager]" + message);
    }


    public final void logError(String message) {
        Log.e("[ContentsManager]" + message);
    }


    public final void logInfo (String message) {
        Log.i("[ContentsManager]" + message);
    }
}
