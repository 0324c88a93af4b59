package com.evnevex.base;

import java.awt.Color;

/**
 * Utility methods for AWT classes.
 */
public class RMAWTUtils {

/**
 * Returns a color for a string such as "#85B5E6".
 */
public static Color fromStringColor(String aString)  { return Color.decode(aString); }

}
