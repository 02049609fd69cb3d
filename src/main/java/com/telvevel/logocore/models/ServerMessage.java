/*
 * A holder for one pushed message's title, text, code and action, read through getters. Because it
 * is Serializable, the whole object can be put into a Bundle or Intent extra.
 */
package com.telvevel.logocore.models;

import java.io.Serializable;

/**
 * A message the server pushes over the socket ("serverMessage"). Code 1011 asks for an app update;
 * action "exitMp" closes multiplayer.
 */
public class ServerMessage implements Serializable {

    private String title;
    private String message;
    private int code;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Never null: a message without an action gives "".
     */
    public String getAction() {
        return action == null ? "" : action;
    }
}
