/*
 * Sends a password-change request as a text HTTP task. The constructor stores the username, old
 * password, new password and its confirmation in public fields. beforeRequest turns those fields,
 * plus the app id and secret from SessionManager, into a form-encoded body string, and
 * afterRequest receives the response entry. Both hooks log a verbose line tagged ApiTimeTest.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.net.URLEncoder;

public class ChangePasswordTask extends AbstractBlueHttpTextTask
{
    public String username;
    public String oldPassword;
    public String newPassword;
    public String newPasswordConfirm;

    /**
     * The four strings are stored as given, and the new password is not compared with its
     * confirmation here; only beforeRequest reads them.
     */
    public ChangePasswordTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String username, String old, String newPass, String newPassConfirm)
    {
        super(blueHttpTextRequestEntry);
        this.username = username;
        this.oldPassword = old;
        this.newPassword = newPass;
        this.newPasswordConfirm = newPassConfirm;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry)
    {
        Logger2.logVerbose("API = /user/password/change [Response Time = ", "ApiTimeTest");

        if (blueHttpTextResponseEntry.isConnectionSuccess())
        {
            blueHttpTextResponseEntry.getHttpResultCode();
            HttpResultCode code = HttpResultCode.ERROR;
        }
    }

    @Override
    public String beforeRequest()
    {
        Logger2.logVerbose("API = /user/password/change [Request Time = ", "ApiTimeTest");

        // Builds name=value pairs joined by '&' in a fixed order: client_id, client_secret,
        // username, old_password, new_password, new_password_confirm. Each value goes through
        // URLEncoder with UTF-8, so a username "a b&c" is sent as username=a+b%26c.
        StringBuffer param = new StringBuffer();
        // If any encode call throws, the catch keeps the buffer as far as it got, so the returned
        // string then holds only the pairs appended before the failure.
        try
        {
            param.append("client_id");
            param.append("=");
            param.append(URLEncoder.encode(SessionManager.getAppId(), "UTF-8"));
            param.append("&");
            param.append("client_secret");
            param.append("=");
            param.append(URLEncoder.encode(SessionManager.getAppSecret(), "UTF-8"));
            param.append("&");
            param.append("username");
            param.append("=");
            param.append(URLEncoder.encode(this.username, "UTF-8"));
            param.append("&");
            param.append("old_password");
            param.append("=");
            param.append(URLEncoder.encode(this.oldPassword, "UTF-8"));
            param.append("&");
            param.append("new_password");
            param.append("=");
            param.append(URLEncoder.encode(this.newPassword, "UTF-8"));
            param.append("&");
            param.append("new_password_confirm");
            param.append("=");
            param.append(URLEncoder.encode(this.newPasswordConfirm, "UTF-8"));
        } catch(Exception e) {

        }

        Logger2.logVerbose("API = /user/password/change ", "ApiTimeTest");
        return param.toString();
    }
}
