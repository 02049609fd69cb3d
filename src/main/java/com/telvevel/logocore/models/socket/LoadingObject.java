/*
 * A missing list comes back as a new empty list, so a payload without questions yields zero rounds
 * rather than null.
 */
package com.telvevel.logocore.models.socket;

import java.util.ArrayList;

/**
 * The questions of a match, one per round in round order ("startLoading").
 */
public class LoadingObject {

    private ArrayList<LogoObject> logos;

    public ArrayList<LogoObject> getLogos() {
        return logos == null ? new ArrayList<>() : logos;
    }
}
