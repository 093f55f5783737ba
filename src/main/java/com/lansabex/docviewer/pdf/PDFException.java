/*
 * Checked exception that carries only a PDFError code, with no message or cause.
 */
package com.lansabex.docviewer.pdf;

public class PDFException extends Exception {

    private static final long serialVersionUID = 1L;

    private final PDFError errorCode;

    public PDFException(PDFError error) {
        errorCode = error;
    }

    public PDFError getErrorCode() {
        return errorCode;
    }
}
