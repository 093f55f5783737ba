/*
 * Link record with a hash value, three URL strings and an app_id, which is a boxed Integer and so
 * may be null.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GetLinkSignatureEntry extends Entry {
    public Integer app_id;
    public String down_url;
    public String hash_val;
    public String mobile_link_url;
    public String pc_link_url;
}
