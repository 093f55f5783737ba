/*
 * Unchecked exception whose string form is one fixed text, ignoring any message or cause.
 */
package com.lansabex.emm.emmagent.core.message.server;

public class MessageVersionNotDefinedException extends RuntimeException {

	private static final long serialVersionUID = 7129692949355353910L;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("MessageVersionNotMatchException");
		return sb.toString();
	}
}
