package com.evnevex.binder;

import com.evnevex.base.RMObject;
import com.evnevex.swing.Ribs;

import java.util.List;

/**
 * A binding of an aspect of a widget (or any object) to a key of a binder's selected object.
 */
public class RMBinding implements Comparable<RMBinding> {

    // The widget, aspect, binder and key
    Object  _widget;
    String  _aspect;
    RMBinder  _binder;
    String  _key;

    // The binder's object that the widget shows (set by refresh), which receives the widget's edits
    Object  _object;

/**
 * Creates a binding of a widget aspect to a binder key (the key may be null).
 */
public RMBinding(Object aWidget, String anAspect, RMBinder aBinder, String aKey)
{
    _widget = aWidget; _aspect = anAspect; _binder = aBinder; _key = aKey;

    // A plain object's change of the aspect (its property change) goes to the binder, unless actions are disabled
    if(aWidget instanceof RMObject) ((RMObject)aWidget).addPropertyChangeListener(e -> {
        boolean old = Ribs.setSendActionDisabled(true);
        if(!old && _binder!=null && e.getPropertyName().equals(_aspect)) setValue(e.getNewValue());
        Ribs.setSendActionDisabled(old); });
}

/**
 * Returns the widget.
 */
public Object getWidget()  { return _widget; }

/**
 * Returns the aspect.
 */
public String getAspect()  { return _aspect; }

/**
 * Returns the binder.
 */
public RMBinder getBinder()  { return _binder; }

/**
 * Sets the binder.
 */
public void setBinder(RMBinder aBinder)  { _binder = aBinder; }

/**
 * Returns the key.
 */
public String getKey()  { return _key; }

/**
 * Returns the value of the key: on the binder itself for "Binder:" keys, else on the binder's selected object.
 */
public Object getValue()
{
    if(_key!=null && _key.startsWith("Binder:")) return _binder.getObjectValue(_binder, _key.substring(7));
    Object obj = _binder.getSelectedObject();
    return obj!=null? _binder.getObjectValue(obj, _key) : null;
}

/**
 * Sets the value of the key (as getValue reads it), on the object that the widget shows, else on the selected one.
 */
public void setValue(Object aValue)
{
    Object obj = _object!=null? _object : _binder.getSelectedObject();
    if(_key!=null && _key.startsWith("Binder:")) _binder.setObjectValue(_binder, _key.substring(7), aValue);
    else if(obj!=null) _binder.setObjectValue(obj, _key, aValue);
}

/**
 * Sets the widget's aspect from the binder: its objects (through the key) for Values, else the key's value.
 */
public void refresh()
{
    // If no binder, just return
    if(_binder==null) return;

    // Handle Values: get objects (through key)
    if(_aspect.equals("Values")) {
        List values = new java.util.ArrayList();
        for(int i=0, iMax=_binder.getObjectCount(); i<iMax; i++) values.add(_binder.getObjectValue(_binder.getObject(i), _key));
        Ribs.getHelper(_widget).setValues(_widget, values, _binder);
    }

    // Handle other aspects (but actions), remembering the object shown
    else if(!_aspect.equals("Action")) { _object = _binder.getSelectedObject();
        Ribs.getHelper(_widget).setValue(_widget, _aspect, getValue()); }
}

/**
 * Orders Values bindings before others, so lists fill before their selection is set.
 */
public int compareTo(RMBinding aBinding)
{
    return Boolean.compare(!_aspect.equals("Values"), !aBinding._aspect.equals("Values"));
}

}
