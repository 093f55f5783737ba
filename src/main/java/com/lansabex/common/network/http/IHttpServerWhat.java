/*
 * Server endpoint whose getServerAddress() BlueHttpTextRequestEntry prepends to each request's
 * minor URL.
 */
package com.lansabex.common.network.http;

public interface IHttpServerWhat {
	public String getServerAddress();

	public boolean isPrimaryInHash();

	public boolean isGLDServer();
	
	public boolean hasSecondary();
	
	public void changeSereveType(boolean primaryIn);
}
