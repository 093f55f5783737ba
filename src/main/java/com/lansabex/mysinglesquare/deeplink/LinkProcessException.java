/*
 * Checked exception, created either empty or wrapping an underlying cause throwable.
 */
package com.lansabex.mysinglesquare.deeplink;

public class LinkProcessException extends Exception {
    private static final long serialVersionUID = -3873185226512259442L;

    public LinkProcessException() { }
    public LinkProcessException(Throwable th) { super(th); }
}
