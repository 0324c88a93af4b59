package com.evnevex.binder;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.datasource.RMEntity;

import java.util.List;

/**
 * A binder that gets its objects from a parent key.
 */
public class RMChildBinder extends RMBinder {

    // The key to the list of objects
    String _key;

    // The RMEntity
    RMEntity _entity;
    
/**
 * Creates an RMChildBinder.
 */
public RMChildBinder()  { }

/**
 * Creates an RMChildBinder.
 */
public RMChildBinder(String aName, RMBinder aBinder, String aKey)
{
    setName(aName);
    // Sets the parent reference and name only; this binder is not added to the parent's child
    // list.
    setParent(aBinder);
    setKey(aKey);
}

/**
 * Creates an RMChildBinder.
 */
public RMChildBinder(String aName, SelectionMode aMode, boolean allowEmpty, RMBinder aBinder, String aKey)
{
    super(aName, aMode, allowEmpty);
    setParent(aBinder);
    setKey(aKey);
}

/**
 * Returns the key to the list of objects.
 */
public String getKey()  { return _key; }

/**
 * Sets the key to the list of objects.
 */
public void setKey(String aKey)  { _key = aKey; }

/**
 * Returns the list of model objects.
 */
protected List getModelObjects()
{
    // Objects come from the key's value on the parent's selected object; a missing parent or key,
    // or a non-list value, yields no objects.
    if(getParent()==null || getKey()==null) return null;
    Object selObj = getParent().getSelectedObject();
    Object value = getParent().getObjectValue(selObj, getKey());
    return value instanceof List? (List)value : null;
}

/**
 * Returns the model objects in the given list.
 */
protected void getModelObjects(List aList)
{
    // No indexed fallback here; a null list leaves aList unchanged.
    List objs = getModelObjects(); if(objs!=null) aList.addAll(objs);
}

/**
 * Returns the RMEntity for these objects.
 */
public RMEntity getEntity()
{
    // The entity is cached once found, so later key or parent changes do not update it.
    if(_entity==null && getParent()!=null && getParent().getEntity()!=null)
        _entity = getParent().getEntity().getEntity(getKey());
    return _entity;
}

/**
 * Returns a RMChildBinder as XML.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = super.toXML(anArchiver, anOwner);
    e.add("type", "child");
    e.add("key", getKey());
    return e;
}

/**
 * Returns a RMChildBinder from XML.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    super.fromXML(anArchiver, anElement, anOwner);
    setKey(anElement.getAttributeValue("key"));
    return this;
}

}
