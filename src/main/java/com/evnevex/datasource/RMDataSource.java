package com.evnevex.datasource;

import com.evnevex.base.RMObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A source of data: a schema and a dataset that maps entity names to lists of objects.
 */
public class RMDataSource extends RMObject {

/**
 * Returns the schema (none by default).
 */
public RMSchema getSchema()  { return null; }

/**
 * Returns the entity with the given name from the schema.
 */
public RMEntity getEntity(String aName)  { return getSchema()!=null? getSchema().getEntity(aName) : null; }

/**
 * Returns the dataset: a map of entity names to lists of objects (empty by default).
 */
public Map getDataset()  { return new HashMap(); }

/**
 * Returns the list of objects for the given key of the dataset.
 */
public List getDataset(String aKey)  { return (List)getDataset().get(aKey); }

/**
 * Returns the list of objects for the given fetch.
 */
public List getDataset(RMFetch aFetch)  { return getDataset(aFetch.getName()); }

/**
 * Creates an object for the given entity: a map holding the entity's default values.
 */
public Object createObject(RMEntity anEntity)
{
    Map map = new HashMap();
    for(RMProperty property : anEntity.getProperties())
        if(property.getDefaultValue()!=null) map.put(property.getName(), property.getDefaultValue());
    return map;
}

}
