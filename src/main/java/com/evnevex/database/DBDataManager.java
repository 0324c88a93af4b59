package com.evnevex.database;

import com.evnevex.base.RMListUtils;
import com.evnevex.datasource.RMCondition;
import com.evnevex.swing.Ribs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class manages data and listens for changes to it to propagate changes back to the database.
 */
public class DBDataManager implements PropertyChangeListener {
    
    // A reference to source database
    DBDatabase              _database;
    
    // A list of rows that may be inserted/updated/deleted before sending to database
    List <DBRow>            _insertRows = new ArrayList();
    List <DBRow>            _updateRows = new ArrayList();
    List <DBRow>            _deleteRows = new ArrayList();
    
    // Whether changes need to be saved
    boolean                 _saveChanges = false;
    
    /**
     * Creates a DBDataManager for given database.
     */
    public DBDataManager(DBDatabase aDatabase)  { _database = aDatabase; }

    /**
     * Returns the database for this data manager.
     */
    public DBDatabase getDatabase()  { return _database; }
    
    /**
     * Returns a list of rows.
     */
    public List <DBRow> getRows(List <DBColumn> theColumns, RMCondition aCondition)
    {
        List <DBColumn> columns = new ArrayList(theColumns.size()+3);
        columns.addAll(theColumns);
        // Primary key columns are added, without duplicating those already requested, so fetched
        // rows carry their keys. This assumes theColumns is non-empty, since the table comes from
        // its first column.
        RMListUtils.addAllUniqueId(columns, theColumns.get(0).getTable().getPrimaryKeyColumns());
        List <DBRow> rows = getDatabase().getRows(columns, aCondition);
        // Each row reports changes here, which queues it for update.
        for(DBRow row : rows)
            row.addListener(this);
        return rows;
    }
    
    /**
     * Adds a row to be inserted.
     */
    public void insertRow(DBRow aRow)
    {
        RMListUtils.addUniqueId(_insertRows, aRow);
        saveChanges();
    }
    
    /**
     * Adds a row to be updated.
     */
    public void updateRow(DBRow aRow)
    {
        RMListUtils.addUniqueId(_updateRows, aRow);
        // Changes made while values are adjusting are queued without scheduling a save; they go
        // out with the next save.
        if(!Ribs.getValueIsAdjusting())
            saveChanges();
    }
    
    /**
     * Adds a row to be deleted.
     */
    public void deleteRow(DBRow aRow)
    {
        // Deleting a row that was never inserted just drops the pending insert instead of issuing
        // a delete.
        if(RMListUtils.containsId(_insertRows, aRow))
            RMListUtils.removeId(_insertRows, aRow);
        else RMListUtils.addUniqueId(_deleteRows, aRow);
        saveChanges();
    }
    
    /**
     * This is called when a DBRow changes.
     */
    public void propertyChange(PropertyChangeEvent anEvent) 
    {
        DBRow row = (DBRow)anEvent.getSource();
        updateRow(row);
    }
    
    /**
     * Signals that changes need to be saved.
     */
    public void saveChanges()
    {
        // The flag merges many changes into one save, run later on the Swing event thread.
        if(!_saveChanges) {
            _saveChanges = true;
            SwingUtilities.invokeLater(new Runnable() { public void run() { saveChangesImmediately(); }});
        }
    }
    
    /**
     * Saves changes to insert/update/delete rows immediately with database.
     */
    public void saveChangesImmediately()
    {
        // Inserts, updates and deletes are sent in that order. Inserted rows start listening only
        // after the insert.
        for(DBRow row : _insertRows)
            getDatabase().insertRow(row);
        for(DBRow row : _insertRows) {
            row.addListener(this);
            row.clearChanges();
        }
        for(DBRow row : _updateRows)
            getDatabase().updateRow(row);
        for(DBRow row : _updateRows)
            row.clearChanges();
        for(DBRow row : _deleteRows)
            getDatabase().deleteRow(row);
        for(DBRow row : _deleteRows)
            row.removeListener(this);
        // Clearing the lists and the flag lets the next change schedule a new save.
        _insertRows.clear(); _updateRows.clear(); _deleteRows.clear();
        _saveChanges = false;        
    }
    
}
