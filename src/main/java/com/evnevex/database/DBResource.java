package com.evnevex.database;

import com.evnevex.base.RMStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A class to hold the resources in the database.
 */
public class DBResource {
    
    // The resource manager
    DBResourceManager  _manager;
    
    // The resource path
    String  _path;
    
    // The resource bytes
    byte  _bytes[];
    
    // Whether resource has unsaved changes
    boolean  _dirty;
    
    // The resource meta data
    Map  _metaData = new HashMap();

/**
 * Creates a resource.
 */
public DBResource(DBResourceManager aManager, String aPath, byte theBytes[])
{
    // Null bytes are allowed; getBytes loads them from the manager on first access.
    _manager = aManager;
    _path = aPath;
    _bytes = theBytes;
}

/**
 * Returns the manager.
 */
public DBResourceManager getManager()  { return _manager; }

/**
 * Sets the manager.
 */
public void setManager(DBResourceManager aManager)  { _manager = aManager; }

/**
 * Returns the database file path.
 */
public String getPath()  { return _path; }

/**
 * Sets the database file path.
 */
public void setPath(String aPath)  { _path = aPath; }

/**
 * Returns the file name part of the database file.
 */
public String getName()  { return RMStringUtils.getPathFileName(getPath()); }

/**
 * Returns the file bytes.
 */
public byte[] getBytes()
{
    // If bytes are null, try to load them
    if(_bytes==null)
        _bytes = getManager().getResourceBytes(getPath());
    
    // Return bytes
    return _bytes;
}

/**
 * Sets the file bytes.
 */
public void setBytes(byte bytes[])  { _bytes = bytes; setDirty(true); }

/**
 * Returns whether resource has unsaved changes.
 */
public boolean isDirty()  { return _dirty; }

/**
 * Sets whether resource has unsaved changes.
 */
public void setDirty(boolean aValue)  { _dirty = aValue; }

/**
 * Returns meta data value for key.
 */
public Object getMeta(String aKey)  { return _metaData.get(aKey); }

/**
 * Sets meta data value for key.
 */
public void setMeta(String aKey, Object aValue)
{
    // A null value removes the key, so getMeta returns null for both unset and cleared keys.
    if(aValue==null) _metaData.remove(aKey);
    else _metaData.put(aKey, aValue);
}

/**
 * Saves file.
 */
public void save()
{
    // getBytes loads when the field is null, so the row is deleted only if there are no bytes in
    // memory or in the database. The dirty flag is not cleared here.
    if(getBytes()==null)
        delete();
    else getManager().updateResource(this);
}

/**
 * Deletes file.
 */
public void delete()
{
    getManager().deleteResource(this);
}

}
