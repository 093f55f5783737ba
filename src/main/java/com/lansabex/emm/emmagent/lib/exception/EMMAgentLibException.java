/*
 * Checked exception that carries a string code next to its message. The cause-only constructor
 * fixes the code to "Failed", and toString joins code, message and the parent's string form.
 */
package com.lansabex.emm.emmagent.lib.exception;

public class EMMAgentLibException extends Exception {
	private static final long serialVersionUID = 8062044504621169628L;
	public final String code;

	public EMMAgentLibException(Throwable e) {
		// Throwable(cause) sets the message to the cause's toString, or null when the cause is
		// null.
		super(e);
		code = "Failed";
	}

	@Override
	public String toString() {
		return "ExceptionCode : " + this.code + "\n" + "Message : " + this.getMessage() + "\n" + "Stack : "
				+ super.toString();
	}

	public EMMAgentLibException(String errorCode, String __message) {
		super(__message);
		this.code = errorCode;
	}

	/**
	 * No message is passed, so getMessage returns null and toString prints "Message : null".
	 */
	public EMMAgentLibException(String errorCode) {
		this.code = errorCode;
	}
}
