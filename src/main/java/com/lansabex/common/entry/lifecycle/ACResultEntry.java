/*
 * Flat set of string fields for a server result, covering chat room, user, profile, host, sign-up
 * link, service, requester and token values, with no methods.
 */
package com.lansabex.common.entry.lifecycle;

import com.lansabex.common.entry.io.Entry;

/**
 * Result data returned by the server.
 * 
 */
public class ACResultEntry extends Entry {
	public String result;
	public String chatroomId;
	public String userId;
	
	public String profileId;
	public String hostId;
	public String hostLink;
	public String signupLink;
	public String service;
	public String requesterId;
	public String token;
}
