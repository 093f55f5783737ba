/*
 * Entry passed to the PDF download OTP request; its three ids are boxed Longs and may be null.
 */
package com.lansabex.teams.contents.entry;

import com.lansabex.common.entry.TeamsEntry;

public class FileDownloadOtpEntry
        extends TeamsEntry {
    public Long workspaceId;
    public Long channelId;
    public Long messageId;
}
