/*
 * Holds one conference channel's state. The constructor copies the channel id, create time and
 * server time out of a ChannelData. The other fields keep their defaults until callers change
 * them, and printInfo writes the times and status to the log through log().
 */
package unnamed;

import com.synono.doc.vcmsg.model.ChannelData;
import com.lansabex.cpaas.common.util.Log;

public class ConferenceInfo implements IConferenceInfo {
    public String channelId;
    public String createTime = "";
    /**
     * This class never writes this field, so getRetryCount returns 0 unless a caller sets it
     * directly.
     */
    public int retryCount;
    public String serverTime = "";
    /**
     * 0: a ConferenceInfo is only built from a successful join.
     */
    public int errorCode;
    /**
     * Stays -1 until setStatus runs, so printInfo called before then logs "Status : -1".
     */
    public int status = -1;

    public ConferenceInfo(ChannelData channelData) {
        this.channelId = channelData.getChannelId();
        this.createTime = channelData.getCreateTime();
        this.serverTime = channelData.getServerTime();
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getRetryCount() {
        return this.retryCount;
    }

    @Override
    public void printInfo() {
        log("*************** Check ConferenceInfo ***************");
        log("Server Time : " + this.serverTime);
        log("Start Time : " + this.createTime);
        log("Status : " + this.status);
        log("****************************************************");
    }

    @Override
    public String getCreateTime() {
        return this.createTime;
    }

    public final void log(String message) {
        Log.i("[ConferenceInfo] " + message);
    }

    @Override
    public String getChannelId() {
        return this.channelId;
    }

    @Override
    public String getServerTime() {
        return this.serverTime;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }
}
