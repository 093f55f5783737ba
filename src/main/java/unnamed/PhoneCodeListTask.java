/*
 * Defines a request task with no body. beforeRequest only writes a timing log line and returns
 * null. afterRequest writes another timing line and leaves the response entry untouched.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class PhoneCodeListTask extends AbstractBlueHttpTextTask {

    public PhoneCodeListTask(BlueHttpTextRequestEntry httpEntity) {
        super(httpEntity);
    }


    @Override
    public void afterRequest(BlueHttpTextResponseEntry httpEntry) {
        TestLog.logVerbose("API = /vchat/ac/phonecode/list [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        TestLog.logVerbose("API = /meeting/v1/conferences/ [Request Time = ", "ApiTimeTest");
        return null;
    }

}
