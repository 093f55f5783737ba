/*
 * TeamsEntry variant that carries only app_id, down_url and hash_val, without the mobile and PC
 * link fields.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class GetLinkSignatureTeamsEntry extends TeamsEntry {
    public Integer app_id;
    public String down_url;
    public String hash_val;
}
