/*
 * Describes one server by region code, type code, address and port; the numbers are boxed and null
 * when unset.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

public class GLDServerInner extends Entry {


    public Integer svr_rgn_cd;
    public Integer svr_typ_cd;
    public String svr_addr;
    public Integer svr_port;

}
