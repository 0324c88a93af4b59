/*
 * Stand-in for the report engine's color (see README, "Stand-ins").
 */
package com.evnevex.graphics;

import java.awt.Color;

/**
 * Stand-in: a color from a hex string such as "F2FDC1".
 */
public class RMColor {

    // The AWT color
    Color  _color;

/**
 * Creates a color from a hex string without "#".
 */
public RMColor(String aHex)  { _color = Color.decode("#" + aHex); }

/**
 * Returns the hex string.
 */
public String toString()  { return String.format("%06X", _color.getRGB() & 0xFFFFFF); }

}
