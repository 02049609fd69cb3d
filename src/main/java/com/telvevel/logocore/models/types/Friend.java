/*
 * A plain data holder of identity fields and three integer stats, with no methods of its own.
 */
package com.telvevel.logocore.models.types;

/**
 * A friend of the signed-in player with the single-player stats the friends list shows.
 */
public class Friend {

    private String id;
    private String name;
    private String firstName;
    private String picture;
    private int score;
    private int level;
    private int logosSolved;
}
