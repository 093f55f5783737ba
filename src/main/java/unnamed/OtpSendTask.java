/*
 * Sends an OTP login request as a URL-encoded form body. beforeRequest builds the body from the
 * stored username, password and OTP code plus app code, password grant type, client id, client
 * secret and device token, and afterRequest only logs.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.net.URLEncoder;

public class OtpSendTask extends AbstractBlueHttpTextTask {

    public String password;
    public String otpCode;
    public String username;

    public OtpSendTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, LoginType2 loginType2, String username, String password, String otpCode) {

        super(blueHttpTextRequestEntry);
        this.username = username;
        this.password = password;
        this.otpCode = otpCode;

    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {

        // Writes a verbose timing log line without reading the response entry.
        Logger2.logVerbose("API = /oauth/v2/otp/send [Response Time = ", "ApiTimeTest");

    }

    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /oauth/v2/otp/send [Request Time = ", "ApiTimeTest");
        // Each value is URL-encoded as UTF-8 and pairs are joined with &, giving
        // username=…&password=…&otp_code=… and so on up to deviceid.
        StringBuffer stringBuffer = new StringBuffer();

        try {
            stringBuffer.append("username");
            stringBuffer.append("=");
            // A null field here makes URLEncoder.encode throw. The catch below swallows it, and
            // the body is returned only as far as it was built.
            stringBuffer.append(URLEncoder.encode(this.username, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("password");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(this.password, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("otp_code");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(this.otpCode, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("app_code");
            stringBuffer.append("=");
            // app_code takes the value of SessionManager.DEBUG_FLAG.
            stringBuffer.append(URLEncoder.encode(SessionManager.DEBUG_FLAG, "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("grant_type");
            stringBuffer.append("=");
            // grant_type is always the literal password, whatever login type the constructor was
            // given.
            stringBuffer.append(URLEncoder.encode("password", "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("client_id");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(SessionManager.getAppId(), "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("client_secret");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(SessionManager.getAppSecret(), "UTF-8"));
            stringBuffer.append("&");
            stringBuffer.append("deviceid");
            stringBuffer.append("=");
            stringBuffer.append(URLEncoder.encode(DeviceUtil.getDeviceToken(), "UTF-8"));

        } catch (Exception e) {
            //no-operation
        }

        // The method returns a string even after an exception, possibly a partial or empty body.
        return stringBuffer.toString();
    }
}
