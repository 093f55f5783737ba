/*
 * HTTP text task for the group image modification request. beforeRequest pairs groupIds with
 * imageUrls by index into a GroupImageListEntry, URL-encoding each image URL, and returns the
 * serialized result as the request string. afterRequest logs a timing marker and, on a successful
 * connection, reads the HTTP result code.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.contact.GroupImageEntry;
import com.lansabex.common.entry.contact.GroupImageListEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ModifyGroupImageTask extends AbstractBlueHttpTextTask {

    public final String tag = ModifyGroupImageTask.class.getSimpleName();

    /**
     * Parallel arrays: imageUrls[i] belongs to groupIds[i].
     */
    public Long[] groupIds;
    public String[] imageUrls;

    public ModifyGroupImageTask(BlueHttpTextRequestEntry blueHttpTextRequestEntry, Long[] groupIds, String[] imageUrls) {
        super(blueHttpTextRequestEntry);
        this.groupIds = groupIds;
        this.imageUrls = imageUrls;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {
        Logger2.logVerbose("API = /contact/group/modify/image [Response Time = ", "ApiTimeTest");
        if (response.isConnectionSuccess()) {
            HttpResultCode resultCode = response.getHttpResultCode();
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /contact/group/modify/image [Request Time = ", "ApiTimeTest");
        BlueJsonParser blueJsonParser = new BlueJsonParser();
        String param;
        GroupImageListEntry groupImageListEntry = new GroupImageListEntry();

        // A null or empty groupIds leaves groupList unassigned, so the serialized entry contains
        // no groups.
        if (groupIds != null && groupIds.length > 0) {
            groupImageListEntry.groupList = new ArrayList<GroupImageEntry>();

            for (int i = 0; i < groupIds.length; i++) {
                GroupImageEntry groupImageEntry = new GroupImageEntry();
                groupImageEntry.groupID = groupIds[i];

                // Example: groupIds {5, 6} with imageUrls {"a b"} gives group 5 the image "a+b"
                // and group 6 a null image, because the image array is shorter.
                if (imageUrls != null && imageUrls.length > i) {
                    try {
                        groupImageEntry.imageUrl = URLEncoder.encode(imageUrls[i], "UTF-8");
                    } catch (UnsupportedEncodingException ex) {
                        if (Logger2.isVerboseEnabled()) {
                            Logger2.logWarning("ModifyGroupImageTask : " + ex.getMessage(), tag);
                        }
                    }
                } else {
                    groupImageEntry.imageUrl = null;
                }

                groupImageListEntry.groupList.add(groupImageEntry);
            }
        }

        // The serialized entry is the string beforeRequest returns.
        param = blueJsonParser.serialize(groupImageListEntry);
        if (Logger2.isDebugEnabled2()) {
            Logger2.logDebug(param.toString(), tag);
        }
        return param;
    }

}
