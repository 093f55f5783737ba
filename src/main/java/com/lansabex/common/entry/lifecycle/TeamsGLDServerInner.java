/*
 * Holds the svr_addr string and three boxed Integer fields, svr_port, svr_typ_cd and svr_rgn_cd,
 * each null until set.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.TeamsEntry;

public class TeamsGLDServerInner extends TeamsEntry {
	public String svr_addr;
	public Integer svr_port;
	public Integer svr_typ_cd;
	public Integer svr_rgn_cd;
}
