/*
 * A read-only holder for a server error's numeric code, action name and user-facing message.
 * toString prints all three with the raw action, so a missing action shows as null there.
 */
package com.telvevel.logocore.models;

/**
 * An error as the server reports it, in the body of a failed HTTP call or in the socket
 * "serverError" event.
 */
public class Error {

    private int code;
    private String action;
    private String friendlyMessage;

    public int getCode() {
        return code;
    }

    /**
     * Never null: an error without an action gives "".
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public String getFriendlyMessage() {
        return friendlyMessage;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", action=" + action + ", friendlyMessage=" + friendlyMessage + "}";
    }
}
