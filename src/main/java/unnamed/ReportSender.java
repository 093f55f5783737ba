/*
 * Declares sending a full user report with device, version, crash and attachment data, and a
 * status notice for a registration id.
 */
package unnamed;

import java.util.ArrayList;

public interface ReportSender {

    void sendReport(String registrationId, String email, String appVersion, String device, int color, String model, int errorReport, String userComment, String androidId, String crashReport, String sdkVersion, String userCrashReportTime, ArrayList<TodoAttachment> attachments);

    void notifyStatus(String registrationId, String title, String message);
}
