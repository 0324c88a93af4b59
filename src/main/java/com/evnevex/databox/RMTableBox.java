package com.evnevex.databox;

import com.evnevex.binder.RMBinder;
import com.evnevex.database.DBColumn;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMProperty;
import com.evnevex.swing.RJPanel;
import com.evnevex.swing.Ribs;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for creating and editing database tables.
 */
public class RMTableBox {

    // Members
    RMDataBox      _dataBox;
    DBTable        _table;
    DBColumn       _column;
    RJPanel            _ui;
    RMBinder       _columnsBinder;
    List<PropertyChangeEvent> _changes = new ArrayList();
    boolean        _okPressed;

/**
 * Creates a new RMTableBox for a DBTable.
 */
public RMTableBox(RMDataBox aDataBox, DBTable aTable)
{
    // Set data box
    _dataBox = aDataBox;

    // Set Table
    _table = aTable;

    // If null, create table
    if (_table == null) {
        // A new table starts as "Untitled", with an ID column first and one string column.
        _table = getDataBox().getDatabase().getVendor().createTable();
        _table.setName("Untitled");
        // setHasIdColumn works on _table, so it must come after the table is created.
        setHasIdColumn(true);

        DBColumn col = getDataBox().getDatabase().getVendor().createColumn();
        col.setName("Column1");
        col.setType(RMProperty.Type.String);
        _table.addColumn(col);
    }
}

/**
 * Returns the data box.
 */
public RMDataBox getDataBox()  { return _dataBox; }

/**
 * Shows the TableBox and returns the table if OK was pressed (otherwise null).
 */
public DBTable showTableBox()
{
    getUI().setWindowVisible(true);
    // Relies on the modal window returning here only once it closes. Only the OK button sets
    // _okPressed.
    return _okPressed ? _table : null;
}

/**
 * Returns the UI.
 */
public RJPanel getUI()
{
    // If UI has not been created yet, create it
    if(_ui==null) {

        // Create UI from RIBS file
        _ui = Ribs.getSwing(this);

        // Create/install binder
        _ui.addBinder(new RMBinder("TableBoxBinder", this));

        // Create ColumnsBinder
        _columnsBinder = new RMBinder("ColumnsBinder", RMBinder.SelectionMode.Single, false) {

            // The binder edits the table's own column list, so adds and removes change the table
            // at once. Cancel undoes them through revertChanges.
            protected List getModelObjects()  { return (List)getTable().getColumns(); }
            protected void addModelObject(Object anObj, int anIndex)
            {
                getTable().addColumn((DBColumn) anObj, anIndex);
            }
            protected void removeModelObject(Object anObj)  { getTable().removeColumn((DBColumn) anObj); }
            protected Object createModelObject()
            {
                // New columns start as "Untitled" with type String.
                DBColumn col = getDataBox().getDatabase().getVendor().createColumn();
                col.setName("Untitled");
                col.setType(RMProperty.Type.String);
                return col;
            }
        };

        // Add and configure ColumnBinder
        _ui.addBinder(_columnsBinder);
        // Modal, so showTableBox waits for OK or Cancel.
        _ui.setWindowModal(true);
    }

    // Return UI
    return _ui;
}

/**
 * Called when the UI is updated.
 */
public void respondUI(Object anObj)
{
    // Handle OKButton: Close UI
    if (_ui.equals(anObj, "OKButton")) {
        _ui.setWindowVisible(false);
        _okPressed = true;
    }

    // Handle CancelButton: Close UI and revert changes
    if (_ui.equals(anObj, "CancelButton")) {
        _ui.setWindowVisible(false);
        // _okPressed stays false, so showTableBox returns null.
        getTable().revertChanges();
    }
}

/**
 * Returns the table.
 */
public DBTable getTable()  { return _table; }

/**
 * Returns the selected column.
 */
public DBColumn getSelectedColumn()
{
    return (DBColumn)_columnsBinder.getSelectedObject();
}

/**
 * Sets the selected column.
 */
public void setSelectedColumn(DBColumn aColumn)
{
    _columnsBinder.setSelectedObject(aColumn);
    // Reset so the fields show the newly selected column.
    Ribs.reset(this);
}

/**
 * Returns the selected column name.
 */
public String getSelectedColumnName()
{
    return getSelectedColumn()!=null ? getSelectedColumn().getName() : null;
}

/**
 * Sets the selected column name.
 */
public void setSelectedColumnName(String aName)
{
    // The first exact, case-sensitive name match wins. No match leaves the selection unchanged.
    for (DBColumn c : getTable().getColumns())
        if (c.getName().equals(aName)) {
            setSelectedColumn(c); break; }
}

/**
 * Returns whether the TableBox TableDesign has ID column.
 */
public boolean getHasIdColumn()  { return getTable().getColumn("ID")!=null; }

/**
 * Sets whether the TableBox TableDesign has ID column.
 */
public void setHasIdColumn(boolean aValue)
{
    // If value already set, just return
    if(aValue==getHasIdColumn()) return;

    // If value true, add Column
    if (aValue) {
        DBColumn col = getDataBox().getDatabase().getVendor().createColumn();
        col.setName("ID");
        col.setType(RMProperty.Type.Number);
        col.setAutoGenerated(true);
        col.setPrimary(true);
        getTable().addColumn(col, 0);
    }

    // Otherwise remove column
    else getTable().removeColumn(getTable().getColumn("ID"));
}

/**
 * Returns whether the TableBox TableDesign has DateCreated column.
 */
public boolean getHasDateCreatedColumn()  { return getTable().getColumn("DateCreated")!=null; }

/**
 * Sets whether the TableBox TableDesign has DateCreated column.
 */
public void setHasDateCreatedColumn(boolean aValue)
{
    // If value already set, just return
    if(aValue==getHasDateCreatedColumn())
        return;
        
    // If value true, add Column
    if (aValue) {
        // The early return above prevents duplicates. Unlike ID, this column is appended at the
        // end.
        DBColumn col = getDataBox().getDatabase().getVendor().createColumn();
        col.setName("DateCreated");
        col.setType(RMProperty.Type.DateTime);
        getTable().addColumn(col);
    }
    
    // Otherwise remove column
    else getTable().removeColumn(getTable().getColumn("DateCreated"));
}

/**
 * Returns whether the TableBox TableDesign has DateModified column.
 */
public boolean getHasDateModifiedColumn()  { return getTable().getColumn("DateModified")!=null; }

/**
 * Sets whether the TableBox TableDesign has DateModified column.
 */
public void setHasDateModifiedColumn(boolean aValue)
{
    // If value already set, just return
    if(aValue==getHasDateModifiedColumn())
        return;
        
    // If value true, add Column
    if (aValue) {
        // The early return above prevents duplicates. Like DateCreated, this column is appended at
        // the end.
        DBColumn col = getDataBox().getDatabase().getVendor().createColumn();
        col.setName("DateModified");
        col.setType(RMProperty.Type.DateTime);
        getTable().addColumn(col);
    }
    
    // Otherwise remove column
    else getTable().removeColumn(getTable().getColumn("DateModified"));
}

}
