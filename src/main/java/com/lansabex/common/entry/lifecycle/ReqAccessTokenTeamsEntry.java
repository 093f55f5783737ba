/*
 * TeamsEntry copy of the token fields, where expires_in is likewise a nullable Long.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class ReqAccessTokenTeamsEntry extends TeamsEntry {
    public String access_token;
    public Long expires_in;
    public String refresh_token;
    public String token_type;
}
