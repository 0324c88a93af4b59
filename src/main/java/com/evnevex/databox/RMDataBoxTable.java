package com.evnevex.databox;

import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMKey;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMStringUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.binder.RMBinder;
import com.evnevex.database.DBColumn;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBRow;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMConditionList;
import com.evnevex.datasource.RMDataSource;
import com.evnevex.datasource.RMEntity;
import com.evnevex.datasource.RMProperty;
import com.evnevex.datasource.RMSchema;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RMDataSource implementation for database tables.
 */
public class RMDataBoxTable extends RMDataSource implements PropertyChangeListener {
    
    // The data box for this table
    RMDataBox                      _dataBox;
    
    // The underlying database table
    DBTable                        _table;

    // The resources
    List <RMDataBoxTableResource>  _resources;

    // The condition
    RMCondition                    _condition;
    
    // The query parameter list
    List <RMProperty>              _parameters = new ArrayList();
    
    // The values for the query parameters
    Map                            _parameterValues;
    
    // The current filter string
    String                         _filter;
    
    // The records
    List <DBRow>                   _rows;

    // The filtered records
    List <DBRow>                   _filteredRows;
    
    // The binder for the table
    RMBinder                       _rowBinder;
    
    // The binder for the query parameters
    RMBinder                       _queryBinder;
    
