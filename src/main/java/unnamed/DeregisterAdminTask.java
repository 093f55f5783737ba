/*
 * An HTTP text task whose request body is the JSON form of a DeregisterAdminUserEntry carrying the
 * email and user id given at construction. Before and after the request, it only writes verbose
 * log lines tagged ApiTimeTest.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.DeregisterAdminUserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class DeregisterAdminTask extends AbstractBlueHttpTextTask {

    public String email;
    public String userId;

    public DeregisterAdminTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String email, String userId) {
        super(blueHttpTextRequestEntry);
        this.email = email;
        this.userId = userId;
    }

    /**
     * The response entry is ignored; nothing beyond the log line happens.
     */
    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /usr/nc/dereg [Response Time = ", "ApiTimeTest");
    }

    /**
     * The fields are read when the body is built, so a change to the public email or userId before
     * the request still takes effect.
     */
    @Override
    public String beforeRequest() {

        Logger2.logVerbose("API = /usr/nc/dereg [Request Time = ", "ApiTimeTest");
       BlueJsonParser parser = new BlueJsonParser();
       DeregisterAdminUserEntry deregisterAdminUserEntry = new DeregisterAdminUserEntry();
       deregisterAdminUserEntry.email = this.email;
       deregisterAdminUserEntry.userId = this.userId;
       return parser.serialize(deregisterAdminUserEntry);
    }
}
