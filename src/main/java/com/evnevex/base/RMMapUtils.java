package com.evnevex.base;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility methods for maps.
 */
public class RMMapUtils {

/**
 * Returns a shallow copy of the map.
 */
public static Map clone(Map aMap)  { return new HashMap(aMap); }

}
