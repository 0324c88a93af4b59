package com.evnevex.base;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A base object with property change support, cloning and XML archival.
 */
public class RMObject implements Cloneable {

    // The property change support
    PropertyChangeSupport  _pcs;

/**
 * Adds a property change listener.
 */
public void addPropertyChangeListener(PropertyChangeListener aListener)
{
    if(_pcs==null) _pcs = new PropertyChangeSupport(this);
    _pcs.addPropertyChangeListener(aListener);
}

/**
 * Removes a property change listener.
 */
public void removePropertyChangeListener(PropertyChangeListener aListener)  { if(_pcs!=null) _pcs.removePropertyChangeListener(aListener); }

/**
 * Fires a property change for given property name, old value, new value and index (if there is one, or -1).
 */
protected void firePropertyChange(String aProperty, Object oldValue, Object newValue, int anIndex)
{
    // Only events with an index are indexed events
    firePropertyChange(anIndex>=0? new IndexedPropertyChangeEvent(this, aProperty, oldValue, newValue, anIndex) :
        new PropertyChangeEvent(this, aProperty, oldValue, newValue));
}

/**
 * Sends the given event to the listeners.
 */
public void firePropertyChange(PropertyChangeEvent anEvent)  { if(_pcs!=null) _pcs.firePropertyChange(anEvent); }

/**
 * Standard clone implementation (the clone has no listeners).
 */
public RMObject clone()
{
    try { RMObject clone = (RMObject)super.clone(); clone._pcs = null; return clone; }
    catch(CloneNotSupportedException e) { throw new RMException(e); }
}

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)  { return new RXElement(getClass().getSimpleName()); }

/**
 * XML unarchival.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)  { return this; }

}
