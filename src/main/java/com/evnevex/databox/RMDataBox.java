package com.evnevex.databox;

import com.evnevex.archiver.RMArchiver;
import com.evnevex.archiver.RXArchiver;
import com.evnevex.archiver.RXElement;
import com.evnevex.base.RMListUtils;
import com.evnevex.base.RMObject;
import com.evnevex.database.DBDatabase;
import com.evnevex.database.DBResource;
import com.evnevex.database.DBServer;
import com.evnevex.database.DBTable;
import com.evnevex.datasource.RMSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * A class to map data box tables to a database.
 */
public class RMDataBox extends RMObject {
	
	// The database associated with this DataBox
	DBDatabase                         _database;
	
	// The list of RMDataBoxTables
	List <RMDataBoxTable>              _dataBoxTables;
	
	/**
	 * Constructor.
	 */
	public RMDataBox(DBDatabase aDatabase)
	{
		_database = aDatabase;
		// _database must be set before this call, because loading reads the resource manager and
		// merges the saved schema into this database.
		loadDataBox();
	}	
	
	/**
	 * Returns the database.
	 */
	public DBDatabase getDatabase()  { return _database; }
	
	/**
	 * Returns the database server.
	 */
	public DBServer getDatabaseServer()  { return getDatabase().getServer(); }
	
	/**
	 * Returns the number of tables in schema.
	 */
	public int getTableCount()  { return getTables().size(); }
	
	/**
	 * Returns the table at given index in schema.
	 */
	public RMDataBoxTable getTable(int anIndex)  { return getTables().get(anIndex); }

	/**
	 * Returns the list of tables in schema.
	 */
	public List <RMDataBoxTable> getTables()
	{
		// Get tables list - if null, create it and initialize it (skipping the resource table)
		if (_dataBoxTables==null) {
			// The list is assigned before the loop. addTable calls getTables() again, and finding
			// a non-null list there stops it from starting the fill over.
			_dataBoxTables = new ArrayList<>();
			for (DBTable table : getDatabase().getTables()) {
				// The resource table is matched by identity and never becomes a data box table.
				if (table == getDatabase().getResourceManager().getResourceTable()) continue;
				addTable(new RMDataBoxTable(table));
			}
		}
		
		// Return list
		return _dataBoxTables;
	}

	/**
	 * Adds a table to this schema (appends to the end of the table list).
	 */
	public void addTable(RMDataBoxTable aTable)  { addTable(aTable, getTableCount()); }

	/**
	 * Adds a table to this schema at a given index to list of tables.
	 */
	public void addTable(RMDataBoxTable aTable, int anIndex)
	{
		// The index must be in 0..getTableCount(); anything else makes ArrayList.add throw.
		getTables().add(anIndex, aTable);
		aTable.setDataBox(this);
	}

	/**
	 * Removes the table at the given index.
	 */
	public RMDataBoxTable removeTable(int anIndex)
	{
		return getTables().remove(anIndex);
	}
	
	/**
	 * Removes a table from this schema.
	 */
	public int removeTable(RMDataBoxTable aTable)
	{
		// The table is found by identity, not equals. When it is absent, -1 is returned and the
		// list is unchanged.
		int index = RMListUtils.indexOfId(getTables(), aTable);
		if (index>=0)
			removeTable(index);
		return index;
	}

	/**
	 * Returns the named table.
	 */
	public RMDataBoxTable getTable(String aName)
	{
		// Returns the first table with this name, or null if none matches.
		for (RMDataBoxTable table : getTables())
			if (table.getName().equals(aName)) return table;
		return null;
	}

	/**
	 * Saves the data box.
	 */
	public void saveDataBox()
	{
		// Archive to XML (special case for databox to exclude DBOX_FILES entity)
		RXElement xml = new RMArchiver().writeObject(this);
		// Only the first DBOX_FILES entry is removed. The break stops iterating a list that was
		// just modified.
		for (RXElement entityXML : xml.getElement("RMSchema").getElements())
			if (entityXML.getAttributeValue("name").equals("DBOX_FILES")) {
				xml.getElement("RMSchema").removeElement(entityXML); break; }
			
		// Create bytes
		byte bytes[] = xml.getBytes();
		
		// Set DataBox.Info file bytes
		DBResource dataBoxResource = getDatabase().getResourceManager().getResource("/DataBox.info", true);
		// The resource is fetched with true here and with false in loadDataBox, which returns
		// early when null comes back.
		dataBoxResource.setBytes(bytes);
		dataBoxResource.save();
	}
	
	/**
	 * Loads the data box.
	 */
	public void loadDataBox()
	{
		// Get DataBox.Info file bytes - just return if null
		DBResource dataBoxResource = getDatabase().getResourceManager().getResource("/DataBox.info", false);
		// With no saved file, the database schema is used as it is.
		if (dataBoxResource==null)
			return;
		
		// Unarchive bytes
		new RMArchiver().readObject(dataBoxResource.getBytes(), this);
	}
	
	/**
	 * Override to archive database schema.
	 */
    public RXElement toXML(RXArchiver anArchiver, Object anOwner)
    {
    	// Create dataBox.databox element
        RXElement e = new RXElement("databox");
        
        // Archive database schema
        RXElement e2 = anArchiver.toXML(getDatabase(), this);
        
        // Return xml
        e.add(e2);
        // fromXML and saveDataBox look for a child named "RMSchema", so archiving the database
        // must produce an element with that name.
        return e;
    }

    /**
     * Override to unarchive database schema.
     */
    public Object fromXML(RXArchiver anArchiver, RXElement anElement, Object anOwner)
    {
    	// Get schema element
        RXElement e = anElement.getElement("RMSchema");
        
        // Dearchive database schema
        RMSchema schema = new RMSchema().fromXML(anArchiver, e, this);
        
        // Merge schema into our database objects
        getDatabase().mergeSchema(schema);
        // The schema is merged into the existing database rather than replacing it, and this same
        // instance is returned.
        return this;
    }

}
