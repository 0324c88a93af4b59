/*
 * Stand-in for the report engine's component support (see README, "Stand-ins").
 */
package com.evnevex.swing.shape;

/**
 * Stand-in: component support for shapes.
 */
public class RJComponent {

/**
 * Installs the engine's repaint manager (the stand-in keeps Swing's own).
 */
public static void setCustomRepaintManager()  { }

}
