/*
 * Stand-in for the report engine's component shape (see README, "Stand-ins"): a shape that holds a Swing component.
 */
package com.evnevex.swing.shape;

import com.evnevex.shape.RMShape;

import javax.swing.JComponent;

/**
 * Stand-in: a shape for a Swing component.
 */
public class JComponentShape extends RMShape {

    // The component
    JComponent  _component;

/**
 * Returns the component.
 */
public JComponent getComponent()  { return _component; }

}
