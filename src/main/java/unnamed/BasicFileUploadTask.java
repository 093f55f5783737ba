/*
 * FileUploadTask subclass whose only constructor passes null, 0 and null upward.
 */
package unnamed;

import com.lansabex.common.network.http.binary.FileUploadTask;

public class BasicFileUploadTask extends FileUploadTask {

    protected BasicFileUploadTask() {
        super(null, 0, null);
    }
}
