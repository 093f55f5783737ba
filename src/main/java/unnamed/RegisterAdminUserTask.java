/*
 * HTTP text task whose request text is a RegisterAdminUserEntry built from the email and name
 * given at construction; both hooks write timing markers to the verbose log.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.lifecycle.RegisterAdminUserEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class RegisterAdminUserTask extends AbstractBlueHttpTextTask {

    public String name;
    public String email;


    public RegisterAdminUserTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, String email, String name) {
        super(blueHttpTextRequestEntry);

        this.email = email;
        this.name = name;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        // Only logs a timing marker; the response entry is not inspected.
        Logger2.logVerbose("API = /admin/h/api/user/openreg [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /admin/h/api/user/openreg [Request Time = ", "ApiTimeTest");

        BlueJsonParser blueJsonParser = new BlueJsonParser();
        RegisterAdminUserEntry registerAdminUserEntry = new RegisterAdminUserEntry();

        registerAdminUserEntry.email = email;
        registerAdminUserEntry.name = name;

        return blueJsonParser.serialize(registerAdminUserEntry);
    }
}
