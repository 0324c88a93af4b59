package com.evnevex.base;

import java.beans.PropertyChangeEvent;

/**
 * A property change event that carries an index (-1 for none).
 */
public class RMPropertyChangeEvent extends PropertyChangeEvent {

    // The index
    int  _index;

/**
 * Creates an event.
 */
public RMPropertyChangeEvent(Object aSource, String aProperty, Object oldValue, Object newValue, int anIndex)
{
    super(aSource, aProperty, oldValue, newValue); _index = anIndex;
}

/**
 * Returns the index.
 */
public int getIndex()  { return _index; }

}
