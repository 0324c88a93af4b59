package com.evnevex.database;

import com.evnevex.base.RMArrayUtils;
import com.evnevex.base.RMKey;
import com.evnevex.base.RMPropertyChangeEvent;
import com.evnevex.base.RMPropertyChangeEventUtils;
import com.evnevex.base.RMUtils;
import com.evnevex.datasource.RMCondition;
import com.evnevex.datasource.RMConditionList;
import com.evnevex.datasource.RMProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to model a database row and tracks changes to its values.
 */
public class DBRow extends HashMap <String,Object> {
    
    // The table
    DBTable  _table;
    
    // The changes
    List <PropertyChangeEvent>  _changes = new ArrayList();
    
    // The listeners
    EventListener[]  _listeners;
    
    // Whether listeners are enabled
    boolean  _firePropertyChangeEnabled = true;

/**
 * Creates a row.
 */
public DBRow()
{
    super();
}

/**
 * Creates a row for a table.
 */
public DBRow(DBTable aTable)
{
    super();

    // Set table
    setTable(aTable);

    // Set default values
    for(DBColumn column : aTable.getColumns()) {
        // Defaults go in through super.put, so they skip conversion and are not recorded as
        // changes.
        Object defaultValue = column.getDefaultValue();
        if(defaultValue!=null)
            super.put(column.getName(), defaultValue);
    }
}

/**
 * Returns the DBTable that this row points at.
 */
public DBTable getTable()  { return _table; }

/**
 * Sets the DBTable for this row.
 */
public void setTable(DBTable aTable)  { _table = aTable; }

/**
 * Returns the table columns for this row.
 */
public List <DBColumn> getColumns()  { return getTable().getColumns(); }

/**
 * Returns the value for a key.
 */
public Object get(Object aName)
{
    // Get value for key - if value is Number and column is relation, resolve it
    Object value = super.get(aName);
    // The row must have a table. A Number in a relation column is treated as a key and replaced by
    // the matching row, which is stored through super.put so no change is recorded.
    DBColumn column = getTable().getColumn((String)aName);
    if(column!=null && column.isRelation() && value instanceof Number) {
        
        // Get foreign key condition for value
        RMCondition relationCondition = column.getRelationCondition(value);

        // Get relation table
        DBTable relationTable = column.getRelationTable();
            
        // Make query, get matching rows, and if row found, return and set
        List rows = getTable().getDatabase().getDataManager().getRows(relationTable.getColumns(), relationCondition);
        // If no row matches, the number is stored back unchanged and the query repeats on the next
        // get.
        if(rows.size()>0)
            value = rows.get(0);
        super.put((String)aName, value);
    }
    
    // Return value
    return value;
}

/**
 * Sets a value for a key.
 */
public Object put(String aName, Object aValue)
{
    // Get column and convert value
    DBColumn column = getTable().getColumn(aName);
    // aName must name a column of the table, because the column is used without a null check. The
    // value is converted before it is compared.
    Object value = column.convertValue(aValue);
        
    // Get old value, set new value and fire property change
    Object oldValue = super.put(aName, value);
    // Setting a value equal to the current one records no change and fires nothing.
    if(!RMUtils.equals(value, oldValue))
        firePropertyChange(aName, oldValue, value, -1);
            
    // Return old value
    return oldValue;
}

/**
 * Returns a DBRow that represents original row values.
 */
public DBRow getOriginalRow()
{
    // Create new DBRow, put current values, then reverse changes
    DBRow row = new DBRow(getTable());
    // The copy has its own change list, so the puts below do not affect this row's changes.
    row.putAll(this);

    // Coalescing keeps one event per property holding the earliest old value. For example, if name
    // went "a" to "b" to "c", the copy gets "a".
    for(PropertyChangeEvent e : _changes)
        row.put(e.getPropertyName(), e.getOldValue());
    return row;
}

/**
 * Returns the old value for a key.
 */
public Object getOldValue(String aKey)
{
    // Look through changes for key and return
    for(PropertyChangeEvent e : _changes)
        if(e.getPropertyName().equals(aKey))
            return e.getOldValue();
    
    // Otherwise return current value
    return super.get(aKey);
}

/**
 * If a column is a relational column, return value DBDatabase expects for 'value' in a RMCondition.
 */
public Object getValueDB(Object aValue, String aName)
{
    // Start with given value
    Object value = aValue;
    
    // Get column for name
    DBColumn column = getTable().getColumn(aName);
    
    // If value is relational value and not a number, get the key value that DBDatabase expects
    if(column!=null && column.isRelation() && !(value instanceof Number)) {
        
        // Get local column for local value
        DBColumn keyColumn = column.getTable().getColumn(column.getRelationLocalPropertyName());
        
        // If not key, get remote property value of relation
        if(!keyColumn.isPrimary())
            value = RMKey.getValue(aValue, column.getRelationRemotePropertyName());
        
        // If key, just set value null
        else value = null;
    }
    
    // Return modified value
    return value;
}

/**
 * Returns the list of columns that should be inserted into database.
 */
public List <DBColumn> getInsertColumns()
{
    // Get list and add columns that are not auto-generated
    List <DBColumn> columns = new ArrayList();
    // Every other column is inserted, including ones whose value is null.
    for(DBColumn column : getColumns())
        if(!column.isAutoGenerated())
            columns.add(column);
    return columns;
}

/**
 * Returns the list of columns that should be updated in database.
 */
public List <DBColumn> getUpdateColumns()
{
    // Get list and add columns that are changed
    List <DBColumn> columns = new ArrayList();
    // get() may run a relation query for each relation column that still holds a number.
    for(DBColumn column : getColumns())
        if(!RMUtils.equals(get(column.getName()), getOldValue(column.getName())))
            columns.add(column);
    return columns;
}

/**
 * Returns the optimistic condition to be used when updating this row.
 */
public RMCondition getOptimisticCondition()
{
    // Create top condition
    RMConditionList conditions = new RMConditionList();

    // Every column is part of the condition, not just the primary key.
    for (DBColumn column : getColumns())
    {
        // Get current value DBDatabase expects
        Object value = getOldValue(column.getName());
        // Relation values that hold a row are reduced to the key value the condition compares
        // against.
        value = getValueDB(value, column.getName());

        // Use Equals for non-null values and Empty for null values
        RMCondition.Operator operator = value!=null? RMCondition.Operator.Equals : RMCondition.Operator.Empty;

        // Create condition for column
        RMCondition condition = new RMCondition(column, operator, value);
        conditions.addCondition(RMCondition.Operator.And, condition);
    }

    // Return optimistic condition
    return conditions;
}

/**
 * Clears all changes, effectively 'loading' the row.
 */
public void clearChanges()  { _changes.clear(); }

/** Returns the number of listeners of given class. */
public int getListenerCount(Class aClass)  { return _listeners==null? 0 : RMArrayUtils.getCount(_listeners, aClass); }

/** Returns a listener of given class at given index. */
public <T extends EventListener> T getListener(Class <T> aClass, int anIndex)
{
    return (T)RMArrayUtils.get(_listeners, aClass, anIndex);
}

/** Returns an array of listeners of given class. */
public <T extends EventListener> T[] getListeners(Class <T> aClass)
{
    return (T[])RMArrayUtils.get(_listeners, aClass);
}

/** Adds a listener. */
public void addListener(EventListener aListener)
{
    _listeners = _listeners==null? (new EventListener[] { aListener }) : RMArrayUtils.addId(_listeners, aListener);
}

/** Removes a listener. */
public void removeListener(EventListener aListener)
{
    _listeners = RMArrayUtils.removeId(_listeners, aListener);
}

/**
 * Fires a property change for given property name, old value, new value and index (if there is one, or -1).
 */
public void firePropertyChange(String aProperty, Object oldValue, Object newValue, int anIndex)
{
    // If fire property changes disabled, just return
    if(!isFirePropertyChangeEnabled()) return;
    
    // Create and fire property change
    PropertyChangeEvent pce = new RMPropertyChangeEvent(this, aProperty, oldValue, newValue, anIndex);
    firePropertyChange(pce);
}

/**
 * Fires a PropertyChangeEvent.
 */
public void firePropertyChange(PropertyChangeEvent anEvent)
{
    // Coalesce property changes
    PropertyChangeEvent event = anEvent;
    // Changes to the same property are merged into one event: "a" to "b" then "b" to "c" becomes
    // "a" to "c". Indexed events are always added as new entries.
    for(PropertyChangeEvent e : _changes)
        if(event.getPropertyName().equals(e.getPropertyName()) && RMPropertyChangeEventUtils.getIndex(event)<0) {
            event = new RMPropertyChangeEvent(e.getSource(), e.getPropertyName(), e.getOldValue(), event.getNewValue(), -1);
            // Removing during the loop is allowed only because the loop exits on the next line.
            _changes.remove(e);
            break;
        }

    // Add changes
    _changes.add(event);
    
    // Get listeners and send property change event to each
    for(int i=0, iMax=getListenerCount(PropertyChangeListener.class); i<iMax; i++) { PropertyChangeListener pcl = getListener(PropertyChangeListener.class, i);
        // Listeners receive the merged event, whose old value is the earliest one recorded.
        pcl.propertyChange(event); }
}

/**
 * Returns whether property change listeners should be fired for this row.
 */
public boolean isFirePropertyChangeEnabled()  { return _firePropertyChangeEnabled; }

/**
 * Sets whether property change listeners should be fired for this row.
 */
public boolean setFirePropertyChangeEnabled(boolean aValue)
{
    // Returns the previous flag so callers can restore it. While disabled, changes are not
    // recorded, so they affect neither old values nor update columns.
    boolean old = _firePropertyChangeEnabled; _firePropertyChangeEnabled = aValue; return old;
}

/**
 * Returns the description.
 */
public String toString()
{
    // Get "Name" column, or else first column of type string
    DBColumn column = getTable().getColumn("Name");
    // With no "Name" column, the first String column is used. If that value is null, toString
    // returns null.
    if(column==null) {
        for(DBColumn c : getColumns())
            if(c.getType()==RMProperty.Type.String) {
                column = c;
                break;
            }
    }
    return column!=null? (String)get(column.getName()) : "DBRow";
}

}
