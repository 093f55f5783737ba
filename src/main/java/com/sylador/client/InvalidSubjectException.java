/*
 * Checked exception carrying the reason a subject or subject list was rejected.
 */
package com.sylador.client;

public class InvalidSubjectException extends Exception {
    
    public InvalidSubjectException(String reason) {
        super(reason);
    }
}
