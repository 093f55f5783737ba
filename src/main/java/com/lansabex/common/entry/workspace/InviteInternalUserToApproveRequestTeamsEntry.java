/*
 * Request for an internal invite that needs approval; channel members go into a JSONArray that
 * starts empty, alongside string dates, an approver and a comment.
 */
package com.lansabex.common.entry.workspace;

import com.lansabex.common.entry.TeamsEntry;

import org.json.JSONArray;

public class InviteInternalUserToApproveRequestTeamsEntry extends TeamsEntry{

    public String workspaceId;
    public String channelId;
    public String startDate;
    public String endDate;
    public String approverId;
    public String comment;
    public JSONArray channelmemberinfo = new JSONArray();
}
