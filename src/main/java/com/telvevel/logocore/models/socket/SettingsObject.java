/*
 * Holds the four integer settings as private fields, with no methods of its own.
 */
package com.telvevel.logocore.models.socket;

/**
 * Match settings the server sends on connect ("settings"): points per logo and the round, result
 * and interval times in seconds.
 */
public class SettingsObject {

    private int pointsPerLogo;
    private int roundTime;
    private int resultDelay;
    private int roundInterval;
}