    // The list of changes that have been made to this table
    List <PropertyChangeEvent>     _changes = new ArrayList();

/**
 * Creates a RMDataBoxTable for given table.
 */
public RMDataBoxTable(DBTable aTable)
{
    _table = aTable;
    // Registers itself as its own listener, so every event this table fires (resources, condition,
    // parameters) is recorded in _changes.
    addPropertyChangeListener(this);
}

/**
 * Returns the data box that holds this table.
 */
public RMDataBox getDataBox()  { return _dataBox; }

/**
 * Sets the data box that holds this table.
 */
public void setDataBox(RMDataBox aDataBox)  { _dataBox = aDataBox; }

/**
 * Returns the database that holds this table.
 */
public DBDatabase getDatabase()  { return getTable().getDatabase(); }

/**
 * Returns the underlying database table.
 */
public DBTable getTable()  { return _table; }

/**
 * Returns the name of the table.
 */
public String getName()  { return getTable().getName(); }

/**
 * Returns the number of resources attached to this table.
 */
public int getResourceCount()  { return getResources().size(); }

/**
 * Returns the resource at given index.
 */
public RMDataBoxTableResource getResource(int anIndex)  { return getResources().get(anIndex); }

/**
 * Returns the resource with given name.
 */
public RMDataBoxTableResource getResource(String aName)
{
    for(RMDataBoxTableResource res : getResources())
        if(res.getName().equals(aName))
            return res;
    return null;
}

/**
 * Returns the list of resources associated with this table (first resource is always Table.info).
 */
public List <RMDataBoxTableResource> getResources()
{
    // Built once and cached. The Table.info resource is always added first, so getTableResource()
    // (index 0) depends on this order.
    if(_resources!=null) return _resources;
    // Assigned before the Table.info bytes are read, so a nested call to getResources() during
    // reading returns this list instead of building a second one.
    _resources = new ArrayList();
    
    // Add DBResource for Table.info
    DBResource tableInfo = getDatabase().getResourceManager().getResource("/" + getName() + "/Table.info", true);
    RMDataBoxTableResource tableInfoDB = new RMDataBoxTableResource(this, tableInfo);
    _resources.add(tableInfoDB);
    // When Table.info has bytes, the archived condition and parameters are read back into this
    // table.
    if(tableInfo.getBytes()!=null)
        new RXArchiver().readObject(tableInfo.getBytes(), this);
    
    // Add DBResource for every .rpt file
    List <DBResource> resources = getDatabase().getResourceManager().getResources(getName(), "rpt");
    for(DBResource r : resources) _resources.add(new RMDataBoxTableResource(this, r));
    return _resources;
}

/**
 * Adds a resource to this table.
 */
public void addResource(RMDataBoxTableResource aResource)  { addResource(aResource, getResourceCount()); }

/**
 * Adds a resource to this table at the given index.
 */
public void addResource(RMDataBoxTableResource aResource, int anIndex)
{
    // Uses _resources directly, so getResources() must already have run when this is called with
    // an explicit index.
    _resources.add(anIndex, aResource);
    firePropertyChange("Resources", null, aResource, anIndex);
}

/**
 * Removes the resource at given index.
 */
public RMDataBoxTableResource removeResource(int anIndex)
{
    RMDataBoxTableResource resource = _resources.remove(anIndex);
    firePropertyChange("Resources", resource, null, anIndex);
    return resource;
}

/**
 * Removes the given resource.
 */
public int removeResource(RMDataBoxTableResource aResource)
{
    int index = RMListUtils.indexOfId(_resources, aResource);
    // A resource that is not in the list gives -1, and no event is fired.
    if(index>=0) removeResource(index);
    return index;
}

/**
 * Returns the table info resource.
 */
public RMDataBoxTableResource getTableResource()
{
    // Table.info comes first; if its document was removed, a new one is put first again
    if(getResource("Table.info")==null) addResource(new RMDataBoxTableResource(this,
        getDatabase().getResourceManager().getResource("/" + getName() + "/Table.info", true)), 0);
    return getResource(0);
}

/**
 * Saves the table info resource.
 */
public void saveTableResource()
{
    // Writes and saves first, then clears changes, so getChangeCount() counts only edits made
    // since the last save.
    getTableResource().getResource().setBytes(getBytes());
    getTableResource().getResource().save();
    clearChanges();
}

/**
 * Returns the condition to filter rows on this table.
 */
public RMCondition getCondition()  { return _condition; }

/**
 * Sets the condition to filter rows on this table.
 */
public void setCondition(RMCondition aCondition)
{
    // An equal condition is ignored, so no event is fired, no listener is moved and the rows are
    // not reloaded.
    if(RMUtils.equals(aCondition, _condition)) return;
    // The listener moves from the old condition to the new one, so edits inside the current
    // condition are also recorded as changes.
    if(_condition!=null) _condition.removePropertyChangeListener(this);
    RMCondition condition = _condition; _condition = aCondition;
    firePropertyChange("Condition", condition, aCondition, -1);
    if(_condition!=null) _condition.addPropertyChangeListener(this);
    // Drops the cached rows so the next getRows() queries with the new condition.
    refresh();
}

/**
 * Returns the number of parameters used to filter rows on this table.
 */
public int getParameterCount()  { return getParameters().size(); }

/**
 * Returns the parameter at given index to filter rows on this table.
 */
public RMProperty getParameter(int anIndex)  { return getParameters().get(anIndex); }

/**
 * Returns the parameter list used to filter rows on this table.
 */
public List <RMProperty> getParameters()  { return _parameters; }

/**
 * Add parameter to filter rows on this table.
 */
public void addParameter(RMProperty aParameter)
{
    // Keeps parameters sorted by name, ignoring case. Equal names go after existing ones. Example:
    // with "alpha" and "Gamma", adding "beta" lands at index 1.
    int index= 0;
    while(index<getParameterCount() && aParameter.getName().compareToIgnoreCase(getParameter(index).getName())>=0) index++;
    _parameters.add(index, aParameter);
    aParameter.addPropertyChangeListener(this);
    // The value map is rebuilt on next access with defaults that include the new parameter. Any
    // values put in earlier are discarded.
    _parameterValues = null;
    firePropertyChange("Parameters", null, aParameter, index);
}

/**
 * Removes parameter at given index to filter rows on this table.
 */
public RMProperty removeParameter(int anIndex)
{
    RMProperty parameter = _parameters.remove(anIndex);
    parameter.removePropertyChangeListener(this);
    firePropertyChange("Parameters", parameter, null, anIndex);
    _parameterValues = null; // Reset value map
    return parameter;
}

/**
 * Removes given parameter to filter rows on this table.
 */
public int removeParameter(RMProperty aParameter)
{
    // Returns -1 and changes nothing when the parameter is absent.
    int index = RMListUtils.indexOfId(_parameters, aParameter);
    if(index>=0) removeParameter(index);
    return index;
}

/**
 * Returns a map with values for the parameters used to filter rows on this table.
 */
public Map getParameterValues()
{
    // Create Map of parameter names and values (putting a value refreshes the table)
    if(_parameterValues==null) { _parameterValues = new HashMap() {
        // Every put clears the cached rows before storing, including the default-filling loop
        // below. Setting a parameter value therefore forces a new query.
        public Object put(Object aKey, Object aValue) { refresh(); return super.put(aKey, aValue); }};
        for(RMProperty property : getParameters())
            _parameterValues.put(property.getName(), property.getDefaultValue());
    }
    
    // Return
    return _parameterValues;
}

/**
 * Returns the string for filtering rows.
 */
public String getFilter()  { return _filter; }

/**
 * Sets the string for filtering rows.
 */
public void setFilter(String aString) { _filter = aString; _filteredRows = null; getRowBinder().refresh(); }

/**
 * Returns the schema that holds this table (database).
 */
public RMSchema getSchema() { return getDatabase(); }

/**
 * Returns the entity for given key path, creating one for this table if none is found.
 */
public RMEntity getEntity(String aKeyPath)
{
    // Do normal version (search this schema for entity)
    RMEntity entity = super.getEntity(aKeyPath);
    
    // If no entity found, create one    
    if(entity==null && (aKeyPath==null || aKeyPath.length()<=0)) {
        // Used only for a null or empty key path: a root entity named after the schema, holding
        // one list property named after this table. This matches the key used by getDataset().
        entity = new RMEntity(getSchema().getName());
        RMProperty property = new RMProperty(); property.setName(getName()); property.setType(RMProperty.Type.List);
        property.setSubtype(getName());
        entity.addProperty(property);
        entity.setSchema(getDatabase());
    }
    
    // Return
    return entity;
}

/**
 * The dataset.
 */
public Map getDataset()  { Map map = new HashMap(); map.put(_table.getName(), getFilteredRows()); return map; }

/**
 * Returns the list of records in the table.
 */
public List <DBRow> getRows()
{
    // If records already set, just return
    if(_rows!=null) return _rows;
    
    // Get query condition and parameter values
    RMCondition queryCondition = getCondition();
    if(queryCondition!=null) {
        // Parameter values are put into a clone, so the stored condition, which is archived and
        // listened to, keeps its unfilled right sides.
        queryCondition = queryCondition.clone();
        queryCondition.setRightSideValues(getParameterValues());
    }
    
    // Get full set of records in this table
    DBDatabase db = getDatabase();
    // Cached until refresh(), which runs on condition or parameter-value changes.
    _rows = db.getDataManager().getRows(getTable().getColumns(), queryCondition);
    return _rows;
}

/**
 * Returns the list of records in the table that match the filter.
 */
public List <DBRow> getFilteredRows()
{
    // If filtered rows already set, just return
    if(_filteredRows!=null) return _filteredRows;
    
    // If no filter, just return rows
    if(getFilter()==null || getFilter().length()==0) return getRows();
        
    // Get rows that matches filter
    _filteredRows = new ArrayList(getRows().size());
    // The attributes of the entity named after the table are the fields that get searched.
    RMEntity entity = getEntity(getTable().getName());
    if(_filter!=null && _filter.length()>0) {
    
        // For each row, add rows that match
        for(int i = 0, iMax = getRows().size(); i<iMax; i++) { DBRow row = getRows().get(i);
        // A row matches when indexOfIC finds the filter in the string of any non-null attribute
        // value.
        for(int j = 0, jMax = entity.getAttributeCount(); j<jMax; j++) { RMProperty property = entity.getAttribute(j);
            Object value = RMKey.getValue(row, property.getName());
            if(value!=null) {
                // Dates are tested in their full DateFormat text for the default locale, not their
                // toString form.
                String string = value.toString(); if(value instanceof Date)
                    string = DateFormat.getDateInstance(DateFormat.FULL).format((Date)value);
                if(RMStringUtils.indexOfIC(string, _filter)>=0) {
                    _filteredRows.add(row);
                    // Stops at the first matching attribute, so each row is added at most once.
                    break;
                }
            }
        }}
    }
    
    // Return filter rows
    return _filteredRows;
}

/**
 * Returns the binder for the table.
 */
public RMBinder getRowBinder()
{
    if(_rowBinder!=null) return _rowBinder;
    return _rowBinder = new RowBinder();
}

/**
 * Returns a binder for the parameter list/map.
 */
public RMBinder getQueryBinder()
{
    if(_queryBinder!=null) return _queryBinder;
    return _queryBinder = new QueryBinder();
}

/**
 * A binding class for records.
 */
public class RowBinder extends RMBinder {

