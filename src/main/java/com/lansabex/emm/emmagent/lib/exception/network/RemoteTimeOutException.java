/*
 * Checked exception that signals its condition by its type alone, with no message.
 */
package com.lansabex.emm.emmagent.lib.exception.network;

public class RemoteTimeOutException extends Exception {
}
