package com.evnevex.binder;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMMethodUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.datasource.RMDataSource;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMFetch;

import java.util.List;

/**
 * An RMBinder subclass that gets its objects directly from an RMDataSource.
 */
public class RMDataSourceBinder extends RMBinder {

    // The data source
    RMDataSource  _dataSource;

    // The key to the list of objects
    String  _key;
    
    // The fetch object
    RMFetch  _fetch;

    // The model objects (if present)
    List _modelObjects;

    // The RMEntity
    RMEntity  _entity;

/**
 * Creates an RMDataSourceBinder.
 */
public RMDataSourceBinder()  { }

/**
 * Creates an RMDataSourceBinder with the given name, selection type, dataSource and key.
 */
public RMDataSourceBinder(String aName, SelectionMode aSelType, boolean allowEmpty, RMDataSource aDataSource, String aKey)
{
    super(aName, aSelType, allowEmpty);
    setDataSource(aDataSource);
    setKey(aKey);
}

/**
 * Sets the owner and takes its data source, if it provides one.
 */
public void setOwner(Object anOwner)
{
    // The owner is asked reflectively for getDataSource; any other result leaves the current data
    // source unchanged.
    super.setOwner(anOwner);
    Object datasource = RMMethodUtils.invoke(anOwner, "getDataSource");
    if(datasource instanceof RMDataSource) setDataSource((RMDataSource)datasource);
}

/**
 * Returns this binder's data source.
 */
public RMDataSource getDataSource()  { return _dataSource; }

/**
 * Set this binder's data source used to get the objects that it binds to.
 */
public void setDataSource(RMDataSource aDataSource)  { _dataSource = aDataSource; }

/**
 * Returns the key to the list of objects.
 */
public String getKey()  { return _key; }

/**
 * Sets the key to the list of objects.
 */
public void setKey(String aKey)  { _key = aKey; }

/**
 * Returns the Fetch.
 */
public RMFetch getFetch()  { return _fetch; }

/**
 * Sets the fetch.
 */
public void setFetch(RMFetch aFetch)  { _fetch = aFetch; }

/**
 * Returns the list of model objects.
 */
protected List getModelObjects()
{
    // Fetched once and cached; the key takes precedence over the fetch, and nothing is fetched
    // until a data source is set.
    if(_modelObjects==null && getDataSource()!=null) {
        if(getKey()!=null) _modelObjects = getDataSource().getDataset(getKey());
        else if(getFetch()!=null) _modelObjects = getDataSource().getDataset(getFetch());
    }
    return _modelObjects;
}

/**
 * Returns the RMEntity for these objects.
 */
public RMEntity getEntity()
{
    if(_entity==null && getDataSource()!=null) {
        // As in getModelObjects, the key takes precedence over the fetch's name.
        if(getKey()!=null) _entity = getDataSource().getEntity(getKey());
        else if(getFetch()!=null) _entity = getDataSource().getEntity(getFetch().getName());
    }
    return _entity;
}

/**
 * Creates an object for binder.
 */
public Object createObject()
{
    // Requires a data source; getEntity may still be null if neither key nor fetch is set.
    return getDataSource().createObject(getEntity());
}

/**
 * Clone override.
 */
public Object clone()
{
    RMDataSourceBinder clone = (RMDataSourceBinder)super.clone();
    // The clone fetches its own objects on first use and holds its own copy of the entity.
    clone._modelObjects = null;
    clone._entity = (RMEntity)RMUtils.clone(_entity);
    return clone;
}

/**
 * Returns a DataSourceBinder as XML.
 */
public RXElement toXML(RXArchiver anArchiver, Object anOwner)
{
    RXElement e = super.toXML(anArchiver, anOwner);
    e.add("type", "datasource");
    e.add("key", getKey());
    if(_fetch!=null) e.add(_fetch.toXML(anArchiver, null));
    return e;
}

/**
 * Returns a DataSourceBinder from XML.
 */
public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
{
    super.fromXML(anArchiver, anElement, anOwner);
    setKey(anElement.getAttributeValue("key"));
    if(anElement.get("fetch")!=null)
        _fetch = (RMFetch)new RMFetch().fromXML(anArchiver, anElement.get("fetch"), null);
    return this;
}

}
