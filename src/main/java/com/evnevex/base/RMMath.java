package com.evnevex.base;

/**
 * Math utility methods.
 */
public class RMMath {

/**
 * Returns the value clamped to the given range.
 */
public static int clamp(int aValue, int aMin, int aMax)  { return Math.max(aMin, Math.min(aValue, aMax)); }

}