    /** Creates a new RowBinder. */
    public RowBinder() { super(RMDataBoxTable.this.getName(), SelectionMode.Single, false); }
    
    /** Returns the record list from RMDataBoxTable. */
    protected List getModelObjects()  { return getFilteredRows(); }
    
    /** Creates a record. */
    protected Object createModelObject() { return new DBRow(getTable()); }

    /** Add a record. */
    protected void addModelObject(Object anObj, int anIndex)
    {
        // Added to the unfiltered cached list (and to the filtered list, if any, at the given index)
        // and inserted into the database.
        getRows().add((DBRow)anObj); if(_filteredRows!=null) _filteredRows.add(anIndex, (DBRow)anObj);
        getDatabase().getDataManager().insertRow((DBRow)anObj);
    }

    /** Remove a record. */
    protected void removeModelObject(Object anObj)
    {
        // Removed from the cached lists and deleted from the database.
        getRows().remove((DBRow)anObj); if(_filteredRows!=null) _filteredRows.remove(anObj);
        getDatabase().getDataManager().deleteRow((DBRow)anObj);
    }
    
    /** Returns the entity from RMDataBoxTable. */
    public RMEntity getEntity()  { return getTable(); }
}

/**
 * A binding class for query parameters.
 */
public class QueryBinder extends RMBinder {

