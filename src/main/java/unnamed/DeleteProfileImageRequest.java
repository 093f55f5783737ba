package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

/**
 * Deletes one image from the user's profile image history. The id travels in the path, so no body is built.
 */
public class DeleteProfileImageRequest extends AbstractBlueHttpTextTask {

    public DeleteProfileImageRequest(BlueHttpTextRequestEntry requestEntry) {
        super(requestEntry);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
        Logger2.logVerbose("API = /profile/image/history/delete/ [Response Time = ", "ApiTimeTest");
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /profile/image/history/delete/ [Request Time = ", "ApiTimeTest");
        return null;
    }
}
