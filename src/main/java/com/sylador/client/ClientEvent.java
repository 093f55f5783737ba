/*
 * Holds one client event in public fields: a STATUS or MESSAGE type, the context, and either a
 * message or a subject with info text, depending on the constructor used.
 */
package com.sylador.client;

public class ClientEvent {
    public EventType type;
    public SylaDorMessage message;
    public Object context;
    public String subject;
    public String info;

    public ClientEvent(EventType type, SylaDorMessage message, Object context) {
        this.type = type;
        this.message = message;
        this.context = context;
    }

    public ClientEvent(EventType type, String subject, String info, Object context) {
        this.type = type;
        this.subject = subject;
        this.info = info;
        this.context = context;
    }
}