    /** Creates a new QueryBinder. */
    public QueryBinder() { super("QueryBinder", SelectionMode.Single, false); }
    
    /** Returns the parameter list map. */
    protected List getModelObjects()
        {return Arrays.asList(getParameterValues()); }
    
    /** Returns an entity for the parameter list map. */
    public RMEntity getEntity()
    {
        // Built fresh on each call from the current parameter list.
        RMEntity e = new RMEntity("QueryParameters");
        for(RMProperty p : getParameters()) e.addProperty(p);
        return e;
    }
}

/**
 * Refreshes the table.
 */
public void refresh()
{
    // Both caches are cleared, so the filtered list is rebuilt from newly queried rows.
    _filteredRows = _rows = null;
    getRowBinder().refresh();
}

/**
 * Returns the number of changes that have been made to this table.
 */
public int getChangeCount()  { return getChanges().size(); }

/**
 * Returns the list of changes that have been made to this table.
 */
public List <PropertyChangeEvent> getChanges()  { return _changes; }

/**
 * Clears the list of changes that have been made to this table.
 */
public void clearChanges()  { _changes.clear(); }

/**
 * PropertyChangeListener method.
 */
public void propertyChange(PropertyChangeEvent anEvent)
{
    // A changed parameter (name or default value) resets the parameter values and fetches the rows again
    _changes.add(anEvent);
    if(anEvent.getSource() instanceof RMProperty) { _parameterValues = null; refresh(); }
}

/**
 * Return description.
 */
public String toString()  { return getClass().getSimpleName() + ": " + getName(); }

/**
 * Returns the bytes for the table info prop file.
 */
public byte[] getBytes()  { return new RXArchiver().writeObject(this).getBytes(); }

/**
 * XML archival.
 */
public RXElement toXML(RXArchiver anArchiver, Object anObj)
{
    // Create Model element
    RXElement e = new RXElement("databox-table");
    
    // Archive Condition
    if(getCondition()!=null) {
        RMCondition condition = getCondition();
        // Only a non-null condition is written. fromXML treats a missing "condition" element as no
        // condition.
        e.add(condition.toXML(anArchiver, this));
    }
    
    // Archive Parameters
    for(RMProperty parameter : getParameters()) { RXElement pe = anArchiver.toXML(parameter, this);
        // Renamed so fromXML finds these elements by the name "parameter".
        pe.setName("parameter");
        e.add(pe);
    }
    
    // Return element
    return e;
}

/**
 * XML unarchival.
 */
public RMDataBoxTable fromXML(RXArchiver anArchiver, RXElement anElement, Object anObj)
{
    // Unarchive Condition
    RXElement conditionXML = anElement.getElement("condition");
    if(conditionXML!=null) {
        RMCondition condition = new RMCondition().fromXML(anArchiver, conditionXML, anObj);
        // Set before fixing, so the condition is already listened to while its left sides are
        // replaced.
        setCondition(condition);
        fixCondition(condition);
    }
    
    // Unarchive Parameters
    for(RXElement parmXML : anElement.getElements("parameter")) {
        // addParameter fires events while loading. The clearChanges() that follows makes a freshly
        // read table report zero changes.
        RMProperty parameter = new RMProperty().fromXML(anArchiver, parmXML, this);
        addParameter(parameter);
    }
    
    // Clear changes and return this
    clearChanges();
    // Returns this same instance, so reading fills in the existing table.
    return this;
}

/**
 * After unarchiving a condition, this method ensure column references are to real table columns.
 */
private void fixCondition(RMCondition aCondition)
{
    // If ConditionList, iterate over all Conditions within 
    if(aCondition instanceof RMConditionList) {
        RMConditionList conditionList = (RMConditionList)aCondition;
        // Recurses into condition lists so nested conditions are fixed too.
        for(RMCondition condition : conditionList.getConditions()) fixCondition(condition);
        return;
    }
    
    // Get column with LeftSide as name and use that if found
    DBColumn column = RMListUtils.getMatch(getTable().getColumns(), "Name", aCondition.getLeftSide());
    // A left side with no column of that name is left unchanged.
    if(column!=null) aCondition.setLeftSide(column);
}

}
