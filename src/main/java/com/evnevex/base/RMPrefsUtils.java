package com.evnevex.base;

import java.util.prefs.Preferences;

/**
 * Utility methods for the program's preferences.
 */
public class RMPrefsUtils {

/**
 * Returns the preferences node of the program.
 */
public static Preferences prefs()  { return Preferences.userRoot().node("com/evnevex/databox"); }

/**
 * Puts a value in the preferences and flushes them.
 */
public static void prefsPut(String aKey, Object aValue)
{
    prefs().put(aKey, String.valueOf(aValue));
    try { prefs().flush(); }
    catch(Exception e) { System.err.println("RMPrefsUtils.prefsPut: Preferences flush failed (" + e.getMessage() + ")"); }
}

}
