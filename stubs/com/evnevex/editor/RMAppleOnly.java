/*
 * Stand-in for the report designer's Mac set-up (see README, "Stand-ins").
 */
package com.evnevex.editor;

/**
 * Stand-in: Mac-only set-up.
 */
public class RMAppleOnly {

/**
 * Sets up the Mac application menu for the given name (nothing to set up in the stand-in).
 */
public static void macInit(String aName)  { }

}
