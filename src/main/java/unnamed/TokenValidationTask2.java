/*
 * Sends a JSON body as the text of a token validation HTTP request and logs request and response
 * timing labels; afterRequest does nothing with the response beyond that log.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;

import org.json.JSONObject;

public class TokenValidationTask2 extends AbstractTeamsBlueHttpTextTask
{
    public JSONObject requestBody;

    public TokenValidationTask2(BlueHttpTextRequestEntry requestEntry, JSONObject requestBody)
    {
        super(requestEntry);
        this.requestBody = requestBody;
    }


    @Override
    public String beforeRequest()
    {
        Logger2.logVerbose("API = /token/int/v1/validation" + " [" + "Request Time = ", "ApiTimeTest");

        if (Logger2.isVerboseEnabled() && requestBody != null)
        {
            Logger2.logWarning(requestBody.toString(), TAG);
        }

        // Dereferenced outside the null check above, so requestBody must be non-null when the
        // request is built, or this throws NullPointerException.
        return requestBody.toString();
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry)
    {
        Logger2.logVerbose("API = /token/int/v1/validation" + " [" + "Response Time = ", "ApiTimeTest");

    }
}
