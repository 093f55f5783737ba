/*
 * Unchecked exception whose toString always returns the bare class name, with no message or cause.
 */
package com.lansabex.emm.emmagent.core.message.remote;

public class RemoteMessageVersionNotMatchException extends RuntimeException {
    private static final long serialVersionUID = -2651854382191399494L;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("RemoteMessageVersionNotMatchException");

        return sb.toString();
    }
}
