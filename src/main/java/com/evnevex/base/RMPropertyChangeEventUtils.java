package com.evnevex.base;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;

/**
 * Utility methods for property change events.
 */
public class RMPropertyChangeEventUtils {

/**
 * Returns the index of an event (-1 if it has none).
 */
public static int getIndex(PropertyChangeEvent anEvent)
{
    if(anEvent instanceof IndexedPropertyChangeEvent) return ((IndexedPropertyChangeEvent)anEvent).getIndex();
    return anEvent instanceof RMPropertyChangeEvent? ((RMPropertyChangeEvent)anEvent).getIndex() : -1;
}

/**
 * Undoes a change: sets a property back, removes an indexed add or puts back an indexed remove.
 */
public static void undoChange(PropertyChangeEvent anEvent)
{
    // Handle named property: set old value
    Object source = anEvent.getSource(); String name = anEvent.getPropertyName(); int index = getIndex(anEvent);
    if(index<0) { RMKeyChain.setValue(source, name, anEvent.getOldValue()); return; }

    // Handle indexed add (call remove<Name>(index)) or remove (call add<Name>(value, index))
    try {
        for(Method method : source.getClass().getMethods()) {
            if(anEvent.getNewValue()!=null && method.getName().equals("remove" + name) &&
                method.getParameterCount()==1 && method.getParameterTypes()[0]==int.class) {
                method.invoke(source, index); return; }
            if(anEvent.getNewValue()==null && method.getName().equals("add" + name) && method.getParameterCount()==2 &&
                method.getParameterTypes()[1]==int.class && method.getParameterTypes()[0].isInstance(anEvent.getOldValue())) {
                method.invoke(source, anEvent.getOldValue(), index); return; }
        }
    }
    catch(Exception e) { throw new RMException(e); }
}

}
