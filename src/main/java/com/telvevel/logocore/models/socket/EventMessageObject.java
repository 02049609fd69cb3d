/*
 * An immutable pair serialized as the outgoing payload, with no getters. The one-argument
 * constructor leaves data null for events that carry nothing.
 */
package com.telvevel.logocore.models.socket;

/**
 * The envelope of every event the client sends ("userEvent"): its type and, for some, its data.
 */
public class EventMessageObject {

    private final String type;
    private final Object data;

    public EventMessageObject(String type) {
        this(type, null);
    }

    public EventMessageObject(String type, Object data) {
        this.type = type;
        this.data = data;
    }
}
