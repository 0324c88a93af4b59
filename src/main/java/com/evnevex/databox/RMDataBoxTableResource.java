package com.evnevex.databox;

import com.evnevex.base.RMClassUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBResourceManager;
import com.evnevex.shape.RMDocument;

/**
 * This class represents an associated resource of a database table.
 */
public class RMDataBoxTableResource implements RMDocument.Source {
    
    // The table
    RMDataBoxTable     _dataBoxTable;
    
    // The name
    String             _name;
    
    // The resource
    DBResource         _resource;
    
    // The report
    RMDocument         _document;
    
    // The script resource
    DBResource         _scriptResource;
    
    // The script instance
    DocOwner           _scriptInstance;
    
    // The compile error (if any)
    String             _scriptError;
    
    /** Creates a new RMDataBoxTableResource for given table and resource. */
    public RMDataBoxTableResource(RMDataBoxTable aDataBoxTable, DBResource aResource)
    {
        _dataBoxTable = aDataBoxTable;
        _resource = aResource;
        // The name is taken from the resource when built from one.
        _name = aResource.getName();
    }

    /** Creates a new RMDataBoxTableResource for given table and document. */
    public RMDataBoxTableResource(RMDataBoxTable aDataBoxTable, RMDocument aDocument)
    {
        _dataBoxTable = aDataBoxTable;
        _document = aDocument;
        // The name is taken from the document filename when built from a document. The resource is
        // then created lazily by getResource().
        _name = aDocument.getFilename();
    }
    
    /** Returns the data box. */
    public RMDataBox getDataBox() { return getTable().getDataBox(); }
    
    /** Returns the table. */
    public RMDataBoxTable getTable()  { return _dataBoxTable; }

    /** Returns the database that references this table. */
    public DBDatabase getDatabase()  { return getTable().getDatabase(); }
    
    /** Returns the resource manager of the database. */
    public DBResourceManager getResourceManager()  { return getDatabase().getResourceManager(); }
    
    /** Returns the path. */
    public String getPath()  { return "/" + getTable().getName() + "/" + getName(); }
    
    /** Returns the name. */
    public String getName()  { return _name; }
    
    /** Returns the type. */
    public String getType()  { return RMStringUtils.getPathExtension(getName()); }
    
    /** Returns the simple name. */
    public String getSimpleName()  { return RMStringUtils.getPathFileNameSimple(getName()); }
    
    /** Returns the resource. */
    public DBResource getResource()
    {
        if(_resource!=null) return _resource;
        // Created on first use at this resource's path.
        return _resource = new DBResource(getResourceManager(), getPath(), null);
    }
    
    /** Returns the report. */
    public RMDocument getDocument()
    {
        // If document not set, get it from script instance or load it from resource bytes
        if(_document==null) {
            
            // If script exists, try to get it
            if(getScriptResource()!=null && getScriptResource().getBytes()!=null && getScriptInstance()!=null) {
                // The compiled script receives the report bytes and supplies the document. If it
                // returns null, the plain load below is used instead.
                getScriptInstance().setBytes(getResource().getBytes());
                _document = getScriptInstance().getDocument();
            }
            
            // If no instance, create normally
            if(_document==null)
                _document = RMDocument.getDoc(getResource().getBytes());
            
            // Reset document filename
            _document.setFilename(getName());
        }
        
        // Set data source and return
        _document.setDataSource(getTable());
        // Set on every call, not only when loaded, so the returned document always uses this table
        // as its data source.
        return _document;
    }
    
    /** Returns the script resource. */
    public DBResource getScriptResource()
    {
        if(_scriptResource!=null) return _scriptResource;
        
        // Return resource manger resource that is sister to path with .groovy extension
        String path = RMStringUtils.getPathSister(getPath(), ".groovy");
        // Cached after the first lookup. A later refresh() clears it.
        return _scriptResource = getResourceManager().getResource(path, true);
    }
    
    /** Returns the document instance. */
    public DocOwner getScriptInstance()
    {
        if(_scriptInstance!=null) return _scriptInstance;
        
        // Catch exceptions in case script doesn't compile
        try {
            // Cleared before each attempt, so getScriptError() only describes the latest compile.
            _scriptError = null;
            // The compiled class is named after the resource's simple name.
            Class clazz = RMGroovyUtils.parseClass(getScriptResource().getBytes(), getSimpleName());
            // On failure _scriptInstance stays null, so the next call tries to compile again.
            _scriptInstance = (DocOwner)RMClassUtils.newInstance(clazz);
        }
        
        // If it fails, remember error message
        catch(Exception e) { _scriptError = e.getMessage(); }
        catch(Throwable t) { _scriptError = t.getMessage() + "\n" + RMStringUtils.getStackTraceString(t); t.printStackTrace(); }
        
        // Return script instance
        return _scriptInstance;
    } 
    
    /** Returns the script error. */
    public String getScriptError()  { return _scriptError; }
    
    /** Resets resource, document, script resource, script instance and script error. */
    public void refresh()
    {
        // Each value is reloaded lazily on next access. A document already handed out is not
        // affected.
        _resource = null; _document = null; _scriptResource = null; _scriptInstance = null; _scriptError = null;
    }
    
}
