/*
 * Stand-in for the report engine's binder shape (see README, "Stand-ins"): a shape that holds a binder,
 * named after it.
 */
package com.evnevex.shape;

import com.evnevex.binder.RMBinder;

/**
 * Stand-in: a shape that holds a binder; its name follows the binder's name.
 */
public class RMBinderShape extends RMShape {

    // The binder
    RMBinder  _binder;

/**
 * Returns the binder.
 */
public RMBinder getBinder()  { return _binder; }

/**
 * Sets the binder (the shape takes its name).
 */
public void setBinder(RMBinder aBinder)  { _binder = aBinder; setName(aBinder.getName()); }

/**
 * Sets the name, and the binder's name too if asked.
 */
public void setName(String aName, boolean doBinder)  { setName(aName); if(doBinder && _binder!=null) _binder.setName(aName); }

}
